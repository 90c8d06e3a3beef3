/*
 * Binds a phone number to an account that arrives with bind_id and token extras: the user requests
 * an SMS code with send_type re_bind, then submits phone, code, bind_id and token to
 * Url.threeLoginBind. The reply is parsed into a LoginBean and routed as in the account login, to
 * WelcomeActivity, ChioceSexActivity, ImprovePersonActivity, or MainActivity after token, sex and
 * id are stored. A Handler-driven countdown keeps the send button disabled for 60 seconds after a
 * code is sent. BdPhoneActivity_ViewBinding sets the four view fields.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.widget.EditText;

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

public class BdPhoneActivity extends ToolbarBaseActivity {

    EditText edPhone;
    EditText edSendsms;
    AppCompatTextView tvSure;
    AppCompatTextView tvSend;

    /**
     * Read once from the launching Intent in initView; each is null if its extra is absent, and
     * login sends both as they are.
     */
    String bind_id,token;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_bd;
    }

    @Override
    protected void initView() {
        addTitleLayout("绑定手机号");
        Intent intent = getIntent();
        bind_id = intent.getStringExtra("bind_id");
        token = intent.getStringExtra("token");
    }

    @Override
    protected void initEvent() {
        tvSend.setOnClickListener(v -> {
            sendVerify();
        });
        tvSure.setOnClickListener(v -> {
            login();
        });
    }

    @Override
    protected void obtainData() {

    }

    /**
     * Only checks that the phone field is non-empty; the countdown starts only after the server
     * call succeeds, so a failed send leaves the button enabled.
     */
    private void sendVerify() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }

        showProgress("", false, true);
        LinkedHashMap<String, Object> sendVerifyparms = new LinkedHashMap<>();
        sendVerifyparms.put("account", phone);
        sendVerifyparms.put("send_type", "re_bind");
        OkHttpUtils.post(getContext(), true, Url.sendVerify, sendVerifyparms, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("发送成功");
                time();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }


    /**
     * count is the number of seconds left and is shared across time() calls; it goes back to 60
     * when it reaches zero. The handler is created during construction, so its delayed ticks run
     * on that thread's looper.
     */
    private int count = 60;
    private Handler handler = new Handler();

    /**
     * Each call shows one state and, while count is positive, schedules itself again one second
     * later after decrementing. A first call with 60 shows "(60)" and disables the button; after
     * 60 ticks count is 0, so enable is true, the button turns back on, the label resets, and
     * count returns to 60 for the next send. The isDestroyed check ends the chain once the
     * activity is gone.
     */
    private void time() {
        if (isDestroyed()) {
            return;
        }
        boolean enable = count <= 0;
        tvSend.setEnabled(enable);
        // An enabled button uses colorF49C3F and a counting one uses color939095, so the colour
        // follows the same enable flag as setEnabled.
        tvSend.setTextColor(getContext().getResources().getColor(enable ? R.color.colorF49C3F : R.color.color939095));
        if (enable) {
            count = 60;
            tvSend.setText("获取验证码");
        } else {
            tvSend.setText("剩余时间 (" + count + ")");
            handler.postDelayed(() -> {
                count--;
                time();
            }, 1000);
        }
    }

    /**
     * Both the phone and the code must be non-empty; bind_id and token come from the Intent, not
     * from the screen.
     */
    private void login() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        String yzm = edSendsms.getText().toString();
        if (yzm.equals("")) {
            ToastUtils.show("请输入验证码");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> loginparms = new LinkedHashMap<>();
        loginparms.put("token", token);
        loginparms.put("bind_id", bind_id);
        loginparms.put("account", phone);
        loginparms.put("verify", yzm);
        OkHttpUtils.post(getContext(), true, Url.threeLoginBind, loginparms, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                LoginBean bean = JSON.parseObject(response, LoginBean.class);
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

                    // Unlike the account login, no VIP flag is set or stored here; only token, sex
                    // and id go into Const and SPUtils before MainActivity opens.
                    Const.UserToken = bean.getToken();
                    Const.UserSex = bean.getSex();
                    Const.UserId = bean.getId();

                    SPUtils.putString(getContext(), "userToken", Const.UserToken);
                    SPUtils.putString(getContext(), "userSex", Const.UserSex);
                    SPUtils.putString(getContext(), "userId", Const.UserId);

                    startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }
}
