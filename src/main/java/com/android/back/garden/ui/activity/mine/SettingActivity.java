/*
 * Settings screen: shows the cache size and the account passed in the "account" extra, and opens
 * other screens from its rows. Seven view fields are bound by ButterKnife in onCreate, while
 * tvChangepass is looked up by hand in initView. Clearing the cache is confirmed in a dialog and
 * resets the size label. Logging out, also confirmed, wipes the stored user and chat tokens,
 * closes activities and opens LoginActivity.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.utils.CleanDataUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.H5Activity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.message.NoticeSettingActivity;
import com.android.back.garden.ui.dialog.AlertDialog;

import io.rong.imkit.RongIM;

//设置
public class SettingActivity extends ToolbarBaseActivity {
    @BindView(R.id.ud_privacy)
    TextView udPrivacy;
    @BindView(R.id.ll_membercenter)
    LinearLayout llMembercenter;
    @BindView(R.id.as_cancel)
    AppCompatTextView asCancel;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ll_qingchu)
    LinearLayout llQingchu;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private TextView tvChangepass;
    /**
     * Replaced in initView by the "account" intent extra, which is null if the caller did not
     * supply it.
     */
    String account = "";

    @BindView(R.id.tv_xieyi)
    TextView tvXieyi;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        addTitleLayout("设置");
        tvChangepass = findViewById(R.id.tv_changepass);
        account=getIntent().getStringExtra("account");
    }

    @Override
    protected void obtainData() {
        // Any exception while measuring the cache falls back to showing "0".
        String totalCacheSize;
        try {
            totalCacheSize = CleanDataUtils.getTotalCacheSize(this);

        } catch (Exception e) {
            e.printStackTrace();
            totalCacheSize = "0";
        }
        tvNum.setText(totalCacheSize);
        tvPhone.setText(account);
    }

    @Override
    protected void initEvent() {
        tvXieyi.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), H5Activity.class);
            // H5Activity receives "1" as its "type" extra for the agreement row.
            intent.putExtra("type", "1");
            startActivity(intent);
        });
        llQingchu.setOnClickListener(v ->
                new AlertDialog(getContext()).setTitle("清除缓存").setMsg("确定清除缓存吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", v1 -> {
                    // The label is set straight to "0M" rather than measured again after clearing.
                    CleanDataUtils.clearAllCache(this);
                    tvNum.setText("0M");
                }).show());

        udPrivacy.setOnClickListener(v -> startActivity(NoticeSettingActivity.class));

        llMembercenter.setOnClickListener(v -> startActivity(MemberCenterActivity.class));

        tvChangepass.setOnClickListener(v -> startActivity(ChangePassActivity.class));

        findViewById(R.id.as_cancel).setOnClickListener(v ->
                new AlertDialog(getContext()).setTitle("退出登录").setMsg("确定要退出此账号吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", v1 -> {
                    // The session is cleared both in the Const fields, used while this process
                    // runs, and in the stored "userToken", "userSex", "userId" and "ryToken"
                    // entries, so a restart does not restore it.
                    Const.UserToken = "";
                    Const.UserSex = "";
                    Const.UserId = "";

                    SPUtils.putString(App.getContext(), "userToken", "");
                    SPUtils.putString(App.getContext(), "userSex", "");
                    SPUtils.putString(App.getContext(), "userId", "");
                    SPUtils.putString(App.getContext(), "ryToken", "");
                    // The chat logout and closing of open activities come before LoginActivity is
                    // started.
                    RongIM.getInstance().logout();
                    App.removeAllActivity();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }).show());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and looks up the @BindView fields through
        // SettingActivity_ViewBinding under the decor view. Any view not yet present there makes
        // the lookup throw.
        ButterKnife.bind(this);
    }
}
