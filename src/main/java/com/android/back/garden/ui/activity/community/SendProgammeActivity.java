/*
 * Collects the details of a programme, uploads its photos, creates the order on the server and,
 * when the server's reply asks for it, runs a coin payment. initView builds the photo grid and
 * reads the title passed in the intent. obtainData fetches the price and the expectation options
 * and adds the empty photo slot. initEvent wires the pickers, toggles and send button and
 * registers for pay results. Sending uploads the photos first and posts the order only after that,
 * using the returned picture reference; the pay callbacks then decide whether the screen closes.
 */
package com.android.back.garden.ui.activity.community;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.bean.IndexBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.ui.adapter.ReportPhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.ChioceDialog;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.android.back.garden.ui.dialog.SelectAddressDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布节目
 */
public class SendProgammeActivity extends ToolbarBaseActivity implements PayResultListener {

    /**
     * These fields are assigned by the ButterKnife.bind call in onCreate.
     */
    TextView tvTitle;//标题
    TextView tvHope;//期望
    TextView tvCity;//城市
    TextView tvTime;//时间
    EditText edRemarks;//备注
    TextView tvPl;//评论
    TextView tvXbyc;//性别选项
    AppCompatTextView tvSend;//发送
    TextView tvPrice;//价格

    ChioceDialog chioceDialog;
    /**
     * Expectation options loaded by index(); ChioceDialog is given this list and hands back its
     * own version when it is dismissed.
     */
    List<IndexBean> list;


    /**
     * Form state sent with the order: title comes from the intent, expect_ids from ChioceDialog
     * and cityids from SelectAddressDialog, and an empty expect_ids or cityids blocks sending.
     */
    String title = "";
    String expect_ids = "";
    String cityids = "";
    /**
     * can_comment and can_sex each hold "1" or "2" and are flipped by the tvPl and tvXbyc taps.
     */
    String can_comment = "1";
    String can_sex = "2";
    /**
     * Replaced by the server value in obtainData and used as the amount for the coin payment.
     */
    String activity_price = "8";//活动费用
    /**
     * Set to the order status returned by addOrder.
     */
    private String paytype = "1";


    private RecyclerView rPhotoList;
    private ActionSheetDialog reasonDialog;
    private ReportPhotoAdapter reportPhotoAdapter;//图片列表
    /**
     * Counts compress callbacks, success or error, for the current batch, so the progress dialog
     * closes after the last one.
     */
    private int luban = 0;

    private SelectAddressDialog selectAddressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_send_progamme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


    }

    @Override
    protected void initView() {
        addTitleLayout("发节目");
        list = new ArrayList<>();
        rPhotoList = findViewById(R.id.r_photoList);
        rPhotoList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        reportPhotoAdapter = new ReportPhotoAdapter(getContext(), new ArrayList<>());
        rPhotoList.setAdapter(reportPhotoAdapter);
        initImageWatcher();//初始化图片预览加载
        // getStringExtra gives null when the intent has no "title" extra; the value is shown as-is
        // and sent as order_type.
        title = getIntent().getStringExtra("title");
        selectAddressDialog = new SelectAddressDialog(getContext());
    }

    @Override
    protected void obtainData() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Requests the price with type 1; the response's activity_price replaces the default and
        // fills the hint text.
        params.put("type", 1);
        OkHttpUtils.post(getContext(), true, Url.activityPrice, params,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        activity_price = jsonObject.getString("activity_price");
                        tvPrice.setText("会员免费，非会员需要支付" + activity_price + "元");
                        // When Const.UserSex is "2" the hint is hidden, but the fetched price is
                        // still kept for payment.
                        if (Const.UserSex.equals("2")) {
                            tvPrice.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgress();
                    }
                });
        index();
        // Adds the empty entry that serves as the add-photo slot; tapping an empty entry starts
        // photo picking.
        reportPhotoAdapter.insertItem("");


        tvTitle.setText(title);

    }

    @Override
    protected void initEvent() {

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAddressDialog.show();
            }
        });
        if (selectAddressDialog != null) {
            selectAddressDialog.setOnCityListener(new SelectAddressDialog.OnCityListener() {
                @Override
                public void onCity(CityBean bean) {
                    // null: "附近" or no city picked, which is no city for a programme
                    tvCity.setText(bean == null ? "" : bean.getRegion_name());
                    // cityids stays empty until a city is picked, and modBaseData refuses to send
                    // while it is empty.
                    cityids = bean == null ? "" : bean.getCity_id();
                }
            });
        }


        // The date is read once here, so the picker always opens on the day initEvent ran, not on
        // a date chosen earlier.
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR); // 获取当前年份

        int mMonth = c.get(Calendar.MONTH);// 获取当前月份

        int mDay = c.get(Calendar.DATE);// 获取当前月份的日期号码

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SendProgammeActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months start at 0, so 1 is added; there is no zero
                                // padding, so month index 2 and day 7 give text ending in "-3-7",
                                // which modBaseData later turns into a timestamp.
                                tvTime.setText(String.format("%d-%d-%d", year, (month + 1), dayOfMonth));
                            }
                        }, mYear, mMonth, mDay).show();
            }
        });

        tvHope.setOnClickListener(view -> {
            // A new dialog is built on each tap and seeded with the current options and the text
            // already shown, so earlier choices carry over.
            chioceDialog = new ChioceDialog(this);
            chioceDialog.setBean(list);
            chioceDialog.setString(tvHope.getText().toString());
            chioceDialog.show();
            chioceDialog.setOnPersonListener(new ChioceDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String ids) {
                    tvHope.setText(string);
                    expect_ids = ids;
                }

                @Override
                public void onDiss(List<IndexBean> beans) {
                    // Swaps in the beans the dialog returns, so the next dialog starts from them.
                    list.clear();
                    list.addAll(beans);
                }
            });
        });

        reportPhotoAdapter.setOnRecyclerItemListener((view, position) -> { //图片点击：空位选图，否则预览
            if (TextUtils.isEmpty(reportPhotoAdapter.getItem(position))) {
                // Code 3 starts the permission chain that authorizationSuccess continues.
                requestPermissions(3, externals);
            } else {
                // The preview uses only the non-empty entries, so the add slot is left out.
                List<String> imgUrlList = reportPhotoAdapter.getDataList();
                List<Uri> imgUrls = new ArrayList<>();
                for (String url : imgUrlList) {
                    if (!TextUtils.isEmpty(url)) {
                        imgUrls.add(Uri.parse(url));
                    }
                }
                iwHelper.show(position, imgUrls);
                fitsSystemWindow(SendProgammeActivity.this, layDecoration);
            }
        });

        tvSend.setOnClickListener(view -> {
            modBaseData();
        });

        tvPl.setOnClickListener(view -> {
            // The selected state goes with "1" and the unselected state with "2".
            if (can_comment.equals("2")) {
                tvPl.setSelected(true);
                can_comment = "1";
            } else {
                tvPl.setSelected(false);
                can_comment = "2";
            }
        });

        tvXbyc.setOnClickListener(view -> {
            // The same toggle for can_sex, which starts at "2".
            if (can_sex.equals("2")) {
                tvXbyc.setSelected(true);
                can_sex = "1";
            } else {
                tvXbyc.setSelected(false);
                can_sex = "2";
            }
        });
        //注册支付监听
        PayListenerUtils.getInstance().addListener(this);
    }


    @Override
    protected void authorizationSuccess(int pmsCode) {
        super.authorizationSuccess(pmsCode);
        // Once the externals request (code 3) is granted, cameras is requested with code 2, and
        // only when that is granted does Matisse open; its request code 12 must match the check in
        // onActivityResult.
        if (3 == pmsCode) {
            requestPermissions(2, cameras);
        } else if (2 == pmsCode) {
            Matisse.from(SendProgammeActivity.this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, getPackageName() + ".FileProvider"))
                    .maxSelectable(1)//选择多少张
                    .spanCount(3)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineEx())
                    .forResult(12);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the picker started with code 12 and confirmed by the user are handled.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            luban = 0; //每次计算鲁班压缩图片数量
            showProgress("", false, true);
            List<String> path = Matisse.obtainPathResult(data);
            // size is the number of picked paths; with maxSelectable(1) it is at most 1, and the
            // counter below is compared against it.
            int size = path.size();
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getImgFiles().getPath())
                    .filter(path1 -> !(TextUtils.isEmpty(path1) || path1.toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // onSuccess and onError both add to luban, so progress closes once
                            // every picked file has reported, whichever way it ended.
                            luban++;
                            if (luban >= size) {
                                dismissProgress();
                            }
                            Log.i("LuBan", "图片：" + file);
                            // Each new photo goes in at position 0, and once the count reaches 5,
                            // position 4 is removed, so at most four entries remain. Starting from
                            // just the empty slot, after four photos that slot sits at position 4
                            // and is dropped, so it can no longer be tapped.
                            reportPhotoAdapter.insertItem(file.getPath(), 0);
                            if (reportPhotoAdapter.getItemCount() >= 5) {
                                reportPhotoAdapter.removeItem(4);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            luban++;
                            if (luban >= size) {
                                dismissProgress();
                            }
                            Log.e("LuBan", "图片：" + e.getMessage());
                        }
                    }).launch();
        }

    }


    /**
     * Fills list with expectation options from Url.index; each call appends to list without
     * clearing it.
     */
    private void index() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true, Url.index, params,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgress();
                        JSONArray jsonArray = JSON.parseArray(response);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each array element is parsed into an IndexBean by JSON key.
                            IndexBean homeBean = JSON.parseObject(jsonObject.toString(), IndexBean.class);
                            list.add(homeBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgress();
                    }
                });
    }

    /**
     * Checks time, then expectation, then city, showing one toast and stopping at the first gap;
     * it then uploads the photos and posts the order only if the upload succeeds.
     */
    private void modBaseData() {
        String remarks = edRemarks.getText().toString();
        if (tvTime.getText().toString().equals("")) {
            ToastUtils.show("请选择时间");
            return;
        }
        String time = tvTime.getText().toString();
        // TimeUtils.dateToStamp1 turns the "y-M-d" text built in onDateSet into a number, and
        // appending "" makes it the string that is sent.
        String appointment_time = TimeUtils.dateToStamp1(time) + "";

        if (expect_ids.equals("")) {
            ToastUtils.show("请选择期望对象");
            return;
        }
        if (cityids.equals("")) {
            ToastUtils.show("请选择约会城市");
            return;
        }
        List<String> imgList = reportPhotoAdapter.getDataList();
        LinkedHashMap<String,String> imglist = new LinkedHashMap<>();
        // k grows only for non-empty paths, so the keys stay contiguous: entries a and "" give
        // just img0=a, and the add slot is never uploaded.
        int k = 0;
        for(String imgs: imgList){
            if(!imgs.equals("")){
                imglist.put("img"+k,imgs);
                k++;
            }
        }
        // The upload response's "pic" value is what the order carries as img; the progress
        // callback at the end does nothing.
        OkHttpUtils.postFile(getContext(), true, Url.moreUploadFile, null, imglist, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String pic = jsonObject.getString("pic");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("expect_ids", expect_ids);
                params.put("city", cityids);
                params.put("appointment_time", appointment_time);
                params.put("remarks", remarks);
                params.put("can_comment", can_comment);
                params.put("can_sex", can_sex);
                params.put("order_type", title);
                params.put("img",pic);
                // Progress is shown for the order request and dismissed in both of its callbacks.
                showProgress("", false, true);
                OkHttpUtils.post(getContext(), true, Url.addOrder, params,
                        new OkHttpUtils.ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                dismissProgress();
                                JSONObject jsonObject = JSON.parseObject(response);
                                String status = jsonObject.getString("status");
                                String order_id = jsonObject.getString("order_id");
                                paytype = status;

                                // Status "3" opens the coin dialog for activity_price, and the
                                // outcome arrives later through onPayStart, onPaySuccess and
                                // onPayError; any other status closes the screen at once.
                                if (status.equals("3")) {
                                    CoinPayDialog coinPayDialog = new CoinPayDialog(getContext());
                                    coinPayDialog.setMoney(activity_price).setOnPayListener(payType -> {
                                        PayUtils.getInstance(SendProgammeActivity.this)
                                                .pay(payType, 7, order_id, activity_price + "");
                                    }).show();
                                } else {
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
        }, (progress, total, done) -> {
        });



    }


    /**
     * Same checks and addOrder request as modBaseData, but without the photo upload, so no img
     * field is sent.
     */
    private void modBaseData1() {
        String remarks = edRemarks.getText().toString();
        if (tvTime.getText().toString().equals("")) {
            ToastUtils.show("请选择时间");
            return;
        }
        String time = tvTime.getText().toString();
        String appointment_time = TimeUtils.dateToStamp1(time) + "";

        if (expect_ids.equals("")) {
            ToastUtils.show("请选择期望对象");
            return;
        }
        if (cityids.equals("")) {
            ToastUtils.show("请选择约会城市");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("expect_ids", expect_ids);
        params.put("city", cityids);
        params.put("appointment_time", appointment_time);
        params.put("remarks", remarks);
        params.put("can_comment", can_comment);
        params.put("can_sex", can_sex);
        params.put("order_type", title);
        OkHttpUtils.post(getContext(), true, Url.addOrder, params,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgress();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String status = jsonObject.getString("status");
                        String order_id = jsonObject.getString("order_id");
                        paytype = status;

                        if (status.equals("3")) {
                            CoinPayDialog coinPayDialog = new CoinPayDialog(getContext());
                            coinPayDialog.setMoney(activity_price).setOnPayListener(payType -> {
                                PayUtils.getInstance(SendProgammeActivity.this)
                                        .pay(payType, 7, order_id, activity_price + "");
                            }).show();
                        } else {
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initEvent; without it the shared PayListenerUtils instance
        // would keep calling this destroyed activity.
        PayListenerUtils.getInstance().removeListener(this);
    }

    @Override
    public void onPayStart() {
        showProgress("", false, true);
    }

    @Override
    public void onPaySuccess() {
        // A successful payment closes the screen, the same ending as a send that needs no payment.
        dismissProgress();
        finish();
    }

    @Override
    public void onPayError() {
        // Only the progress dialog closes; the form stays open with its values.
        dismissProgress();
    }
}
