/*
 * Collects a feedback text, a star rating and up to four screenshots, then sends them in two
 * requests. Picked images go through a permission chain (storage, then camera) into the Matisse
 * picker. Luban compresses them, and they are inserted into the photo adapter, whose trailing
 * empty entry acts as the add tile. On submit, the non-empty paths are uploaded first, and the pic
 * value of that reply is posted with the content and star to the feedback endpoint. Compressed
 * files written by Luban are kept in cache and deleted when the activity is destroyed.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.ui.adapter.ReportPhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.example.xlhratingbar_lib.XLHRatingBar;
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

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

public class FeedBackActivity extends ToolbarBaseActivity {
    private RecyclerView rPhotoList;

    /**
     * Filled by FeedBackActivity_ViewBinding when ButterKnife.bind runs in onCreate; its text is
     * what submit checks and sends as content.
     */
    AppCompatEditText fLianxi;
    XLHRatingBar ratingBar;

    private ActionSheetDialog reasonDialog;

    private ReportPhotoAdapter reportPhotoAdapter;

    /**
     * Rating sent as star; it stays 1 until the rating bar reports a change.
     */
    int star = 1;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        rPhotoList = findViewById(R.id.r_photoList);
        rPhotoList.setLayoutManager(new GridLayoutManager(getContext(),3));
        reportPhotoAdapter = new ReportPhotoAdapter(getContext(),new ArrayList<>());
        rPhotoList.setAdapter(reportPhotoAdapter);

        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        // Adds the empty entry that stands for the add tile; new photos are inserted at index 0,
        // so it stays last until it is removed.
        reportPhotoAdapter.insertItem("");
    }

    @Override
    protected void initEvent() {
        ratingBar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int progress) {
                star=progress;
            }
        });
        // 点击图片以及添加图片
        reportPhotoAdapter.setOnRecyclerItemListener((v, p) -> {
            // An empty item is the add tile and any other item is a picked photo; the count
            // includes the tile, so fewer than 5 items means fewer than four photos.
            if (TextUtils.isEmpty((String)reportPhotoAdapter.getItem(p))){
                if (reportPhotoAdapter.getItemCount() < 5) {
                    // Type 3 starts the chain in authorizationSuccess: storage first, then camera
                    // as type 2, then the picker.
                    requestPermissions(3, externals);
                } else {
                    ToastUtils.show("最多上传 4 张相关截图");
                }
            }else {
                // The tile is skipped when building the preview list; since it is always last,
                // position p still points at the same photo in imageList.
                List<String> images = reportPhotoAdapter.getDataList();
                List<Uri> imageList = new ArrayList<>();
                for (String image : images) {
                    if (!TextUtils.isEmpty(image)) {
                        imageList.add(Uri.parse(image));
                    }
                }
                iwHelper.show(p, imageList);
                fitsSystemWindow(this,layDecoration);
            }
        });

        addTitleLayout("用户反馈", 0xfff49c3f, "提交", view -> {
            // Only the text is required; photos are optional, and with none picked the upload
            // still runs with an empty map.
            if (fLianxi.getText().toString().equals("")){
                ToastUtils.show("请填写反馈内容");
            }else  {
                List<String> images = reportPhotoAdapter.getDataList();

                LinkedHashMap<String, String> files = new LinkedHashMap<>();

                // Keys are numbered only over real paths, so two photos give img0 and img1
                // whatever their adapter positions.
                int i = 0;
                for (String image : images) {
                    if (!image.equals("")) {
                        files.put("img" + i, image);
                        i++;
                    }
                }

                // Each failure branch and the final success dismiss this progress; no message is
                // shown on failure.
                showProgress("", false, true);

                OkHttpUtils.postFile(getContext(), true, Url.moreUploadFile, null, files,
                        new OkHttpUtils.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The upload reply is read only for its pic field, which the
                                // feedback post sends as f_img.
                                JSONObject jsonObject = JSON.parseObject(result);
                                String picUrl = jsonObject.getString("pic");

                                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                                params.put("content", fLianxi.getText().toString());
                                params.put("star", star);
                                params.put("f_img", picUrl);

                                //用户意见
                                OkHttpUtils.post(getContext(),true, Url.addFeedBack, params, new OkHttpUtils.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        ToastUtils.show("反馈成功");
                                        dismissProgress();
                                        // The screen closes only after both requests succeed; a
                                        // failed feedback post leaves the form filled for another
                                        // try.
                                        finish();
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
                        }, (totalSize, currentSize, networkSpeed) -> {

                        });
            }
        });
    }

    @Override
    protected void authorizationSuccess(int type) {
        super.authorizationSuccess(type);

        // Runs for each granted request type: 3 (storage) asks next for the camera, and 2 (camera)
        // opens the picker with request code 12, which onActivityResult matches.
        if (3 == type) {
            // 读取文件的权限通过后，判断是否有相机的权限
            requestPermissions(2, cameras);
        } else if (2 == type) {
            // maxSelectable keeps the total at four photos: with one photo and the tile (2 items)
            // it allows 5 - 2 = 3 more. Capture is on, so the camera can add a picture through the
            // app's FileProvider.
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, getPackageName() + ".FileProvider"))
                    .maxSelectable(5 - reportPhotoAdapter.getItemCount())
                    .spanCount(3)
                    .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineEx())
                    .forResult(12);
        }
    }

    /**
     * Luban output files owned by this screen, deleted in onDestroy.
     */
    private List<File> cache = new ArrayList<>();
    /**
     * Number of compress callbacks, success or error, received for the current selection.
     */
    private int luban = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and other request codes are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == 12) {
                showProgress("", false, true);

                List<String> pathResult = Matisse.obtainPathResult(data);

                final int size = pathResult.size();
                // count finished compressions per selection
                luban = 0;

                // Luban works through the list and calls the listener for each image; the progress
                // is dismissed when the callback count reaches the selection size. ignoreBy(100)
                // is the size threshold, in kilobytes, below which Luban skips compression.
                Luban.with(this)
                        .load(pathResult)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getDownloadFiles().getPath())
                        .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // a picture under the threshold comes back as the picked file itself, which is not ours to delete
                                if (!pathResult.contains(file.getPath())) cache.add(file);
                                luban++;
                                // With three images picked, the third callback, whether success or
                                // error, brings luban to 3 and hides the progress.
                                if (luban >= size) {
                                    dismissProgress();
                                }
                                Log.i("LuBan", "图片：" + file);

                                // Inserting at 0 keeps the tile last. When the fourth photo
                                // arrives the list has five items, and index 4, the tile, is
                                // removed, so no more photos can be added.
                                reportPhotoAdapter.insertItem(file.getPath(), 0);

                                if (reportPhotoAdapter.getItemCount() >= 5) {
                                    reportPhotoAdapter.removeItem(4);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures still count so that the progress closes; the failed
                                // image is just not added.
                                luban++;
                                if (luban >= size) {
                                    dismissProgress();
                                }

                                Log.e("LuBan", "图片：" + e.getMessage());
                            }
                        }).launch();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Files are deleted before super.onDestroy; picked originals were never added to cache.
        for (File file : cache) {
            FileUtils.deleteFile(file);
        }

        super.onDestroy();
    }
}
