/*
 * Lists membership price plans from MemberCenterBean.PriceListBean. Each row shows a duration, a
 * gold price and a per-month original price drawn struck through. The isckeck flag highlights the
 * chosen plan: the duration turns F49C3F on a filled rounded background, and otherwise it is
 * 333333 on a bordered background. Only the duration color and the row background follow the
 * selection; both price views keep their layout styling.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.MemberCenterBean;

import java.util.List;

public class MemberCenterAdapter extends RecyclerBaseAdapter<MemberCenterBean.PriceListBean> {


    public MemberCenterAdapter(Context context, List<MemberCenterBean.PriceListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, final MemberCenterBean.PriceListBean bean, final int position) {
        LinearLayout all = holder.getView(R.id.ll_all);
        TextView tvtitme = holder.getView(R.id.tv_time);
        TextView priec = holder.getView(R.id.tv_price);
        TextView Yprite = holder.getView(R.id.tv_yprice);
        // Both branches set the same two properties so that a recycled row drops a previous plan's
        // highlight.
        if (bean.isIsckeck()) {
            tvtitme.setTextColor(getContext().getResources().getColor(R.color.colorF49C3F));
            all.setBackgroundResource(R.drawable.round_fff0dd_r4);
        } else {
            tvtitme.setTextColor(getContext().getResources().getColor(R.color.color333333));
            all.setBackgroundResource(R.drawable.border_efefef_r4);
        }
        // Time and gold_price are shown exactly as the bean gives them. Only y_total gets a
        // suffix, so a y_total of 45 reads "45/月".
        tvtitme.setText(bean.getTime());
        priec.setText(bean.getGold_price());
        Yprite.setText(bean.getY_total() + "/月");
        // The strike-through flag is added to the paint's other flags, anti-aliasing included. For
        // example, y_total 30 shows "30/月" crossed out.
        Yprite.getPaint().setFlags(Yprite.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.membercenter_item, parent);
        return new ViewHolder(view);
    }
}
