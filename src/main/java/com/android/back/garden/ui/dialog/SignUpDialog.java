/*
 * Dialog that takes a photo path, shows it as a round head image, and signs the user up for an
 * order in two chained requests. Confirm first uploads the image to Url.moreUploadFile, then posts
 * the returned "pic" value with order_id to Url.addEnlist. A progress spinner is shown on the
 * current ToolbarBaseActivity during the requests and hidden on each outcome and on dismiss. After
 * a successful sign-up the local file is deleted, the image is cleared, the dialog closes and
 * OnSuccessCallback receives the parsed OrderEnlistBean. Taps on the head image are forwarded to
 * onHeadClickListener.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.bean.DynamicDetailBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.listener.OnSuccessCallback;

import java.io.File;
import java.util.LinkedHashMap;

public class SignUpDialog extends BaseDialog {
    private View.OnClickListener onHeadClickListener;
    private OnSuccessCallback onSuccessCallback;
    private ImageView su_head;
    private TextView su_sure;

    private String headPath;
    /**
     * Sent with the sign-up request, so it must be set through setOrder_id before confirm is
     * tapped.
     */
    private String order_id;
    /**
     * Activity holding the spinner while a request runs. It is set in uploadHeadPic and set to
     * null on dismiss.
     */
    private ToolbarBaseActivity toolbarBaseActivity;

    public SignUpDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Uses su_head, so it must be called after initView has run. A path to a file that does not
     * exist resets the image and sets headPath to empty.
     */
    public void setHeadPath(String headPath) {
        File file = new File(headPath);
        if ( file.exists() ) {
            this.headPath = headPath;
            GlideUtil.loadCircle( getContext(), headPath, R.dimen.dp64, su_head );
        } else {
            clearImg();
        }
    }

    public void setOnSuccessCallback(OnSuccessCallback onSuccessCallback) {
        this.onSuccessCallback = onSuccessCallback;
    }

    public void setOnHeadClickListener(View.OnClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    @Override
    protected int getDialogWight() {
        return (int) getDimension(R.dimen.dp200);
    }

    @Override
    protected void initView() {
        su_head = findViewById( R.id.su_head );
        su_sure = findViewById( R.id.su_sure );
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        su_head.setOnClickListener( view -> {
            if ( onHeadClickListener != null ) {
                onHeadClickListener.onClick( view );
            }
        } );

        su_sure.setOnClickListener( view -> {
            uploadHeadPic();
        } );
    }

    private void clearImg() {
        // An empty headPath is what makes uploadHeadPic refuse to continue.
        headPath = "";
        su_head.setImageResource( R.drawable.icon_baoming_head );
    }

    private void uploadHeadPic() {
        // An empty path and a file deleted since it was set both show the same toast asking for a
        // front-facing photo; the second case also resets the image.
        if (TextUtils.isEmpty( headPath )) {
            ToastUtils.show( "请提供正面照" );
            return;
        }

        File file = new File( headPath );
        if ( !file.exists() ) {
            clearImg();
            ToastUtils.show( "请提供正面照" );
            return;
        }

        // The cast requires the foreground activity to be a ToolbarBaseActivity, or it throws
        // ClassCastException before any request is sent.
        toolbarBaseActivity = (ToolbarBaseActivity) App.getCurActivity();
        toolbarBaseActivity.showProgress( "", false, true );

        LinkedHashMap paramsFile = new LinkedHashMap<>();
        // The form field is named "img" and its value is the local path of the photo.
        paramsFile.put( "img", headPath );

        // Upload the photo first, then sign up with the returned picture path
        OkHttpUtils.postFile( getContext(), true, Url.moreUploadFile
                , null, paramsFile
                , new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject( response );
                String pic = jsonObject.getString( "pic" );
                // The file is passed along so it can be deleted once the sign-up succeeds.
                addEnlist( file, pic );
            }

            @Override
            public void onFailure(int code, String msg) {
                // With no second request sent, the spinner is hidden here and the photo is kept
                // for another try.
                if (toolbarBaseActivity != null) toolbarBaseActivity.dismissProgress();
            }
        }, (bytesWritten, contentLength, done) -> {
        } );
    }

    private void addEnlist(final File file, String uri) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put( "order_id", order_id );
        params.put( "img", uri );

        OkHttpUtils.post( getContext(), true, Url.addEnlist, params
                , new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        if (toolbarBaseActivity != null) toolbarBaseActivity.dismissProgress();
                        ToastUtils.show( "报名成功" );

                        // The local file is deleted and the image cleared before dismiss, and the
                        // callback runs last, after the dialog has closed.
                        FileUtils.deleteFile( file );
                        headPath = "";
                        clearImg();

                        dismiss();

                        // A reply that does not parse leaves this null, and the callback still
                        // runs with null.
                        DynamicDetailBean.OrderEnlistBean orderEnlistBean = null;
                        try {
                            orderEnlistBean = JSON.parseObject( response, DynamicDetailBean.OrderEnlistBean.class );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (onSuccessCallback != null) {
                            onSuccessCallback.onSuccess( orderEnlistBean );
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (toolbarBaseActivity != null) toolbarBaseActivity.dismissProgress();
                    }
                } );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A request still in flight goes on; its spinner goes with the dialog, and its callbacks
        // find no activity to hide it on.
        if (toolbarBaseActivity != null) toolbarBaseActivity.dismissProgress();
        toolbarBaseActivity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_up;
    }
}
