/*
 * Lets a user pick a membership plan and pay for it in coins. On start it reads the optional head
 * and token extras, shows the avatar and loads the plan list, preselecting the first plan. Tapping
 * a plan moves the check flag and changes the pay button's label. The pay button opens
 * CoinPayDialog and hands the chosen plan to PayUtils. The activity registers as a
 * PayResultListener in initEvent and unregisters in onDestroy, and the pay callbacks drive the
 * progress dialog.
 */
package com.android.back.garden.ui.activity.mine;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.bean.MemberCenterBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.adapter.mine.MemberCenterAdapter;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.android.back.garden.widget.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*会员*/
public class MemberCenterActivity extends ToolbarBaseActivity implements PayResultListener{

    RecyclerView cyMember;
    AppCompatTextView asCancel;
    TextView tvWx;

    MemberCenterAdapter memberCenterAdapter;
    MemberCenterBean memberCenterBean;

    /**
     * Avatar URL from the head extra; when it is empty, the fixed fallback picture is loaded.
     */
    String head = "";

    private TextView tvName;
    //头像内容
    private CircleImageView imHead;
    private ImageView imIcon;

    /**
     * Null until vipList succeeds; while it is null, the pay button returns early.
     */
    private List<MemberCenterBean.PriceListBean> packageList;

    /**
     * Index of the selected plan in packageList; 0 matches the plan preselected after loading.
     */
    int posi = 0;

    /**
     * Token from the extra; when set, it is handed to PayUtils before paying and makes
     * onPaySuccess ask the user to log in again.
     */
    String token = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_member_center;
    }

    @Override
    protected void initView() {
        imIcon = findViewById(R.id.im_icon);
        tvName = findViewById(R.id.tv_name);
        imHead =  findViewById(R.id.im_head);
        addTitleLayout("会员中心");

        Intent intent = getIntent();
        if (intent.getStringExtra("head") != null) {
            head = intent.getStringExtra("head");
        }
        if (intent.getStringExtra("token") != null) {
            token = intent.getStringExtra("token");
        }

        memberCenterAdapter = new MemberCenterAdapter(this, new ArrayList<>());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        cyMember.setLayoutManager(linearLayoutManager);
        cyMember.setAdapter(memberCenterAdapter);
    }

    @Override
    protected void obtainData() {
        if (!head.equals("")) {
            GlideUtil.load(getContext(), head, imHead);
        } else {
            GlideUtil.load(getContext(), "https://dss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1813762643,1914315241&fm=26&gp=0.jpg", imHead);
        }

        vipList();
    }

    @Override
    protected void initEvent() {
        memberCenterAdapter.setOnRecyclerItemListener(new RecyclerBaseAdapter.OnRecyclerItemListener() {
            @Override
            public void onItemClick(View view, int p) {
                // Clears every plan's flag before setting the tapped one, so exactly one plan is
                // checked.
                for (int i=0; i<packageList.size(); i++){
                    packageList.get(i).setIsckeck(false);
                }
                packageList.get(p).setIsckeck(true);
                memberCenterAdapter.notifyDataSetChanged();
                asCancel.setText("支付"+packageList.get(p).getGold_price()+"金币进入社区");
                posi = p;
            }
        });

        asCancel.setOnClickListener(view -> {
            if (packageList == null) return; // the plans are not loaded (yet)
            MemberCenterBean.PriceListBean priceListBean = packageList.get(posi);

            new CoinPayDialog(getContext())
                    .setMoney(priceListBean.getPrice())
                    .setOnPayListener(orderType -> {

                        // The token is set on the shared PayUtils instance only when it is
                        // non-empty.
                        if (!token.equals("")){
                            PayUtils.getInstance(MemberCenterActivity.this)
                                    .settoken(token);
                        }
                        // orderType comes from the dialog, and v_id and price come from the
                        // selected plan.
                        PayUtils.getInstance(MemberCenterActivity.this)
                                .pay(orderType, 5, priceListBean.getV_id(), priceListBean.getPrice());
                    })
                    .show();
        });

        // Registered here and removed in onDestroy, so the pay callbacks reach this screen only
        // while it exists.
        PayListenerUtils.getInstance().addListener(this);
    }
    /*获取会员列表*/
    private void vipList() {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        // Posts with an empty parameter map; failures are ignored, which leaves packageList null
        // and the pay button inactive.
        OkHttpUtils.post(getContext(), true, com.android.back.garden.app.Url.vipList, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                memberCenterBean = JSON.parseObject(s, MemberCenterBean.class);
                packageList = memberCenterBean.getPrice_list();
                memberCenterAdapter.replaceData(memberCenterBean.getPrice_list());
                // The first plan is preselected to match posi = 0.
                packageList.get(0).setIsckeck(true);
                asCancel.setText("支付"+packageList.get(0).getGold_price()+"金币进入社区");
                tvWx.setText("微信客服编号："+memberCenterBean.getWx());
            }

            @Override
            public void onFailure(int i, String s) {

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
        // Only the token flow shows a message; otherwise success just closes the progress.
        if (!token.equals("")){
            ToastUtils.show("开通成功，请重新登录");
        }
    }

    @Override
    public void onPayError() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PayListenerUtils.getInstance().removeListener(this);
    }
}
