/*
 * Shows and edits four privacy settings, each held as a "1" or "2" string, and keeps them in step
 * with the server. obtainData posts to Url.systemSet with type 1, and the reply fills the four
 * strings and the selection state of five TextViews. Each click changes one string locally,
 * updates the view and posts all four with type 2. The reply then overwrites the strings and views
 * again, so the server's answer decides the final on-screen state.
 */
package com.android.back.garden.ui.activity.mine;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;

import java.util.LinkedHashMap;

public class PrivacySettingsActivity extends ToolbarBaseActivity  {
    /**
     * PrivacySettingsActivity_ViewBinding fills these from the ids tv_gk, tv_xc, tv_bt1, tv_bt2
     * and tv_bt3.
     */
    TextView tvGk,tvXc,tvBt1,tvBt2,tvBt3;
    /**
     * These hold "1" or "2" as posted and returned by systemSet, and stay null until a click or
     * the first reply assigns them.
     */
    String set_info,set_hidden_account,set_hidden_distance,set_hidden_video;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_privacy_settings;
    }

    @Override
    protected void initView() {
        addTitleLayout("隐私设置");
    }

    @Override
    protected void obtainData() {
        // The four fields are still null here, so this first request relies on the reply to supply
        // their values and the initial selections.
        systemSet(1);
    }

    @Override
    protected void initEvent() {
        //是否公开
        tvGk.setOnClickListener((view) -> {
            if (set_info.equals("1")) {
                tvGk.setSelected(true);
                tvXc.setSelected(false);
            } else {
                tvGk.setSelected(true);
                tvXc.setSelected(false);
                set_info="1";
            }
            systemSet(2);
        });
        tvXc.setOnClickListener((view) -> {
            if (set_info.equals("2")){//不公开
                tvGk.setSelected(false);
                tvXc.setSelected(true);
            }else {
                tvGk.setSelected(false);
                tvXc.setSelected(true);
                set_info="2";
            }
            systemSet(2);
        });

        //距离隐藏
        tvBt1.setOnClickListener((view) -> {
            if (set_hidden_distance.equals("1")) {
                tvBt1.setSelected(true);
                set_hidden_distance = "2";
            } else {
                tvBt1.setSelected(false);
                set_hidden_distance = "1";
            }
            systemSet(2);
        });
        //账号隐藏
        tvBt2.setOnClickListener((view) -> {
            if (set_hidden_account.equals("1")){//不隐藏
                tvBt2.setSelected(true);
                set_hidden_account="2";
            }else {
                tvBt2.setSelected(false);
                set_hidden_account="1";
            }
            systemSet(2);
        });
        //作品隐藏
        tvBt3.setOnClickListener((view) -> {
            if (set_hidden_video.equals("1")) {
                tvBt3.setSelected(true);
                set_hidden_video = "2";
            } else {
                tvBt3.setSelected(false);
                set_hidden_video = "1";
            }
            systemSet(2);
        });
    }

    /**
     * type is 1 for the initial load and 2 after a click. The LinkedHashMap sends the parameters
     * in insertion order: type first, then the four settings.
     */
    private void systemSet(int type) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("set_info", set_info);
        params.put("set_hidden_account", set_hidden_account);
        params.put("set_hidden_distance", set_hidden_distance);
        params.put("set_hidden_video", set_hidden_video);

        OkHttpUtils.post(getContext(), true, Url.systemSet, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = JSON.parseObject(response);
                    // Replaces the locally toggled values with the stored ones, so the next click
                    // toggles from what the server returned.
                    set_info = data.getString("set_info");
                    set_hidden_distance = data.getString("set_hidden_distance");
                    set_hidden_video = data.getString("set_hidden_video");
                    set_hidden_account = data.getString("set_hidden_account");

                    //是否公开
                    if (set_info.equals("1")) {
                        tvGk.setSelected(true);
                        tvXc.setSelected(false);
                    } else {
                        tvGk.setSelected(false);
                        tvXc.setSelected(true);
                    }
                    //是否距离
                    if (set_hidden_distance.equals("1")) {
                        tvBt1.setSelected(false);
                    } else {
                        tvBt1.setSelected(true);
                    }
                    //作品
                    if (set_hidden_video.equals("1")) {
                        tvBt3.setSelected(false);
                    } else {
                        tvBt3.setSelected(true);
                    }
                    //账号
                    if (set_hidden_account.equals("1")) {
                        tvBt2.setSelected(false);
                    } else {
                        tvBt2.setSelected(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }
}
