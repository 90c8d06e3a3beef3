/*
 * Payment chooser with three rows: p_wxLl sets payType to 1, p_zfbLl sets it to 2 and p_yeLl sets
 * it to 3, each marking its own icon selected and the other two unselected. The first two rows
 * show the amount as ¥ plus money. The third runs balancePay, which posts money to Url.changeRmb
 * once, caches the returned coin figure and shows it as a coin price. Pressing p_pay closes the
 * dialog and passes payType to the listener. setMoney writes to p_price, so initView must have run
 * before it.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.network.OkHttpUtils;

import java.util.LinkedHashMap;

public class PayDialog extends BaseDialog {

    private ImageView p_wx;
    private LinearLayout p_wxLl;
    private ImageView p_zfb;
    private LinearLayout p_zfbLl;
    private TextView p_pay;
    private LinearLayout p_yeLl;
    private ImageView p_ye;
    private TextView p_price;
    /**
     * Defaults to 1, so pressing pay without choosing a row reports 1.
     */
    private int payType = 1;
    private String money;
    private OnClickListener onPayListener;
    /**
     * Null until the first successful conversion; TextUtils.isEmpty treats null as empty, so the
     * first balance tap sends a request.
     */
    private String coin;

    public PayDialog setOnPayListener(OnClickListener onPayListener) {
        this.onPayListener = onPayListener;
        return this;
    }

    public PayDialog setMoney(String money) {
        this.money = money;
        p_price.setText("¥"+money);
        return this;
    }


    public PayDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void initView() {
        p_price = findViewById(R.id.p_price);
        p_wx = findViewById(R.id.p_wx);
        p_wxLl = findViewById(R.id.p_wxLl);
        p_zfb = findViewById(R.id.p_zfb);
        p_zfbLl = findViewById(R.id.p_zfbLl);
        p_pay = findViewById(R.id.p_pay);
        p_yeLl = findViewById(R.id.p_yeLl);
        p_ye = findViewById(R.id.p_ye);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        p_wxLl.setOnClickListener(view -> {
            payType = 1;
            p_wx.setImageResource(R.drawable.icon_danxuan_s);
            p_zfb.setImageResource(R.drawable.icon_danxuan);
            p_ye.setImageResource(R.drawable.icon_danxuan);
            // Resets the label, which may still show the coin price if the balance row was chosen
            // before.
            p_price.setText("¥"+money);
        });

        p_zfbLl.setOnClickListener(view -> {
            payType = 2;
            p_wx.setImageResource(R.drawable.icon_danxuan);
            p_zfb.setImageResource(R.drawable.icon_danxuan_s);
            p_ye.setImageResource(R.drawable.icon_danxuan);
            // Same reset as for the p_wxLl row, with payType 2.
            p_price.setText("¥"+money);
        });

        p_yeLl.setOnClickListener(view -> {
            balancePay(money);
        });

        p_pay.setOnClickListener(view -> {
            // Dismiss comes first, then the listener receives the chosen code.
            dismiss();
            if (onPayListener != null) {
                onPayListener.onClick(payType);
            }
        });
    }

    private void balancePay(String price) {
        // Reuses the cached coin value; e.g. tapping p_yeLl, then p_wxLl, then p_yeLl again sends
        // only one request.
        if (!TextUtils.isEmpty(coin)) {
            p_price.setText("金币 " + coin);
            payType = 3;
            p_wx.setImageResource(R.drawable.icon_danxuan);
            p_zfb.setImageResource(R.drawable.icon_danxuan);
            p_ye.setImageResource(R.drawable.icon_danxuan_s);
            return;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("money", price);
        // A failed request leaves payType, the icons and the label unchanged and coin empty, so a
        // later tap retries.
        OkHttpUtils.post(null, true, com.android.back.garden.app.Url.changeRmb, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The "money" field of the reply is taken as the coin amount.
                coin = JSON.parseObject(response).getString("money");
                p_price.setText("金币 " + coin);
                payType = 3;
                p_wx.setImageResource(R.drawable.icon_danxuan);
                p_zfb.setImageResource(R.drawable.icon_danxuan);
                p_ye.setImageResource(R.drawable.icon_danxuan_s);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public interface OnClickListener {
        void onClick(int pyType);
    }

}
