/*
 * Offers to reveal another user's full profile or open a private chat for a coin price. setData
 * fills in the title and the round avatar, then posts the money amount to Url.changeRmb and writes
 * the returned coin figure into the pay button's label. Pressing pay closes the dialog and
 * forwards the click to the listener set by setOnPayListener. The ld_openVip button is hidden when
 * the stored userVip value is "2"; pressing it closes the dialog and starts MemberCenterActivity.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;

import java.util.LinkedHashMap;

public class LookDataDialog extends BaseDialog {

    private ImageView ld_close;
    private TextView ld_title;
    private ImageView ld_head;

    private View.OnClickListener onPayListener;
    private TextView ld_pay;
    private String money1;
    private TextView ld_openVip;

    public void setOnPayListener(View.OnClickListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public LookDataDialog(Context context) {
        super(context,R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lookd_data;
    }

    @Override
    protected void initView() {
        ld_title = findViewById(R.id.ld_title);
        ld_close = findViewById(R.id.ld_close);
        ld_head = findViewById(R.id.ld_head);
        // The pay button is looked up by the id p_pay.
        ld_pay = findViewById(R.id.p_pay);
        ld_openVip = findViewById(R.id.ld_openVip);
    }

    @Override
    protected void initData() {
        String vip = SPUtils.getString(getContext(), "userVip", "");
        // Any stored value other than "2", including the empty default, keeps the button visible.
        ld_openVip.setVisibility("2".equals(vip) ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void initEvent() {
        ld_close.setOnClickListener(view -> dismiss());
        ld_pay.setOnClickListener(view -> {
            dismiss();
            if (onPayListener != null) {
                onPayListener.onClick(view);
            }
        });

        ld_openVip.setOnClickListener(view -> {
            dismiss();
            getContext().startActivity(new Intent(getContext(), MemberCenterActivity.class));
        });
    }

    /**
     * Writes into views assigned in initView, so those must exist before this is called; the
     * amount is also kept in money1.
     */
    public void setData(String nickName,String headImg,String money){
        this.money1 = money;
        ld_title.setText(String.format("查看用%s的全部资料或私聊",nickName));
        GlideUtil.loadCircle(getContext(), headImg, R.dimen.dp80, ld_head);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("money",money);
        // The label keeps its layout text until the reply arrives, and keeps it for good if the
        // request fails.
        OkHttpUtils.post(null, true, com.android.back.garden.app.Url.changeRmb, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                // The "money" field of the response holds the converted coin amount.
                String coin = json.getString("money");
                ld_pay.setText(String.format("免费查看（%s金币）",coin));
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
