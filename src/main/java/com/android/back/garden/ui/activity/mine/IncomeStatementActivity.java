/*
 * Shows a fixed income explanation in two versions, one per sex, with a label that switches
 * between them. type holds the current choice: 0 for the female pair of views and 1 for the male
 * pair.
 */
package com.android.back.garden.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;

public class IncomeStatementActivity extends ToolbarBaseActivity {

    private TextView tvSex;
    private RelativeLayout rlGirl;
    private LinearLayout llGirl;
    private LinearLayout llBoy;
    private RelativeLayout rlBoy;
    /**
     * Starts at 0; until the first tap, the views' visibility comes from the layout.
     */
    private int type = 0;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_income_statement;
    }

    @Override
    protected void initView() {
        addTitleLayout("收益说明");
        tvSex = findViewById(R.id.tv_sex);
        rlGirl = findViewById(R.id.rl_girl);
        llGirl = findViewById(R.id.ll_girl);
        llBoy = findViewById(R.id.ll_boy);
        rlBoy = findViewById(R.id.rl_boy);
    }

    @Override
    protected void initEvent() {
        tvSex.setOnClickListener(view -> {
            // Each tap flips type, shows one rl/ll pair while hiding the other, and sets the label
            // to the side now shown.
            if (type ==0){
                type=1;
                tvSex.setText("我是男性");
                rlGirl.setVisibility(View.GONE);
                rlBoy.setVisibility(View.VISIBLE);
                llGirl.setVisibility(View.GONE);
                llBoy.setVisibility(View.VISIBLE);
            }else {
                type=0;
                tvSex.setText("我是女性");
                rlGirl.setVisibility(View.VISIBLE);
                rlBoy.setVisibility(View.GONE);
                llGirl.setVisibility(View.VISIBLE);
                llBoy.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void obtainData() {

    }
}
