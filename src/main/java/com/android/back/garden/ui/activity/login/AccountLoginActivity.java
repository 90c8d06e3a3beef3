/*
 * Signs a user in with account and password: initView finds the forgot-password link and the
 * confirm button, initEvent wires them up, and login checks that both fields are non-empty before
 * posting them to Url.login. The reply is parsed into a LoginBean, which picks one of four
 * screens: WelcomeActivity when can_use is "1", ChioceSexActivity when sex is "0",
 * ImprovePersonActivity when first_login is 1, and otherwise MainActivity after the session is
 * saved. The two EditText fields are never looked up here; AccountLoginActivity_ViewBinding
 * assigns them.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.LoginBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.MainActivity;

import java.util.LinkedHashMap;

/**
 * 账号登录
 */
public class AccountLoginActivity extends ToolbarBaseActivity {


    /**
     * Package-private and not set in initView so that AccountLoginActivity_ViewBinding can assign
     * it; login reads it, so binding must have happened before the confirm button is tapped.
     */
    EditText edAccount;
    EditText edPass;
    private TextView tvForgetpass;
    private AppCompatTextView asSure;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void initView() {
        addTitleLayout("账号登录");
        tvForgetpass = findViewById(R.id.tv_forgetpass);
        asSure = findViewById(R.id.as_sure);
    }

    @Override
    protected void initEvent() {
        tvForgetpass.setOnClickListener(v -> {
            startActivity(ForgetPassActivity.class);
        });
        asSure.setOnClickListener(v -> {
            login();
        });
    }

    @Override
    protected void obtainData() {

    }

    /**
     * The empty check compares with equals(""), so input made only of spaces still passes and is
     * sent as typed; the progress dialog opened below is closed in both callbacks.
     */
    private void login() {
        if (edAccount.getText().toString().equals("")) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (edPass.getText().toString().equals("")) {
            ToastUtils.show("请输入密码");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> loginparms = new LinkedHashMap<>();
        loginparms.put("account", edAccount.getText().toString());
        loginparms.put("password", edPass.getText().toString());
        OkHttpUtils.post(getContext(), true, Url.login, loginparms, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                LoginBean bean = JSON.parseObject(response, LoginBean.class);
                // can_use is compared as a string, and "1" opens WelcomeActivity with only the
                // token while this screen stays open. Any other value runs the setup checks in
                // order, sex first and then first_login, so only an account that passes both
                // reaches the session save.
                if (bean.getCan_use().equals("1")) {
                    //可以使用
                    Intent intent = new Intent(getContext(), WelcomeActivity.class);
                    intent.putExtra("token", bean.getToken());
                    startActivity(intent);
                } else {
                    //没有选择性别
                    if (bean.getSex().equals("0")) {
                        Intent intent = new Intent(getContext(), ChioceSexActivity.class);
                        intent.putExtra("token", bean.getToken());
                        startActivity(intent);
                        return;
                    }
                    //有性别  无信息
                    if (bean.getFirst_login() == 1) {
                        Intent intent = new Intent(getContext(), ImprovePersonActivity.class);
                        intent.putExtra("token", bean.getToken());
                        intent.putExtra("sex", bean.getSex() + "");
                        startActivity(intent);
                        return;
                    }

                    // The session is kept in two places: the static fields in Const for the
                    // running process, and SPUtils storage under the keys userToken, userSex,
                    // userId and userVip.
                    Const.UserToken = bean.getToken();
                    Const.UserSex = bean.getSex();
                    Const.UserId = bean.getId();
                    Const.isVip = bean.getVip();

                    SPUtils.putString(getContext(), "userToken", Const.UserToken);
                    SPUtils.putString(getContext(), "userSex", Const.UserSex);
                    SPUtils.putString(getContext(), "userId", Const.UserId);
                    SPUtils.putString(getContext(), "userVip", Const.isVip);

                    startActivity(MainActivity.class);
                    // Only this branch finishes the activity, so after the other branches this
                    // screen stays in the back stack.
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the dialog is closed; no message is shown here and both fields keep their
                // input.
                dismissProgress();
            }
        });
    }

}
