/*
 * Gold top-up screen. It loads the gold packages from Url.addGold into a three-column grid, lets
 * the user pick a package and a payment type, and starts payment through PayUtils. goldBeans is
 * the shared list: addGold fills it and marks the first entry chosen, item clicks move the check
 * mark and ch_position, and the pay button reads goldBeans at ch_position. The activity registers
 * itself with PayListenerUtils in initEvent and unregisters in onDestroy. Between those points,
 * onPayStart shows a progress indicator and onPaySuccess or onPayError hides it.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.bean.GoldBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.ui.adapter.mine.GoldAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TopupGoldActivity extends ToolbarBaseActivity implements PayResultListener {
    RecyclerView goldRecy;
    GoldAdapter goldAdapter;
    List<GoldBean> goldBeans;
    /**
     * TopupGoldActivity_ViewBinding fills these; the click handlers use the p_-prefixed fields
     * below instead.
     */
    ImageView pWx, pZfb;
    LinearLayout pWxLl, pZfbLl;
    TextView tvPrice, tvPay;
    /**
     * Found in initView by the same ids p_wx, p_zfb, p_wxLl and p_zfbLl.
     */
    private ImageView p_wx, p_zfb;
    private LinearLayout p_wxLl, p_zfbLl;
    /**
     * 1 is set by the p_wxLl row and 2 by the p_zfbLl row, and the value is passed as the first
     * argument to PayUtils.pay.
     */
    private int payType = 1;
    /**
     * Starts at 0 to match the first package, which addGold marks as chosen.
     */
    int ch_position=0;//被选择的位置

    @Override
    protected int setContentLayout() {
        return R.layout.activity_topup_gold;
    }

    @Override
    protected void initView() {
        addTitleLayout("充值金币");
        goldBeans = new ArrayList<>();
        // The adapter starts with its own empty list, and addGold later hands it goldBeans through
        // replaceData.
        goldAdapter = new GoldAdapter(this, new ArrayList<>());
        p_wx = findViewById(R.id.p_wx);
        p_wxLl = findViewById(R.id.p_wxLl);
        p_zfb = findViewById(R.id.p_zfb);
        p_zfbLl = findViewById(R.id.p_zfbLl);
        goldRecy.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        goldRecy.setAdapter(goldAdapter);
    }

    @Override
    protected void obtainData() {
        addGold();
    }

    @Override
    protected void initEvent() {
        p_wxLl.setOnClickListener(v -> {
            payType = 1;
            p_wx.setImageResource(R.drawable.icon_danxuan_s);
            p_zfb.setImageResource(R.drawable.icon_danxuan);
        });
        p_zfbLl.setOnClickListener(v -> {
            payType = 2;
            p_wx.setImageResource(R.drawable.icon_danxuan);
            p_zfb.setImageResource(R.drawable.icon_danxuan_s);
        });
        tvPay.setOnClickListener(v->{
            if (goldBeans.isEmpty()) return; // the packages are not loaded (yet)
            GoldBean goldBean=goldBeans.get(ch_position);
            // The result comes back through the PayResultListener methods below.
            PayUtils.getInstance(this).pay(payType, 6, goldBean.getId(),goldBean.getMoney());

        });
        goldAdapter.setOnRecyclerItemListener(new RecyclerBaseAdapter.OnRecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every check before setting one, so at most one package shows as chosen.
                for (int i = 0; i < goldBeans.size(); i++) {
                    goldBeans.get(i).setIsckeck(false);
                }
                goldBeans.get(position).setIsckeck(true);
                goldAdapter.notifyDataSetChanged();
                // Appends 元 to the money value, so a package with money 30 shows "30元".
                tvPrice.setText(goldBeans.get(position).getMoney()+"元");
                ch_position=position;
            }
        });
        PayListenerUtils.getInstance().addListener(this);
    }

    private void addGold() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        OkHttpUtils.post(getContext(), true, com.android.back.garden.app.Url.addGold, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Each element is re-serialised and parsed into a GoldBean. goldBeans is not
                // cleared first, so each call appends to what is already there.
                JSONArray data = JSON.parseArray(response);
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    GoldBean goldBean = JSON.parseObject(data.getJSONObject(i).toString(), GoldBean.class);
                    goldBeans.add(goldBean);
                }
                goldAdapter.replaceData(goldBeans);
                // With no packages, nothing is marked and the price text is left as it was.
                if (goldBeans.isEmpty()) return;
                goldBeans.get(0).setIsckeck(true);
                tvPrice.setText(goldBeans.get(0).getMoney()+"元");
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    @Override
    public void onPayStart() {
        showProgress("", false, true);
    }

    @Override
    public void onPaySuccess() {
        dismissProgress();
    }

    @Override
    public void onPayError() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initEvent, so PayListenerUtils stops calling this
        // activity after it is destroyed.
        PayListenerUtils.getInstance().removeListener(this);
    }
}
