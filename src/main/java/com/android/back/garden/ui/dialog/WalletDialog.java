/*
 * Collects withdrawal details in a dialog: an account, a name and an amount. Once all three fields
 * are non-empty, it hands them to the listener set with setOnPayListener; the dialog makes no
 * network call itself. A second button closes the dialog and opens TopupGoldActivity.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.mine.TopupGoldActivity;

public class WalletDialog extends BaseDialog  {
    EditText edzh;
    EditText edmoney;
    EditText edname;
    TextView tv_withdraw;

    public WalletDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wallet;
    }

    @Override
    protected void initView() {
        edzh = findViewById(R.id.ed_zh);
        edmoney = findViewById(R.id.ed_money);
        edname = findViewById(R.id.ed_name);
        tv_withdraw = findViewById(R.id.tv_withdraw);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Fields are checked in the order account, name, amount, and the first empty one shows a
        // toast and stops the click. Text is not trimmed, so a field holding only spaces passes.
        // Without a listener, a valid click does nothing.
        tv_withdraw.setOnClickListener(view -> {
            String zh = edzh.getText().toString();
            String name = edname.getText().toString();
            String money = edmoney.getText().toString();
            if (zh.equals("")){
                ToastUtils.show("请填写支付宝账号");
                return;
            }
            if (name.equals("")){
                ToastUtils.show("请填写姓名");
                return;
            }
            if (money.equals("")){
                ToastUtils.show("请填写提现余额");
                return;
            }
            if (null != onPayListener) {
                onPayListener.onClick(zh, name, money);
            }
        });

        // Dismisses the dialog before starting the top-up activity, so the dialog is closed when
        // that screen opens.
        findViewById(R.id.tv_gold).setOnClickListener(view -> {
            dismiss();
            Intent intent = new Intent(getContext(), TopupGoldActivity.class);
            getContext().startActivity(intent);
        });
    }

    private OnClickListener onPayListener;

    public interface OnClickListener {
        void onClick(String zh, String name, String money);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WalletDialog setOnPayListener(OnClickListener onPayListener) {
        this.onPayListener = onPayListener;
        return this;
    }
}
