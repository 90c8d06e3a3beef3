/*
 * Logs in with a phone number and SMS code. The type extra chosen in PhoneLoginActivity sets the
 * title, decides whether the saved phone prefills the field, and decides whether the number is
 * saved after success. sendVerify requests a code and starts the time countdown on count and
 * handler. login posts number and code to Url.checkFirst and routes by the returned LoginBean to
 * welcome, sex choice, profile completion, or MainActivity with the session stored in Const and
 * SPUtils.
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

/**
 * 描述：手机二次登录
 */
public class PhoneSecondLoginActivity extends ToolbarBaseActivity {
    EditText edPhone;
    EditText edSendsms;
    AppCompatTextView tvSend;
    AppCompatTextView tvSure;

    /**
     * "1" means the saved number; any other value means a number typed by the user.
     */
    String type = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_phone_second_login;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        if (type.equals("1")) {
            addTitleLayout("本机号码登录");
        } else {
            addTitleLayout("使用其他手机号");
        }
    }

    @Override
    protected void obtainData() {
        if (type.equals("1")) {
            // Prefills only when type is "1" and a non-empty number is saved; otherwise the field
            // starts blank.
            if (!SPUtils.getString(getContext(), "phone", "").equals("")) {
                edPhone.setText(SPUtils.getString(getContext(), "phone", ""));
            }
        }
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

    private void sendVerify() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // The progress dialog opened here is closed in both callbacks.
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", phone);
        params.put("send_type", "login");
        OkHttpUtils.post(getContext(), true, Url.sendVerify, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("发送成功");
                time();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgress();
            }
        });
    }

    private int count = 60;
    private Handler handler = new Handler();

    private void time() {
        // Ends the delayed-call chain once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        // With count at 60 the button is disabled and shows "(60)". After 60 one-second ticks
        // count reaches 0, so the button is re-enabled and count is reset to 60 for the next
        // request.
        boolean enabled = count <= 0;
        tvSend.setEnabled(enabled);
        tvSend.setTextColor(getContext().getResources().getColor(enabled ? R.color.colorF49C3F : R.color.color939095));
        if (enabled) {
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

    private void login() {
        String account = edPhone.getText().toString();
        // Phone is checked before code; an empty field shows its prompt and nothing is posted.
        if (account.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        String verify = edSendsms.getText().toString();
        if (verify.equals("")) {
            ToastUtils.show("请输入验证码");
            return;
        }

        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("verify", verify);
        OkHttpUtils.post(getContext(), true, Url.checkFirst, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                LoginBean loginBean = JSON.parseObject(response, LoginBean.class);

                // When can_use is "1", only the token is passed to WelcomeActivity. Nothing is
                // stored and this activity is not finished.
                if (loginBean.getCan_use().equals("1")) {
                    Intent intent = new Intent(getContext(), WelcomeActivity.class);
                    intent.putExtra("token", loginBean.getToken());
                    startActivity(intent);
                } else {
                    // Sex "0" is checked before first_login, so a user with both goes to
                    // ChioceSexActivity first. Both redirects return without storing the session
                    // or finishing.
                    if (loginBean.getSex().equals("0")) {
                        Intent intent = new Intent(getContext(), ChioceSexActivity.class);
                        intent.putExtra("token", loginBean.getToken());
                        startActivity(intent);
                        return;
                    }
                    if (loginBean.getFirst_login() == 1) {
                        Intent intent = new Intent(getContext(), ImprovePersonActivity.class);
                        intent.putExtra("token", loginBean.getToken());
                        intent.putExtra("sex", loginBean.getSex() + "");
                        startActivity(intent);
                        return;
                    }

                    // Only this path stores the session, under the keys that
                    // LoginActivity.obtainData reads to skip login on the next launch.
                    Const.UserToken = loginBean.getToken();
                    Const.UserSex = loginBean.getSex();
                    Const.UserId = loginBean.getId();
                    Const.isVip = loginBean.getVip();
                    SPUtils.putString(getContext(), "userToken", Const.UserToken);
                    SPUtils.putString(getContext(), "userSex", Const.UserSex);
                    SPUtils.putString(getContext(), "userId", Const.UserId);
                    SPUtils.putString(getContext(), "userVip", Const.isVip);

                    startActivity(MainActivity.class);
                    // Saving the number only for type "1" keeps the "phone" preference equal to
                    // the number PhoneLoginActivity shows.
                    if (type.equals("1")) {
                        SPUtils.putString(getContext(), "phone", account);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgress();
            }
        });
    }

}
