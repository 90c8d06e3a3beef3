/*
 * Shows the user's earnings screen. The toolbar's right-side action opens IncomeStatementActivity,
 * and obtainData posts to Url.goldList and writes the returned invite code into tvTuiguang. The
 * view fields are filled by ButterKnife.bind in onCreate through MinePromoActivity_ViewBinding.
 */
package com.android.back.garden.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.MinePromoBean;
import com.android.back.garden.commot.network.OkHttpUtils;

public class MinePromoActivity extends ToolbarBaseActivity {

  @Override
  protected int setContentLayout() {
    return R.layout.activity_mine_promo;
  }

  /**
   * Holds the last parsed response; it is null until a request succeeds.
   */
  MinePromoBean minePromoBean;
  TextView tvTuiguang;
  TextView tvAll;
  TextView tvOne;
  TextView tvTwo;
  RecyclerView recyclerview;

  @Override
  protected void initView() {
    // The extra arguments set the right-side label, its opaque ARGB colour and the click that
    // opens the income statement screen.
    addTitleLayout("我的收益", 0xFFF49C3F, "收益说明", view -> startActivity(IncomeStatementActivity.class));

  }

  @Override
  protected void obtainData() {
    // Posts without parameters; the whole response is read as one object, not as a list.
    OkHttpUtils.post(getContext(), true, Url.goldList, null, new OkHttpUtils.ResultCallback<String>() {

      @Override
      public void onSuccess(String response) {
        minePromoBean = JSON.parseObject(response, MinePromoBean.class);
        tvTuiguang.setText("我的推广码" + minePromoBean.getInvite_code());
      }

      @Override
      public void onFailure(int code, String msg) {

      }
    });
  }

  @Override
  protected void initEvent() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the fields named in MinePromoActivity_ViewBinding; they are null before this call.
    ButterKnife.bind(this);
  }

}
