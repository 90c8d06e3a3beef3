/*
 * Resets a password with an SMS code: sendVerify requests a code for the phone with send_type
 * retrieve and starts a 60-second countdown on the send button, and passreturn checks all four
 * fields before posting password, account and code to Url.resetPassword. ButterKnife.bind in
 * onCreate fills the view fields through ForgetPassActivity_ViewBinding. On success only a toast
 * is shown, and the screen stays open.
 */
package com.android.back.garden.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;

import java.util.LinkedHashMap;

public class ForgetPassActivity extends ToolbarBaseActivity {


    EditText edPhone;
    EditText edCode;
    AppCompatTextView tvSend;
    EditText edPass;
    EditText edPasstwo;
    AppCompatTextView tvSure;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_forget_pass;
    }

    @Override
    protected void initView() {
        addTitleLayout("重置密码");
    }

    @Override
    protected void initEvent() {
        tvSend.setOnClickListener(v -> {
            sendVerify();
        });
        tvSure.setOnClickListener(v -> {
            passreturn();
        });
    }

    @Override
    protected void obtainData() {

    }


    /**
     * Checks run in the order phone, code, password, repeat, then equality, and stop at the first
     * failure with its own toast; both empty-password checks show the same message. Only pass is
     * sent, since it has already been shown equal to passtwo.
     */
    private void passreturn() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        String yzm = edCode.getText().toString();
        if (yzm.equals("")) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String pass = edPass.getText().toString();
        if (pass.equals("")) {
            ToastUtils.show("请输入密码");
            return;
        }
        String passtwo = edPasstwo.getText().toString();
        if (passtwo.equals("")) {
            ToastUtils.show("请输入密码");
            return;
        }
        if (!pass.equals(passtwo)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }
        showProgress("", false, true);
        LinkedHashMap<String, Object> loginparms = new LinkedHashMap<>();
        loginparms.put("password", pass);
        loginparms.put("account", phone);
        loginparms.put("verify", yzm);
        OkHttpUtils.post(getContext(), true, Url.resetPassword, loginparms, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("找回成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }

    private void sendVerify() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }

        showProgress("", false, true);
        LinkedHashMap<String, Object> sendVerifyparms = new LinkedHashMap<>();
        sendVerifyparms.put("account", phone);
        // "retrieve" is the send type for this flow; the phone-binding screen asks for "re_bind"
        // from the same endpoint.
        sendVerifyparms.put("send_type", "retrieve");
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
     * The countdown works as in the phone-binding screen: count holds the seconds left and is
     * reset to 60 when it reaches zero.
     */
    private int count = 60;
    private Handler handler = new Handler();

    /**
     * While count is above zero the button is disabled and shows the number, and a tick 1000 ms
     * later decrements it and calls this again. For example, count 1 shows "(1)"; the next tick
     * makes it 0, which re-enables the button and restores the label.
     */
    private void time() {
        if (isDestroyed()) {
            return;
        }
        boolean enable = count <= 0;
        tvSend.setEnabled(enable);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the six view fields through ForgetPassActivity_ViewBinding by searching the
        // activity window; the returned Unbinder is not kept.
        ButterKnife.bind(this);
    }
}
