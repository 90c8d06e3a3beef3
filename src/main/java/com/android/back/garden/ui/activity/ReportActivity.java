/*
 * Anonymous report screen for one member: the user picks a reason from a server-loaded list,
 * attaches one to four screenshots and submits. Reasons are fetched by vList while the view is
 * built and kept in reasonDialog, and the chosen reason's id is stored as rReason's tag. Photos go
 * from the Matisse picker through Luban compression into the adapter, whose list ends with an
 * empty-string placeholder cell while fewer than four photos are present. Submitting uploads the
 * images first and only then posts the report, using the picture reference the upload returns.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.help.MatisseHelp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.adapter.ReportPhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @类名 ReportActivity
 * @外部调用 ReportActivity.startThis(Context,id);
 * @描述 匿名举报
 */
public class ReportActivity extends ToolbarBaseActivity {
    /**
     * Reported member's id, read from the launching intent in initView and sent with the report;
     * it is null if the activity was started without the extra.
     */
    private String member_id;

    private TextView rReason;
    private EditText rInstructions;
    private RecyclerView rPhotoList;

    private ReportPhotoAdapter reportPhotoAdapter;
    /**
     * Built only after a reason fetch succeeds and stays null until then, which the reason click
     * handler uses to decide whether to fetch again.
     */
    private ActionSheetDialog reasonDialog;
    /**
     * Number of compressions finished, by success or error, in the current pick batch; it is
     * compared with the batch size to know when to hide the progress dialog.
     */
    private int luban = 0;
    /**
     * True while a reason request is in flight, so repeated taps don't start parallel requests.
     */
    private boolean request = false;

    /**
     * The extra key here must match the one initView reads.
     */
    public static void startThis(Context context, String member_id) {
        context.startActivity(new Intent(context, ReportActivity.class).putExtra
                ("member_id", member_id));
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        member_id = getIntent().getStringExtra("member_id");
        rReason = findViewById(R.id.r_reason);
        rInstructions = findViewById(R.id.r_instructions);
        rPhotoList = findViewById(R.id.r_photoList);
        rPhotoList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        reportPhotoAdapter = new ReportPhotoAdapter(getContext(), new ArrayList<>());
        rPhotoList.setAdapter(reportPhotoAdapter);

        //提前请求举报理由
        vList(false);
        //初始化大图预览
        initImageWatcher();
    }

    /**
     * Seeds the list with the empty placeholder cell that acts as the add-photo button; photos are
     * later inserted in front of it.
     */
    @Override
    protected void obtainData() {
        //添加占位
        reportPhotoAdapter.insertItem("");
    }

    @Override
    protected void initEvent() {
        //添加 Title 按钮
        addTitleLayout("匿名举报", 0xfff49c3f, "提交", view -> {
            addVfeed();
        });

        rReason.setOnClickListener(view -> {
            // If the early fetch failed or hasn't returned yet, fetch now and show the sheet once
            // it arrives.
            if (reasonDialog == null) {
                vList(true);
            } else {
                reasonDialog.show(getSupportFragmentManager());
            }
        });

        //设置Item 事件监听
        reportPhotoAdapter.setOnRecyclerItemListener((view, position) -> {
            // An empty entry is the placeholder, so tapping it means add a photo; any other entry
            // is a photo path to preview.
            if (TextUtils.isEmpty(reportPhotoAdapter.getItem(position))) {
                //添加图片
                if (reportPhotoAdapter.getItemCount() < 5) {
                    // The count includes the placeholder, so under 5 means fewer than four photos.
                    // Permission code 3 is asked first, and authorizationSuccess chains on to code
                    // 2.
                    requestPermissions(3, externals);
                } else {
                    ToastUtils.show("最多上传 4 张相关截图");
                }
            } else {
                //展示图片大图
                List<String> dataList = reportPhotoAdapter.getDataList();
                // The placeholder is left out, but since it always sits last, the tapped position
                // still lines up with the photo indexes.
                List<Uri> list = new ArrayList<>();
                for (String s : dataList) {
                    if (!TextUtils.isEmpty(s)) list.add(Uri.parse(s));
                }
                //ImageWatcher 大图预览
                iwHelper.show(position, list);
                fitsSystemWindow(this, layDecoration);
            }
        });
    }

    @Override
    protected void authorizationSuccess(int code) {
        super.authorizationSuccess(code);
        // The externals permissions (code 3) lead to the cameras request (code 2); the picker
        // opens only after both are granted.
        if (3 == code) {
            requestPermissions(2, cameras);
        } else if (2 == code) {
            // The picker limit is the free slots: one photo plus the placeholder gives 5 - 2 = 3
            // more.
            MatisseHelp.openJPGorPNG(this, 5 - reportPhotoAdapter.getItemCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //选择本地照片
            if (requestCode == 12) {
                // Reset the completion counter before this batch starts compressing.
                luban = 0;
                showProgress("", false, true);
                List<String> list = Matisse.obtainPathResult(data);
                final int size = list.size();
                // Compresses each picked path into the app image folder; files below 100 KB are
                // left uncompressed, and empty paths or GIFs are filtered out.
                Luban.with(this)
                        .load(list)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getImgFiles().getPath())
                        .filter(path -> !(TextUtils.isEmpty(path)
                                || path.toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                luban++;
                                // Hides progress once the number of reported files reaches the
                                // picked count.
                                if (luban >= size) {
                                    //结束
                                    dismissProgress();
                                }
                                Log.i("LuBan", "图片：" + file);
                                // Insert at the front so the placeholder stays last.
                                reportPhotoAdapter.insertItem(file.getPath(), 0);
                                // Four photos plus the placeholder make 5 items; dropping the
                                // placeholder at index 4 also removes the add-photo option.
                                if (reportPhotoAdapter.getItemCount() >= 5) {
                                    //最多4张照片，移除末尾占位
                                    reportPhotoAdapter.removeItem(4);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                luban++;
                                if (luban >= size) {
                                    //结束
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
        super.onDestroy();
    }

    /**
     * 获取举报理由
     */
    private void vList(final boolean isShow) {
        // Blocks overlapping requests; the flag is cleared in both callbacks.
        if (request) return;
        request = true;
        OkHttpUtils.post(getContext(), Url.vList, null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                request = false;
                //请求成功
                reasonDialog = new ActionSheetDialog();
                JSONArray jsonArray = JSON.parseArray(response);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final String rId = jsonObject.getString("id");
                    final String rItem = jsonObject.getString("title");
                    // Each option shows the title and stores the server id as the tag, which
                    // addVfeed reads.
                    reasonDialog.addItem(rItem, view -> {
                        rReason.setText(rItem);
                        rReason.setTag(rId);
                    });
                }
                if (isShow) reasonDialog.show(getSupportFragmentManager());
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                request = false;
            }
        });
    }

    /**
     * 提交举报
     */
    private void addVfeed() {
        //提交举报
        if (rReason.getTag() == null) {
            // The tag is set only when a reason is chosen, so null means none was picked.
            ToastUtils.show("请选择一个举报理由");
            return;
        }

        List<String> dataList = reportPhotoAdapter.getDataList();
        // One or fewer entries means only the placeholder is left, that is, no photo.
        if (dataList.size() <= 1) {
            ToastUtils.show("请上传一个相关截图");
            return;
        }

        // Keys follow list order and skip the placeholder, so [a, b, ""] yields img0=a, img1=b.
        LinkedHashMap<String, String> images = new LinkedHashMap<>();
        int index = 0;
        for (String dataSource : dataList) {
            if (!dataSource.equals("")) {
                images.put("img" + index, dataSource);
                index++;
            }
        }

        // This progress dialog stays up across both requests and is hidden on the report's success
        // or on either request's failure.
        showProgress("", false, true);
        OkHttpUtils.postFile(getContext(), true, Url.moreUploadFile, null, images, new OkHttpUtils
                .ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                //上传文件成功
                JSONObject jsonObject = JSON.parseObject(response);
                // The upload response's pic value is passed through unchanged as v_img.
                String pic = jsonObject.getString("pic");

                LinkedHashMap<String, Object> vMap = new LinkedHashMap<>();
                // The reason's id, not its visible text, is sent as title.
                vMap.put("title", (String) rReason.getTag());
                vMap.put("content", rInstructions.getText().toString());
                vMap.put("v_img", pic);
                vMap.put("member_id", member_id);
                OkHttpUtils.post(getContext(), true, Url.addVfeed, vMap, new OkHttpUtils
                        .ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.show("举报成功");
                        dismissProgress();
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                //上传失败
                dismissProgress();
            }
        }, (mCurrentBytes, mTotalBytes, mDone) -> {
            //上传进度
        });
    }
}
