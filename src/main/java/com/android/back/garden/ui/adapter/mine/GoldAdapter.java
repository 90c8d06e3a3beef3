/*
 * Renders purchasable gold packages, with each row showing a gold amount and its price in yuan. A
 * bean's isckeck flag picks between two looks. When it is set, the amount, the status bar view and
 * the price use the F49C3F accent color, and the row gets a filled rounded background. Otherwise
 * the text is 333333, the bar is EFEFEF and the row has only a bordered background.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.GoldBean;

import java.util.List;

public class GoldAdapter extends RecyclerBaseAdapter<GoldBean> {


    public GoldAdapter(Context context, List<GoldBean> datas) {
        super(context, datas);

    }

    @Override
    protected void bindDataForView(ViewHolder holder, final GoldBean bean, final int position) {


        LinearLayout all = holder.getView(R.id.ll_all);
        TextView tvtitme = holder.getView(R.id.tv_time);
        View view = holder.getView(R.id.vi_status);
        TextView Yprite = holder.getView(R.id.tv_yprice);

        // Every styled view is set in both branches so that a recycled row never keeps the
        // highlight of a previously selected package.
        if (bean.isIsckeck()) {
            tvtitme.setTextColor(getContext().getResources().getColor(R.color.colorF49C3F));
            view.setBackgroundColor(getContext().getResources().getColor(R.color.colorF49C3F));
            Yprite.setTextColor(getContext().getResources().getColor(R.color.colorF49C3F));
            all.setBackgroundResource(R.drawable.round_fff0dd_r4);
        } else {
            tvtitme.setTextColor(getContext().getResources().getColor(R.color.color333333));
            view.setBackgroundColor(getContext().getResources().getColor(R.color.colorEFEFEF));
            Yprite.setTextColor(getContext().getResources().getColor(R.color.color333333));
            all.setBackgroundResource(R.drawable.border_efefef_r4);
        }
        // Amounts are joined to their unit suffixes. For example, gold 100 and money 10 show as
        // "100金币" and "10元".
        tvtitme.setText(bean.getGold() + "金币");
        Yprite.setText(bean.getMoney() + "元");

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.gold_item, parent);
        return new ViewHolder(view);
    }

}
