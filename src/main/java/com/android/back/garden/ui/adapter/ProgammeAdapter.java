/*
 * Binds ChioceBean entries into progamme_item rows, loading each entry's image into the top
 * ImageView and its title into the text view. These rows get no click handling.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.ChioceBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class ProgammeAdapter extends RecyclerBaseAdapter<ChioceBean> {

    public ProgammeAdapter(Context c, List<ChioceBean> data) {
        super(c, data);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, ChioceBean item, int position) {

        ImageView topIm = holder.getView(R.id.im_top);
        TextView gameTv = holder.getView(R.id.tv_game);

        // GlideUtil.load is used here rather than the loadRound call the other adapters use, and
        // it is given no size.
        GlideUtil.load(getContext(),item.getImg(),topIm);
        gameTv.setText(item.getTitle());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.progamme_item, parent));
    }
}
