/*
 * Collects a phone number, an SMS verification code, a channel text and a city, then submits them
 * as an invitation-code application. The send button calls sendVerify, and its success starts the
 * self-rescheduling time countdown, which uses the shared count and handler. The city comes from
 * the SelectAddressDialog built in obtainData and reaches addApply only through the text of
 * tvCity. addApply checks each input in turn and posts them with the token read from the launching
 * intent in initView.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.dialog.SelectAddressDialog;

import java.util.LinkedHashMap;

/**
 * 描述：申请码邀请
 */
public class InvitationcodeActivity extends ToolbarBaseActivity {
    TextView tvTop;
    TextView tvCity;
    EditText tvFromWhere;
    EditText edPhone;
    EditText edSendsms;
    AppCompatTextView tvSend;
    AppCompatTextView asSure;

    /**
     * Sent as the token parameter of addApply; it stays empty when the launching intent carries no
     * "token" extra.
     */
    String token = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_invitationcode;
    }

    @Override
    protected void initView() {
        addTitleLayout("申请码邀请");

        Intent intent = getIntent();
        if (intent.getStringExtra("token") != null) {
            token = intent.getStringExtra("token");
        }
    }

    /**
     * Created in obtainData; initEvent attaches the city listener only when this is non-null, so
     * obtainData has to run before initEvent for a picked city to reach tvCity.
     */
    private SelectAddressDialog selectAddressDialog;

    @Override
    protected void obtainData() {
        selectAddressDialog = new SelectAddressDialog(getContext());
    }

    @Override
    protected void initEvent() {
        tvSend.setOnClickListener(v -> {
            sendVerify();
        });
        tvCity.setOnClickListener(v -> {
            selectAddressDialog.show();
        });
        if (selectAddressDialog != null) {
            selectAddressDialog.setOnCityListener(new SelectAddressDialog.OnCityListener() {
                @Override
                public void onCity(CityBean service) {
                    // null: "附近" or no city picked, which is no city to apply for
                    tvCity.setText(service == null ? "" : service.getRegion_name());
                }
            });
        }

        asSure.setOnClickListener(v -> {
            addApply();
        });

    }

    private void sendVerify() {
        String phone = edPhone.getText().toString();
        if (phone.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // The progress dialog opened here is dismissed in both the success and failure callbacks.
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

    /**
     * Seconds left before another code can be requested; time resets it to 60 once it reaches 0.
     */
    private int count = 60;
    private Handler handler = new Handler();

    private void time() {
        // Ends the chain of delayed calls once the activity is destroyed, so the button is not
        // touched afterwards.
        if (isDestroyed()) {
            return;
        }
        // With count at 60 the button is disabled, grey and reads "剩余时间 (60)". Each second a
        // posted task decrements count and calls time again. After 60 ticks count is 0, so the
        // button is re-enabled in colorF49C3F and count goes back to 60 for the next send.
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

    /**
     * 添加申请
     */
    private void addApply() {
        // Checks run in the order phone, code, channel, city; the first empty one shows its prompt
        // and no request is sent.
        String account = edPhone.getText().toString();
        if (account.equals("")) {
            ToastUtils.show("请输入手机号");
            return;
        }
        String verify = edSendsms.getText().toString();
        if (verify.equals("")) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String from_where = tvFromWhere.getText().toString();
        if (from_where.equals("")) {
            ToastUtils.show("请输入信息渠道");
            return;
        }
        // The city is read back from tvCity's text, which only the dialog listener sets; picking
        // nothing leaves it empty and blocks the submit.
        String region_name = tvCity.getText().toString();
        if (region_name.equals("")) {
            ToastUtils.show("请选择城市");
            return;
        }

        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("city", region_name);
        params.put("from_where", from_where);
        // type is always "1", and type_num carries the phone number entered.
        params.put("type", "1");
        params.put("verify", verify);
        params.put("type_num", account);
        OkHttpUtils.post(getContext(), true, Url.addApply, params,
                new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // On success only a toast is shown; the activity stays open.
                dismissProgress();
                ToastUtils.show("申请成功，注意查收短信");
            }

            @Override
            public void onFailure(int code, String message) {
                dismissProgress();
            }
        });
    }
}
