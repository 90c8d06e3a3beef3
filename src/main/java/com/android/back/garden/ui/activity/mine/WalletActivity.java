/*
 * Shows the user's wallet, lets them request a withdrawal, and opens the top-up, detail-list and
 * feedback screens. Five views are filled by ButterKnife in onCreate, and the back and withdraw
 * views are looked up in initView. obtainData loads the balance and the withdrawable sum and keeps
 * that sum in ktx. The withdraw dialog's callback checks the amount against ktx, posts the
 * request, and on success calls obtainData again.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.WalletBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.dialog.WalletDialog;

import java.util.LinkedHashMap;

/**
 * 钱包
 */
public class WalletActivity extends ToolbarBaseActivity {
    //充值
    AppCompatTextView asCz;
    //提现
    private AppCompatTextView asWithdraw;
    //余额
    TextView tvMoney;
    //可提现
    TextView tvKtx;
    //明细
    TextView tSave;
    //反馈
    TextView tvFeedback;

    //返回
    private ImageView tBack;

    /**
     * Holds the last parsed wallet response, replaced on each successful load.
     */
    WalletBean walletBean;
    //提现弹窗
    WalletDialog walletDialog;
    /**
     * The withdrawable sum from the last load. It starts at 0, so before any data arrives every
     * amount above zero is refused.
     */
    float ktx = 0;

    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        // Created once here and reused for every withdrawal; initEvent attaches its listener to
        // this instance.
        walletDialog = new WalletDialog(getContext());
        asWithdraw = findViewById(R.id.as_withdraw);
        tBack = findViewById(R.id.t_back);
    }

    @Override
    protected void obtainData() {
        // The wallet request sends no parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true, Url.myWallet, map, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                walletBean = JSON.parseObject(response, WalletBean.class);
                // Both texts show the server strings as they come; only ktx is parsed, and
                // Float.parseFloat throws if can_t is not numeric.
                tvMoney.setText(walletBean.getBalance());
                tvKtx.setText(walletBean.getCan_t());
                ktx = Float.parseFloat(walletBean.getCan_t());
            }

            // On failure the views and ktx keep their previous values.
            @Override
            public void onFailure(int flag, String msg) {
            }
        });
    }

    @Override
    protected void initEvent() {
        tvFeedback.setOnClickListener(v -> startActivity(FeedBackActivity.class));
        asWithdraw.setOnClickListener(v -> walletDialog.show());
        if (walletDialog != null) {
            walletDialog.setOnPayListener(new WalletDialog.OnClickListener() {
                @Override
                public void onClick(String account, String name, String money) {
                    // The amount is a whole number: its field takes digits only (inputType number)
                    // and the dialog refuses an empty one. Asking for exactly the withdrawable sum is allowed: 100 against 100.0
                    // passes, 100 against 99.5 is refused.
                    if (Double.parseDouble(money) > ktx) {
                        ToastUtils.show("大于可提现余额");
                        return;
                    }
                    // Sends the account, the name and the amount string as typed in the dialog.
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("ali_account", account);
                    map.put("ali_name", name);
                    map.put("org_money", money);
                    OkHttpUtils.post(getContext(), true, Url.addWithdraw, map, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            ToastUtils.show("提现成功");
                            // The refresh after success updates the balance and ktx, so a later
                            // withdrawal is checked against the reduced sum.
                            walletDialog.dismiss();
                            obtainData();
                        }

                        // On failure the dialog stays open with its input.
                        @Override
                        public void onFailure(int flag, String msg) {
                        }
                    });
                }
            });
        }
        tBack.setOnClickListener(v -> finish());
        //充值
        asCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-up screen is started through the context rather than the base class
                // helper used by the other buttons.
                Intent intent = new Intent(getContext(), TopupGoldActivity.class);
                getContext().startActivity(intent);
            }
        });
        tSave.setOnClickListener(v -> startActivity(MingListActivity.class));
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the five fields listed in WalletActivity_ViewBinding; asWithdraw and tBack are not
        // among them.
        ButterKnife.bind(this);
    }
}
