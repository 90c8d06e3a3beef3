/*
 * Collects a new user's profile after login and submits it. initView reads the token and sex from
 * the launching intent. obtainData fills three option lists: index1 fills listsecond, index fills
 * list, and index2 fills listthree according to sex. initEvent ties each field to a dialog that
 * writes the chosen text back to the view and the chosen ids into plain string fields. Tapping the
 * avatar requests two permissions in turn, then opens an image picker whose result is uploaded and
 * kept as img_id. modBaseData validates the form, posts every field with those ids, and on success
 * stores the token and sex and opens MainActivity.
 */
package com.android.back.garden.ui.activity.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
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
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.dialog.ChioceDialog;
import com.android.back.garden.ui.dialog.ChioceFirstDialog;
import com.android.back.garden.ui.dialog.SelectAddressMoreDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * des:完善资料
 */
public class ImprovePersonActivity extends ToolbarBaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.ed_name)
    EditText edName;
    /**
     * This is a TextView, not an EditText, because its text comes from the job dialog; modBaseData
     * reads that text as the job.
     */
    @BindView(R.id.ed_job)
    TextView edJob;
    @BindView(R.id.tv_friend_list)
    TextView tvFriendList;
    @BindView(R.id.tv_hope_list)
    TextView tvHopeList;
    @BindView(R.id.ed_wx)
    EditText edWx;
    @BindView(R.id.ed_qq)
    EditText edQq;
    @BindView(R.id.ns_privateChat)
    TextView nsPrivateChat;
    @BindView(R.id.ed_height)
    EditText edHeight;
    @BindView(R.id.ed_weight)
    EditText edWeight;
    @BindView(R.id.ed_description)
    EditText edDescription;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ed_code)
    EditText edCode;

    /**
     * Taken from the launching intent and sent as the submit request's token; it stays empty when
     * the extra is absent.
     */
    String token = "";
    /**
     * Also chooses the job list type in index2, and is stored as the user's sex after a successful
     * submit.
     */
    String sex = "";
    ChioceDialog chioceDialog;
    ChioceFirstDialog chioceFirstDialog;
    /**
     * Id returned by the upload endpoint for the chosen avatar; if no upload succeeded, the empty
     * value is sent as head_pic.
     */
    String img_id = "";
    /**
     * Filled from the hope-list dialog's onSure id and sent unchanged as expect_ids.
     */
    String expect_ids = "";
    /**
     * Filled from the friend dialog's onSure id and sent as friend_list.
     */
    String friend_list = "";
    /**
     * nsPrivateChat toggles this between "1" and "2"; the starting "1" matches the view's
     * unselected state.
     */
    String set_hidden_account = "1";
    /**
     * City names joined with "/" for display; cityids holds the matching ids joined with ",", and
     * only cityids is checked and sent.
     */
    String city = "";
    String cityids = "";

    private SelectAddressMoreDialog selectAddressDialog;
    private ImageView imHead;
    private TextView tvChiocecity;
    private AppCompatTextView tvSurenext;
    /**
     * list feeds the hope dialog, listsecond the friend dialog and listthree the job dialog; each
     * is refilled in place from the dialog's onDiss list.
     */
    List<IndexBean> list;
    List<IndexBean> listsecond;
    List<IndexBean> listthree;


    @Override
    protected void initView() {
        addTitleLayout("完善资料");
        imHead = findViewById(R.id.im_head);
        tvChiocecity = findViewById(R.id.tv_chiocecity);
        tvSurenext = findViewById(R.id.tv_surenext);

        // The lists are created here so that response callbacks and dialogs always find a non-null
        // list to add to.
        selectAddressDialog = new SelectAddressMoreDialog(getContext());
        list = new ArrayList<>();
        listsecond = new ArrayList<>();
        listthree = new ArrayList<>();
        AndroidBug5497Workaround.assistActivity(this);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so this check keeps the empty default and
        // lets index2 call sex.equals without a null check.
        if (intent.getStringExtra("token") != null) {
            token = intent.getStringExtra("token");
        }
        if (intent.getStringExtra("sex") != null) {
            sex = intent.getStringExtra("sex");
        }
    }

    @Override
    protected void obtainData() {
        // Shows a fixed remote image as the avatar until the user picks a photo.
        GlideUtil.load(getContext(), "https://dss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1813762643,1914315241&fm=26&gp=0.jpg", imHead);
        // Only index shows the progress dialog; index1 and index dismiss it on any result, while
        // index2 never touches it.
        index1();
        index();
        index2();
    }

    @Override
    protected void initEvent() {
        //选择地址dialog
        if (selectAddressDialog != null) {
            selectAddressDialog.setOnCityListener(new SelectAddressMoreDialog.OnCityListener() {
                @Override
                public void onCity(List<CityBean> cityBeanList) {
                    // The first entry starts both strings and later ones are appended; for
                    // example, cities A (id 10) and B (id 20) give city "A/B" and cityids "10,20".
                    for (int i = 0; i < cityBeanList.size(); i++) {
                        if (i == 0) {
                            city = cityBeanList.get(i).getRegion_name();
                            cityids = cityBeanList.get(i).getCity_id();
                        } else {
                            city = city + "/" + cityBeanList.get(i).getRegion_name();
                            cityids = cityids + "," + cityBeanList.get(i).getCity_id();
                        }

                    }
                    tvChiocecity.setText(city);
                }
            });
        }

        //约会城市
        tvChiocecity.setOnClickListener(view -> selectAddressDialog.show());
        //提交
        tvSurenext.setOnClickListener(view ->
                modBaseData());
        //修改头像
        imHead.setOnClickListener(view -> {
            // Starts the permission chain with request code 3; authorizationSuccess continues it
            // once the permission is granted.
            requestPermissions(3, externals);

        });
        //生日
        tvBirthday.setOnClickListener(view -> {
            // The month argument is zero-based, so 1999, 6, 5 opens on 5 July 1999, and picking
            // that date writes "1999-7-5" with no zero padding.
            DatePickerDialog datePickerDialog = new DatePickerDialog(ImprovePersonActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) { // year年month月dayOfMonth日
                    // month 月 和平时我们看见的显示 月份数少1
                    tvBirthday.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                }
            }, 1999, 6, 5);
            datePickerDialog.show();
        });
        //想发展的朋友
        tvFriendList.setOnClickListener(view -> {
            // A new dialog is built on each tap and receives the current text, so already chosen
            // entries can be shown; the field is shared with the hope dialog.
            chioceDialog = new ChioceDialog(ImprovePersonActivity.this);
            chioceDialog.setBean(listsecond);
            chioceDialog.setString(tvFriendList.getText().toString());
            chioceDialog.show();
            chioceDialog.setOnPersonListener(new ChioceDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String id) {
                    tvFriendList.setText(string);
                    friend_list = id;
                }

                @Override
                public void onDiss(List<IndexBean> list) {
                    // Contents are replaced inside the same list object, so the next dialog gets
                    // exactly what this dialog returned.
                    listsecond.clear();
                    listsecond.addAll(list);

                }
            });

        });
        //想约会的对象
        tvHopeList.setOnClickListener(view -> {
            chioceDialog = new ChioceDialog(ImprovePersonActivity.this);
            chioceDialog.setBean(list);
            chioceDialog.setString(tvHopeList.getText().toString());
            chioceDialog.show();
            chioceDialog.setOnPersonListener(new ChioceDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String id) {
                    tvHopeList.setText(string);
                    expect_ids = id;
                }

                @Override
                public void onDiss(List<IndexBean> dlist) {
                    list.clear();
                    list.addAll(dlist);
                }
            });
        });
        //不公开聊天
        nsPrivateChat.setOnClickListener(view -> {
            // Compares the string code rather than the view state, so the field and the selection
            // stay in step: "1" means unselected and "2" means selected.
            if (set_hidden_account.equals("1")) {
                nsPrivateChat.setSelected(true);
                set_hidden_account = "2";
            } else {
                nsPrivateChat.setSelected(false);
                set_hidden_account = "1";
            }
        });
        //职业
        edJob.setOnClickListener(view -> {
            chioceFirstDialog = new ChioceFirstDialog(ImprovePersonActivity.this);
            chioceFirstDialog.setBean(listthree);
            chioceFirstDialog.setString(edJob.getText().toString());
            chioceFirstDialog.show();
            chioceFirstDialog.setOnPersonListener(new ChioceFirstDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String id) {
                    // Only the text is kept; the id from the dialog is not stored, and modBaseData
                    // sends the job as text.
                    edJob.setText(string);
                }

                @Override
                public void onDiss(List<IndexBean> list) {
                    listthree.clear();
                    listthree.addAll(list);
                }
            });
        });
    }

    /**
     * Stops at the first failed check, in the order name, city, birthday, job, then QQ or WeChat,
     * showing one toast each; height, weight, description and invite code may be empty and are
     * sent as typed.
     */
    private void modBaseData() {
        String name = edName.getText().toString();
        String birthday = tvBirthday.getText().toString();
        String job = edJob.getText().toString();
        String qq = edQq.getText().toString();
        String wx = edWx.getText().toString();
        String height = edHeight.getText().toString();
        String weight = edWeight.getText().toString();
        String description = edDescription.getText().toString();
        if (name.equals("")) {
            ToastUtils.show("请填写姓名");
            return;
        }
        if (cityids.equals("")) {
            ToastUtils.show("请选择约会城市");
            return;
        }
        if (birthday.equals("")) {
            ToastUtils.show("请填写生日");
            return;
        }
        if (job.equals("")) {
            ToastUtils.show("请填写职业");
            return;
        }
        if (qq.equals("") && wx.equals("")) {
            ToastUtils.show("微信和QQ至少填写一项");
            return;
        }

        // The progress dialog shown here is dismissed in both callbacks.
        showProgress("", false, true);
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("token", token);
        map.put("type", 1);
        map.put("nickname", name);
        map.put("city_list", cityids);
        map.put("birthday", birthday);
        map.put("expect_ids", expect_ids);
        map.put("job", job);
        map.put("friend_list", friend_list);
        map.put("qq", qq);
        map.put("wx", wx);
        map.put("set_hidden_account", set_hidden_account);
        map.put("height", height);
        map.put("weight", weight);
        map.put("description", description);
        map.put("head_pic", img_id);
        map.put("invite_code", edCode.getText().toString());

        OkHttpUtils.post(getContext(), true, Url.modBaseData, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                ToastUtils.show("填写成功");
                // The session is saved globally and to shared preferences only after the server
                // accepts the profile, so a failed submit stores nothing.
                Const.UserToken = token;
                Const.UserSex = sex;
                SPUtils.putString(getContext(), "userToken", token);
                SPUtils.putString(getContext(), "userSex", sex);
                startActivity(MainActivity.class);

            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();

            }

        });
    }

    /**
     * Chains the requests: once code 3 is granted the camera permissions are requested with code
     * 2, and once code 2 is granted the picker opens.
     */
    @Override
    protected void authorizationSuccess(int perrmission) {
        super.authorizationSuccess(perrmission);
        if (3 == perrmission) {//判断权限
            requestPermissions(2, cameras);

        } else if (2 == perrmission) {
            // Picks exactly one JPEG or PNG, with camera capture stored through the provider
            // authority formed from the package name plus ".FileProvider"; the result comes back
            // with request code 12.
            Matisse.from(ImprovePersonActivity.this)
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the picker's code 12 with RESULT_OK, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK && requestCode == 12) {
            showProgress("", false, true);
            List<String> mSelected = Matisse.obtainPathResult(data);
            // maxSelectable(1) means only the first path is used.
            String path = mSelected.get(0);
            // The preview is shown before the upload ends, so after a failed upload the image is
            // displayed while img_id keeps its previous value.
            GlideUtil.load(getContext(), path, imHead);
            // No form fields are sent; the file goes under the part name "img".
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();

            LinkedHashMap<String, String> fileMap = new LinkedHashMap<>();
            fileMap.put("img", path);
            OkHttpUtils.postFile(getContext(), true, Url.uploadFile, map, fileMap, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Expects a JSON object whose "id" string becomes the head_pic value on
                    // submit.
                    img_id = jsonObject.getString("id");
                    dismissProgress();
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissProgress();
                }
            }, (bytesWritten, contentLength, done) -> {
            });

        }

    }

    /**
     * Appends every element of the returned JSON array to listsecond without clearing it first, so
     * the friend dialog starts from these options.
     */
    private void index1() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        OkHttpUtils.post(getContext(), true, Url.index1, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                //第一步把json字符串转化为JSONArray
                JSONArray array = JSONArray.parseArray(result);
                //用for循环把数组中的值取出来
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each element is turned back into text and parsed into an IndexBean.
                    IndexBean indexBean = JSON.parseObject(jsonObject.toString(), IndexBean.class);
                    listsecond.add(indexBean);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();

            }

        });
    }

    /**
     * Same parsing as index1, but the results go to list, which feeds the hope dialog.
     */
    private void index() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        OkHttpUtils.post(getContext(), true, Url.index, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                //第一步把json字符串转化为JSONArray
                JSONArray array = JSONArray.parseArray(result);
                //用for循环把数组中的值取出来
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    IndexBean indexBean = JSON.parseObject(jsonObject.toString(), IndexBean.class);
                    list.add(indexBean);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();

            }

        });
    }

    /**
     * Chooses the job list by sex: for example, sex "1" sends type "3", and any other value,
     * including empty, sends "4".
     */
    private void index2() {
        String type = "";
        if (sex.equals("1")) {
            type = "3";
        } else {
            type = "4";
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);

        OkHttpUtils.post(getContext(), true, Url.index2, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //第一步把json字符串转化为JSONArray
                JSONArray array = JSONArray.parseArray(result);
                //用for循环把数组中的值取出来
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    IndexBean indexBean = JSON.parseObject(jsonObject.toString(), IndexBean.class);
                    listthree.add(indexBean);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure two fixed entries with ids "1" and "2" are added, so the job dialog
                // still has options.
                IndexBean indexBean = new IndexBean();
                indexBean.setName("服务员");
                indexBean.setId("1");
                listthree.add(indexBean);
                IndexBean indexBean2 = new IndexBean();
                indexBean2.setName("经理");
                indexBean2.setId("2");
                listthree.add(indexBean2);

            }

        });
    }

    @Override
    protected int setContentLayout() {
        // The base activity inflates this layout, which must contain every view id bound below.
        return R.layout.activity_improve_person;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after the base onCreate and fills every @BindView field from the window.
        ButterKnife.bind(this);
    }

}
