/*
 * Edits the signed-in member's profile form. obtainData starts four POST requests: getMine loads
 * the current profile into the views and into the hidden id fields, and index, index1 and index2
 * fill the option lists used by the choice dialogs. Picking in a dialog updates both the visible
 * text and an id string (expect_ids, friend_list, cityids). The save button runs modBaseData,
 * which validates the form and posts the field text together with those ids. The lists are created
 * in initView, so they must exist before any network callback appends to them.
 */
package com.android.back.garden.ui.activity.mine;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.bean.IndexBean;
import com.android.back.garden.bean.MinePersonBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.dialog.ChioceDialog;
import com.android.back.garden.ui.dialog.ChioceFirstDialog;
import com.android.back.garden.ui.dialog.SelectAddressMoreDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditPersonActivity extends ToolbarBaseActivity {

    /**
     * Set only in getMine's success callback, and read only there.
     */
    MinePersonBean minePersonBean;
    /**
     * One field is shared by the friend-list and expectation pickers; each click replaces it with
     * a new dialog.
     */
    ChioceDialog chioceDialog;
    /**
     * Options for the expectation picker, filled by index and replaced by that dialog's onDiss.
     */
    List<IndexBean>list;
    /**
     * Options for the friend-list picker, filled by index1 and replaced by that dialog's onDiss.
     */
    List<IndexBean>listsecond;
    /**
     * Options for the job picker, filled by index2 (or its two fallback entries) and replaced by
     * that dialog's onDiss.
     */
    List<IndexBean>listthree;
    ChioceFirstDialog chioceFirstDialog;

    /**
     * These three strings are posted by modBaseData. They are seeded from the profile in getMine,
     * so saving without reopening a picker resends the stored choices.
     */
    String expect_ids = "";//期望
    String friend_list = "";
    /**
     * Takes only the values "1" and "2" here: "1" shows the private-chat view unselected, and "2"
     * shows it selected.
     */
    String set_hidden_account = "1";

    /**
     * Slash-joined region names shown in the city view, rebuilt on each address selection.
     */
    String city = "";
    private SelectAddressMoreDialog selectAddressDialog;

    /**
     * Comma-joined city ids posted as city_list; an empty value blocks saving.
     */
    String cityids="";

    @BindView(R.id.t_status)
    View tStatus;
    @BindView(R.id.t_back)
    ImageView tBack;
    @BindView(R.id.t_title)
    TextView tTitle;
    @BindView(R.id.t_save)
    TextView tSave;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;


    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.tv_chiocecity)
    TextView tvChiocecity;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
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

    /**
     * Found by findViewById in initView from the same id as the bound tBack. This reference, not
     * tBack, receives the back click listener.
     */
    ImageView t_back;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_edit_person;
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        list=new ArrayList<>();
        listsecond=new ArrayList<>();
        listthree=new ArrayList<>();
        t_back=findViewById(R.id.t_back);
        // Built here, before initEvent, so that the null check there passes and the city listener
        // gets attached.
        selectAddressDialog = new SelectAddressMoreDialog(getContext());
    }

    @Override
    protected void obtainData() {
        // The four requests are independent, and their callbacks can finish in any order.
        getMine();//获取个人信息
        index();
        index1();
        index2();
    }

    @Override
    protected void initEvent() {
        t_back.setOnClickListener((v -> {
            finish();
        }));
        tvBirthday.setOnClickListener(v -> {
            // DatePickerDialog months are zero-based. The initial values 1999, 6, 5 open on 5 July
            // 1999, and month + 1 turns a pick of month 0, day 9 in 2000 into "2000-1-9", without
            // zero padding.
            DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    tvBirthday.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                }
            }, 1999, 6, 5);
            dialog.show();
        });

        // A fresh dialog is built on each click, preloaded with the current text. onSure stores
        // the display text and id string. onDiss copies the dialog's list back so that its state
        // reappears on the next open.
        tvFriendList.setOnClickListener(v -> {
            chioceDialog=new ChioceDialog(this);
            chioceDialog.setBean(listsecond);
            chioceDialog.setString(tvFriendList.getText().toString());
            chioceDialog.show();
            chioceDialog.setOnPersonListener(new ChioceDialog.OnPersonListener() {
                @Override
                public void onSure(String string,String id) {
                   tvFriendList.setText(string);
                   friend_list=id;
                }

                @Override
                public void onDiss(List<IndexBean> list) {
                    listsecond.clear();
                    listsecond.addAll(list);
                }
            });
        });
        tvHopeList.setOnClickListener(v -> {
            chioceDialog=new ChioceDialog(this);
            chioceDialog.setBean(list);
            chioceDialog.setString(tvHopeList.getText().toString());
            chioceDialog.show();
            chioceDialog.setOnPersonListener(new ChioceDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String id) {
                    tvHopeList.setText(string);
                    expect_ids=id;
                }

                @Override
                public void onDiss(List<IndexBean> list) {
                    // Qualified because the callback parameter named list hides the field.
                    EditPersonActivity.this.list.clear();
                    EditPersonActivity.this.list.addAll(list);
                }
            });
        });
        tSave.setOnClickListener(v -> {
            modBaseData();
        });

        // Flips between "1" and "2" and keeps the view's selected state in step, so the posted
        // value matches what the user sees.
        nsPrivateChat.setOnClickListener(v -> {
            if(set_hidden_account.equals("1")){
                nsPrivateChat.setSelected(true);
                set_hidden_account="2";
            }else{
                nsPrivateChat.setSelected(false);
                set_hidden_account="1";
            }

        });

        if (selectAddressDialog!=null){
            selectAddressDialog.setOnCityListener(new SelectAddressMoreDialog.OnCityListener() {
                @Override
                public void onCity(List<CityBean> list) {
                    // The first city resets both strings, so earlier picks are discarded. For
                    // example, picks A (id 10) and B (id 20) give city "A/B" and cityids "10,20".
                    // An empty list leaves both strings unchanged.
                    for(int i=0;i<list.size();i++){
                        if(i==0){
                            city=list.get(i).getRegion_name();
                            cityids=list.get(i).getCity_id();
                        }else{
                            city=city+"/"+list.get(i).getRegion_name();
                            cityids=cityids+","+list.get(i).getCity_id();
                        }
                    }
                    tvChiocecity.setText(city);

                }
            });
        }
        tvChiocecity.setOnClickListener(v -> {
            selectAddressDialog.show();
        });

        // Only the chosen name is written to edJob; the job is saved as that text, and no id is
        // kept.
        edJob.setOnClickListener(v -> {
            chioceFirstDialog=new ChioceFirstDialog(this);
            chioceFirstDialog.setBean(listthree);
            chioceFirstDialog.setString(edJob.getText().toString());
            chioceFirstDialog.show();
            chioceFirstDialog.setOnPersonListener(new ChioceFirstDialog.OnPersonListener() {
                @Override
                public void onSure(String string, String id) {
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
//获取个人信息
    private void getMine() {
        OkHttpUtils.post(getContext(), true, Url.memberBaseData, null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Fills every form view from the response, then copies the id lists into the
                // fields that modBaseData posts.
                minePersonBean= JSON.parseObject(response, MinePersonBean.class);
                edName.setText(minePersonBean.getNickname());
                tvChiocecity.setText(minePersonBean.getCity_ids_list());
                tvBirthday.setText(minePersonBean.getBirthday());
                edJob.setText(minePersonBean.getJob());
                tvFriendList.setText(minePersonBean.getFriend_ids_list());
                tvHopeList.setText(minePersonBean.getExpect_ids_list());
                edWx.setText(minePersonBean.getWx());
                edQq.setText(minePersonBean.getQq());
                edWeight.setText(minePersonBean.getWeight());
                edHeight.setText(minePersonBean.getHeight());
                edDescription.setText(minePersonBean.getDescription());
                cityids=minePersonBean.getCity_id_list();
                expect_ids=minePersonBean.getExpect_ids();
                friend_list=minePersonBean.getFriend_id_list();
                set_hidden_account=minePersonBean.getSet_hidden_account();
                // Same mapping as the toggle: "1" gives an unselected view, and any other value
                // gives a selected one.
                if(minePersonBean.getSet_hidden_account().equals("1")){
                    nsPrivateChat.setSelected(false);
                }else{
                    nsPrivateChat.setSelected(true);
                }
            }
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
//编辑保存个人信息
    private void modBaseData() {
        String name=edName.getText().toString();
        String birthday=tvBirthday.getText().toString();
        String  job=edJob.getText().toString();
        String qq=edQq.getText().toString();
        String wx=edWx.getText().toString();
        String height=edHeight.getText().toString();
        String weight=edWeight.getText().toString();
        String description=edDescription.getText().toString();
        // Checks run in order; the first failure shows a toast and aborts. QQ and WeChat fail only
        // when both are empty.
        if(name.equals("")){
            ToastUtils.show("请填写姓名");
            return;
        }else if(cityids.equals("")){
            ToastUtils.show("请选择约会城市");
            return;
        }else if(birthday.equals("")){
            ToastUtils.show("请填写生日");
            return;
        }else if(job.equals("")){
            ToastUtils.show("请填写职业");
            return;
        }else if(qq.equals("")&&wx.equals("")){
            ToastUtils.show("微信和QQ至少填写一项");
            return;
        }
        // Dismissed in both callbacks, so the spinner never stays up after the request ends.
        showProgress("",false,true);

        LinkedHashMap<String,Object> map=new LinkedHashMap<>();
        // Sent as the fixed value 2 on every save.
        map.put("type",2);
        map.put("nickname",name);
        map.put("city_list",cityids);
        map.put("birthday",birthday);
        map.put("expect_ids",expect_ids);
        map.put("job",edJob.getText().toString());
        map.put("friend_list",friend_list);
        map.put("qq",qq);
        map.put("wx",wx);
        map.put("set_hidden_account",set_hidden_account);
        map.put("height",height);
        map.put("weight",weight);
        map.put("description",description);

        OkHttpUtils.post(getContext(), true, Url.modBaseData, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("修改成功");
                // The screen closes only on success; on failure the typed input stays for a retry.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    private void index1() {
        LinkedHashMap<String,Object> map=new LinkedHashMap<>();
        // Parses the response as a JSON array, turns each element into an IndexBean and appends it
        // to listsecond without clearing the list first.
        OkHttpUtils.post(getContext(), true, Url.index1, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                JSONArray jsonArray= JSON.parseArray(response);
                int jsonSize=jsonArray.size();
                for(int i=0;i<jsonSize;i++){
                    JSONObject jsonObject =jsonArray.getJSONObject(i);
                    IndexBean bean= JSON.parseObject(jsonObject.toString(),IndexBean.class);
                    listsecond.add(bean);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });

    }

    private void index() {
        // Only this loader shows the progress dialog, though index1 dismisses it too.
        showProgress("",false,true);
        LinkedHashMap<String,Object> map=new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true, Url.index, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                JSONArray jsonArray= JSON.parseArray(response);
                int jsonSize=jsonArray.size();
                for(int i=0;i<jsonSize;i++){
                    JSONObject jsonObject =jsonArray.getJSONObject(i);
                    IndexBean bean= JSON.parseObject(jsonObject.toString(),IndexBean.class);
                    list.add(bean);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    private void index2() {
        // Reads the stored "userSex" value: "1" requests type "3", and anything else, including
        // the empty default, requests type "4".
        String sex=SPUtils.getString(getContext(),"userSex","");
        String type="";
        if(sex.equals("1")){
            type="3";
        }else{
            type="4";
        }
        LinkedHashMap<String,Object> map=new LinkedHashMap<>();
        map.put("type",type);
        OkHttpUtils.post(getContext(), true, Url.index2, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONArray jsonArray= JSON.parseArray(response);
                int jsonSize=jsonArray.size();
                for(int i=0;i<jsonSize;i++){
                    JSONObject jsonObject =jsonArray.getJSONObject(i);
                    IndexBean bean= JSON.parseObject(jsonObject.toString(),IndexBean.class);
                    listthree.add(bean);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                // On failure, the job picker gets two built-in entries with ids "1" and "2" so
                // that it is not empty.
                IndexBean bean=new IndexBean();
                bean.setName("服务员");
                bean.setId("1");
                listthree.add(bean);
                IndexBean bean1=new IndexBean();
                bean1.setName("经理");
                bean1.setId("2");
                listthree.add(bean1);

            }
        });
    }
}
