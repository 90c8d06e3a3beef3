/*
 * Lets the user pick a sex, posts it with the token to Url.editSex, and then opens
 * ImprovePersonActivity with the chosen value. One toggle area swaps which of the boy and girl
 * layouts is visible and flips type between 2 and 1; the confirm button sends whatever value type
 * holds at that moment.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;

import java.util.LinkedHashMap;

public class ChioceSexActivity extends ToolbarBaseActivity {


    private LinearLayout llGirl;
    private LinearLayout llBoy;
    private LinearLayout llChioce;
    /**
     * Set to 1 when llBoy is made visible and to 2 when llGirl is; starting at 2 means the first
     * tap switches it to 1.
     */
    private int type = 2;
    private AppCompatTextView tvSexsure;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_chioce_sex;
    }

    @Override
    protected void initView() {
        addTitleLayout("选择性别");
        llGirl = findViewById(R.id.ll_girl);
        llBoy = findViewById(R.id.ll_boy);
        llChioce = findViewById(R.id.ll_chioce);
        tvSexsure = findViewById(R.id.tv_sexsure);
        // A missing extra sets null here, replacing the "" default; editSex would then pass
        // "null".
        token = getIntent().getStringExtra("token");
    }

    @Override
    protected void initEvent() {
        llChioce.setOnClickListener(v -> {
            // Each tap flips both the visibility and type together, so the shown layout and the
            // value that will be sent stay in step.
            if (type == 2) {
                llBoy.setVisibility(View.VISIBLE);
                llGirl.setVisibility(View.GONE);
                type = 1;
            } else {
                llGirl.setVisibility(View.VISIBLE);
                llBoy.setVisibility(View.GONE);
                type = 2;
            }

        });
        tvSexsure.setOnClickListener(v -> {
            editSex();
        });

    }

    @Override
    protected void obtainData() {

    }


    /**
     * Sent by editSex and passed on to the next screen; initView overwrites this default.
     */
    String token = "";

    private void editSex() {
        showProgress("", false, true);
        LinkedHashMap<String, Object> loginparms = new LinkedHashMap<>();
        loginparms.put("token", token);
        loginparms.put("sex", type);
        OkHttpUtils.post(getContext(), true, Url.editSex, loginparms, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                Intent intent = new Intent(getContext(), ImprovePersonActivity.class);
                // type is turned into a string extra, so 1 becomes "1"; this screen is not
                // finished, so pressing back returns here.
                intent.putExtra("sex", type + "");
                intent.putExtra("token", token + "");
                startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }
}
