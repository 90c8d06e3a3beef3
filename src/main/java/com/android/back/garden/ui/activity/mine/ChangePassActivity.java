/*
 * Password-change form: the title-bar "确定" action checks that the two new-password fields match,
 * then posts the old password and both new ones to Url.changePassword and closes on success.
 */
package com.android.back.garden.ui.activity.mine;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;

import java.util.LinkedHashMap;

/**
 * 修改密码
 */
public class ChangePassActivity extends ToolbarBaseActivity {

    /**
     * The old password, sent as "password"; edPass and edPasstwo are sent as "npassword" and
     * "spassword".
     */
    EditText edYmm;

    EditText edPass;

    EditText edPasstwo;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void initEvent() {
        // The confirm action is registered along with the title, so changepass runs only from this
        // button.
        addTitleLayout("修改密码", 0xFFF49C3F, "确定", v -> {
            changepass();
        });
    }

    private void changepass() {

        // Only equality is checked, so two empty fields pass and are sent to the server.
        if (!edPass.getText().toString().equals(edPasstwo.getText().toString())){
            ToastUtils.show("两次密码不一致");
            return;
        }


        showProgress("", false, true);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("password", edYmm.getText().toString());
        map.put("npassword", edPass.getText().toString());
        map.put("spassword", edPasstwo.getText().toString());
        OkHttpUtils.post(getContext(), true, Url.changePassword, map, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                ToastUtils.show("修改成功");
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the form stays open with its input intact.
                dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the three EditText fields through the generated binding.
        ButterKnife.bind(this);
    }
}
