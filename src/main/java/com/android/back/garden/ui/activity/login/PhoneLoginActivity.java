/*
 * Shows the phone number saved under the "phone" preference and offers two ways on to
 * PhoneSecondLoginActivity: type "1" for that saved number and type "2" for another one. Views are
 * looked up in initView, filled in obtainData and wired in initEvent. The back icon just finishes.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.utils.SPUtils;

/**
 * 描述：手机号登录
 */
public class PhoneLoginActivity extends ToolbarBaseActivity {

    ImageView t_back;
    private AppCompatTextView tvPhonelogin;
    private TextView tvOtherlogin;
    private TextView tv_phone;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);

        t_back = findViewById(R.id.t_back);
        tvPhonelogin = findViewById(R.id.tv_phonelogin);
        tvOtherlogin = findViewById(R.id.tv_otherlogin);
        tv_phone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void obtainData() {
        // Shows empty text when nothing was saved yet; PhoneSecondLoginActivity writes this key
        // after a successful type "1" login.
        tv_phone.setText(SPUtils.getString(getContext(), "phone", ""));
    }

    @Override
    protected void initEvent() {
        t_back.setOnClickListener(v -> {
            finish();
        });
        tvPhonelogin.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PhoneSecondLoginActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        });
        tvOtherlogin.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PhoneSecondLoginActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        });
    }

}
