/*
 * Screen for publishing a community post: the user writes text, toggles two options and picks up
 * to four photos, which are compressed before being listed. Sending first uploads the listed photo
 * files, then posts the text, the two option flags and the picture reference the upload returned.
 * When the server answers with status 3, a pay dialog takes over, and the screen closes only when
 * the pay listener reports success. The price shown and charged comes from a request made at load
 * time, and the pay listener registered in initEvent is removed in onDestroy.
 */
package com.android.back.garden.ui.activity.community;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.ui.adapter.ReportPhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SendTrendsActivity extends ToolbarBaseActivity implements PayResultListener {
    /**
     * Option values sent with the post: can_comment is "1" when its toggle is selected and "2"
     * otherwise, and can_sex uses the same mapping for the other toggle; activity_price starts at
     * "8" and is replaced by the server's value once the price request succeeds.
     */
    String can_comment = "1";
    String can_sex = "2";
    String activity_price = "8";

    @BindView(R.id.ed_remarks)
    EditText edRemarks;
    @BindView(R.id.tv_pl)
    TextView tvPl;
    @BindView(R.id.tv_xbyc)
    TextView tvXbyc;
    @BindView(R.id.tv_send)
    AppCompatTextView tvSend;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    private ReportPhotoAdapter reportPhotoAdapter;
    private ActionSheetDialog reasonDialog;
    private RecyclerView rPhotoList;

    /**
     * Holds the status returned by the post request.
     */
    private String paytype = "1";

    @Override
    protected void initView() {
        addTitleLayout("发动态");
        rPhotoList = findViewById(R.id.r_photoList);
        // Photos and the add slot are laid out two per row.
        rPhotoList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        reportPhotoAdapter = new ReportPhotoAdapter(getContext(), new ArrayList<String>());
        rPhotoList.setAdapter(reportPhotoAdapter);
        initImageWatcher();

    }

    @Override
    protected void obtainData() {
        // An empty string is the add-photo slot: tapping an empty entry starts the permission and
        // picker chain instead of opening the image viewer.
        reportPhotoAdapter.insertItem("");
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // The request carries type 2, and the response's activity_price feeds both the label and
        // the later payment amount.
        hashMap.put("type", 2);
        OkHttpUtils.post(getContext(), true, Url.activityPrice, hashMap, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                activity_price = jsonObject.getString("activity_price");
                // When Const.UserSex is "2" the label is hidden, but its text is still set below.
                if (Const.UserSex.equals("2")) {
                    tvPrice.setVisibility(View.GONE);
                }
                tvPrice.setText("会员免费，非会员需要支付" + activity_price + "元");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the progress dialog is dismissed, so activity_price keeps its default and a
                // later payment would use "8".
                dismissProgress();
            }
        });
    }

    @Override
    protected void initEvent() {
        // Each tap flips the selection state and the flag together: "2" becomes selected with "1",
        // and any other value becomes unselected with "2".
        tvPl.setOnClickListener(v -> {
            if (can_comment.equals("2")) {
                tvPl.setSelected(true);
                can_comment = "1";
            } else {
                tvPl.setSelected(false);
                can_comment = "2";
            }
        });
        tvXbyc.setOnClickListener(v -> {
            if (can_sex.equals("2")) {
                tvXbyc.setSelected(true);
                can_sex = "1";
            } else {
                tvXbyc.setSelected(false);
                can_sex = "2";
            }
        });

        reportPhotoAdapter.setOnRecyclerItemListener((view, position) -> {
            String url = reportPhotoAdapter.getItem(position);
            if (TextUtils.isEmpty(url)) {
                // Request code 3 is the first of two permission steps; its success asks for camera
                // permission with code 2, and that success opens the picker.
                requestPermissions(3, externals);
            } else {
                // The viewer receives only non-empty paths, so the add slot never appears as an
                // image.
                List<String> imgList = reportPhotoAdapter.getDataList();
                List<Uri> uriList = new ArrayList<>();
                for (String uriStr : imgList) {
                    if (!TextUtils.isEmpty(uriStr)) {
                        uriList.add(Uri.parse(uriStr));
                    }
                }
                iwHelper.show(position, uriList);
                fitsSystemWindow(this, layDecoration);
            }
        });
        tvSend.setOnClickListener(v -> {
            modBaseData();
        });
        // Registered here and removed in onDestroy, so pay results reach this screen only while it
        // exists.
        PayListenerUtils.getInstance().addListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_send_trends;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate returns, so the @BindView fields are set only from
        // this point on.
        ButterKnife.bind(this);
    }

    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);
        if (3 == requestCode) {
            requestPermissions(2, cameras);
        } else if (2 == requestCode) {
            // Allows one JPEG or PNG per pick, with camera capture through this app's
            // FileProvider; the result arrives in onActivityResult with request code 12.
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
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

    /**
     * Counts finished compressions, successful or failed, for the current pick so that the
     * progress dialog closes after the last one.
     */
    private int luban = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 12) {
            // Reset for each pick because the counter is compared with this pick's path count.
            luban = 0;
            showProgress("", false, true);
            // Paths are compressed into the app's image directory; the filter skips empty paths
            // and GIF files, and ignoreBy(100) leaves files under 100 KB uncompressed.
            List<String> paths = Matisse.obtainPathResult(data);//图片列表
            // With maxSelectable(1) this is at most 1, so the first callback of either kind
            // reaches it and closes the progress dialog.
            int size = paths.size();
            //第三方图片压缩
            Luban.with(this)
                    .load(paths)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getImgFiles().getPath())
                    .filter(path -> !TextUtils.isEmpty(path) && !(path.toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            luban++;
                            if (luban >= size) {
                                dismissProgress();
                            }
                            Log.i("LuBan", "图片：" + file);
                            // New photos go to the front, which keeps the empty add slot last.
                            reportPhotoAdapter.insertItem(file.getPath(), 0);
                            // Caps the list at four entries. Example: [p3, p2, p1, ""] plus a new
                            // p4 gives five entries, so index 4, the add slot, is removed and no
                            // further photos can be added.
                            if (reportPhotoAdapter.getItemCount() >= 5) {
                                reportPhotoAdapter.removeItem(4);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures count toward the total as well, otherwise a failed
                            // compression would leave the progress dialog open.
                            luban++;
                            if (luban >= size) {
                                dismissProgress();
                            }
                            Log.e("LuBan", "图片：" + e.getMessage());
                        }
                    }).launch();
        }
    }

    private void modBaseData() {
        //发布动态
        String remarks = edRemarks.getText().toString();
        if (edRemarks.getText().toString().equals("")) {
            ToastUtils.show("请填写内容");
            return;
        }
        List<String> img = reportPhotoAdapter.getDataList();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        int i = 0;
        // Non-empty entries become img0, img1 and so on in list order, so the add slot is skipped
        // and the numbering has no gaps; with no photos the map is empty.
        for (String temImg : img) {
            if (!temImg.equals("")) {
                params.put("img" + i, temImg);
                i += 1;
            }
        }

        OkHttpUtils.postFile(getContext(), true, Url.moreUploadFile, null, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                // The upload response's pic field is passed unchanged as the post's img value.
                String pic = jsonObject.getString("pic");

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("remarks", remarks);
                params.put("can_comment", can_comment);
                params.put("can_sex", can_sex);
                params.put("img", pic);
                showProgress("", false, true);
                OkHttpUtils.post(getContext(), true, Url.addDynamic, params, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissProgress();
                        JSONObject jsonObject1 = JSON.parseObject(data);
                        String status = jsonObject1.getString("status");
                        String order_id = jsonObject1.getString("order_id");
                        paytype = status;
                        // Status 3 leads to payment: the dialog charges activity_price against the
                        // returned order_id with pay kind 7, and completion arrives through
                        // onPaySuccess.
                        if (status.equals("3")) {
                            new CoinPayDialog(getContext()).setMoney(activity_price).setOnPayListener(type -> {
                                PayUtils.getInstance(SendTrendsActivity.this).pay(type, 7, order_id, activity_price + "");
                            }).show();
                        } else {
                            // Any other status is treated as published and closes the screen.
                            ToastUtils.show("发布成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        }, (total, progress, done) -> {

        });
    }


    /**
     * Posts only the text and the two flags, with no images, in a single request, and closes on
     * success without reading the response.
     */
    private void modBaseData1() {

        //发布动态
        String remarks = edRemarks.getText().toString();
        if (edRemarks.getText().toString().equals("")) {
            ToastUtils.show("请填写内容");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("remarks", remarks);
        params.put("can_comment", can_comment);
        params.put("can_sex", can_sex);
        SPUtils.getString(getContext(), "userVip", "");
        OkHttpUtils.post(getContext(), true, Url.addDynamic, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissProgress();
                ToastUtils.show("发布成功");
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in initEvent.
        PayListenerUtils.getInstance().removeListener(this);
    }

    @Override
    public void onPayStart() {
        // Progress stays up from the start of payment until either success or error dismisses it.
        showProgress("", false, true);
    }

    @Override
    public void onPaySuccess() {
        dismissProgress();
        // The screen closes only after a successful payment, so it stays open after a failed one.
        finish();
    }

    @Override
    public void onPayError() {
        dismissProgress();
    }
}
