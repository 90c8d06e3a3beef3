/*
 * Binds task rows from MineTaskBean. Each row shows a circular task icon loaded from t_img through
 * GlideUtil, the task title, and the gold reward the task pays.
 */
package com.android.back.garden.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.MineTaskBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.widget.CircleImageView;

import java.util.List;

public class MineTaskAdapter extends RecyclerBaseAdapter<MineTaskBean> {


    public MineTaskAdapter(Context context, List<MineTaskBean> datas) {
        super(context, datas);


    }

    @Override
    protected void bindDataForView(ViewHolder holder, final MineTaskBean bean, final int position) {


        CircleImageView head = holder.getView(R.id.im_head);
        TextView title = holder.getView(R.id.tv_title);
        TextView bold = holder.getView(R.id.tv_bold);
        TextView status = holder.getView(R.id.tv_status);

        title.setText(bean.getT_title());
        // The reward is always written as a gain with a unit suffix, so money 5 reads "+5金币". The
        // plus sign is fixed in the code and is not taken from the data.
        bold.setText("+" + bean.getMoney() + "金币");
        // This call uses the plain load instead of loadRound; the target view is a
        // CircleImageView.
        GlideUtil.load(getContext(), bean.getT_img(), head);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.mine_task_item, parent);
        return new ViewHolder(view);
    }
}
