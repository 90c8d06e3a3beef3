/*
 * Shows a code fetched from Url.center and lets the user record a video or pick one from the
 * gallery through an action sheet. Both choices first request permission group 3 and then group 2,
 * and only after the second grant does authorizationSuccess launch the camera intent or the
 * Matisse picker. onActivityResult stores the chosen file path in newUrl and previews it in
 * imChioce. Tapping rlRz uploads that file to Url.editVideo and closes the screen on success. The
 * views are bound by ButterKnife in onCreate.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 认证中心
 */
public class CertificationActivity extends ToolbarBaseActivity {

    /**
     * Local path of the chosen video. An empty value means nothing has been chosen, and the submit
     * click refuses to upload while it is empty.
     */
    String newUrl="";

    /**
     * Set by the action sheet item (1 = record, 2 = album) and read in authorizationSuccess; any
     * value other than 1 opens the picker.
     */
    int videoSource=0;

    /**
     * Request code for the camera intent, kept apart from the code 12 used for the Matisse picker.
     */
    private int REQUEST_VIDEO_CAPTURE = 1 ;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_certification;
    }

    TextView tvVerifyCode;

    ImageView imChioce;

    RelativeLayout rlRz;

    private ActionSheetDialog moreDialog;

    @Override
    protected void initView() {
        addTitleLayout("认证中心");
        // The dialog must exist before initEvent adds its items to it.
        moreDialog = new ActionSheetDialog();
    }

    @Override
    protected void obtainData() {
        Authentication();
    }


    @Override
    protected void initEvent() {

        imChioce.setOnClickListener(v -> {
            if (moreDialog != null) {
                moreDialog.show(getSupportFragmentManager());
            }
        });

        // Both items store their source and then start the same permission chain; the actual
        // launch happens in authorizationSuccess.
        moreDialog.addItem("打开视频", v -> {
            videoSource = 1;
            requestPermissions(3, externals);
        });

        moreDialog.addItem("打开相册", v -> {
            videoSource = 2;
            requestPermissions(3, externals);
        });

        rlRz.setOnClickListener(v -> {
            // Blocks upload until a path has been set by onActivityResult.
            if (newUrl.equals("")){
                ToastUtils.show("请选择视频");
                return;
            }


            showProgress("", false, true);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // The video file is sent under the part name "video", with no other form fields.
            LinkedHashMap<String, String> imgmap = new LinkedHashMap<>();
            imgmap.put("video", newUrl);
            OkHttpUtils.postFile(getContext(), true, Url.editVideo, map, imgmap, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    ToastUtils.show("提交成功");
                    dismissProgress();
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    dismissProgress();
                }
            }, (currentBytes, contentLength, done) -> {

            });

        });
    }

    /**
     * Fetches the center data and writes its verify_code field into tvVerifyCode; failure only
     * hides the progress dialog.
     */
    private void Authentication(){
        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true,  Url.center, map, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                JSONObject jsonObject = JSON.parseObject(response);
                String verify_code = jsonObject.getString("verify_code");
                tvVerifyCode.setText(verify_code);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgress();
            }
        });
    }

    /**
     * Chains permissions: a grant for group 3 asks for group 2 (cameras), and a grant for group 2
     * opens the source chosen in videoSource. So both options need both grants.
     */
    @Override
    protected void authorizationSuccess(int position) {
        super.authorizationSuccess(position);
        if (3 == position) {
            requestPermissions(2, cameras);
        } else if (2 == position) {
            if (videoSource==1){
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // If no app can handle video capture, nothing is launched and no message is shown.
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
                }
            }else{
                // Picker over all MIME types, limited to one item, with in-picker capture saved
                // through the packageName + ".FileProvider" authority. Its result returns with
                // request code 12.
                Matisse.from(this)
                        .choose(MimeType.ofAll())
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, getPackageName() + ".FileProvider"))
                        .maxSelectable(1)
                        .spanCount(3)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngineEx())
                        .forResult(12);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 12) {
            List<String> paths = Matisse.obtainPathResult(data);

            // maxSelectable(1) means the first path is the only selection.
            newUrl=paths.get(0);

            GlideUtil.load(getContext(),newUrl,imChioce);

            Log.e("视频",newUrl);

        }

        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Uri selectedVideo = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = this.getContentResolver().query(selectedVideo, null, null, null, null);
            // newUrl is cleared first, so if the content lookup finds no row the earlier choice is
            // dropped and submit is blocked again.
            newUrl = "";
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Reads the DATA column of the first row as the file path.
                newUrl = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
            GlideUtil.load(getContext(),newUrl,imChioce);
            Log.e("视频111",newUrl);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Replaces the "external_files" segment of the URI path with the external storage path. For
     * example, with storage at /sdcard, "/external_files/DCIM/a.mp4" becomes "/sdcard/DCIM/a.mp4".
     */
    public static String getRealFilePath(Uri uri) {
        String path = uri.getPath();
        return path.replace("external_files", Environment.getExternalStorageDirectory().getPath());
    }
}
