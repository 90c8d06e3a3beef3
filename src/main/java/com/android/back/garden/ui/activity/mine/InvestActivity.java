/*
 * Coin recharge screen that only inflates its layout and sets the title; it attaches no listeners
 * and loads no data.
 */
package com.android.back.garden.ui.activity.mine;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;

public class InvestActivity extends ToolbarBaseActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_invest;
    }

    @Override
    protected void initView() {
        addTitleLayout("充值金币");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {

    }
}
