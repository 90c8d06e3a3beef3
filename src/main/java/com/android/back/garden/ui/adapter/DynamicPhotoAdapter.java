/*
 * Binds a grid of photo URLs as square cells whose side is computed from the screen width, the
 * column count and two spacing dimensions. Taps on a photo are forwarded with its position through
 * the inherited item listener.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class DynamicPhotoAdapter extends RecyclerBaseAdapter<String> {
    private int eachW;

    /**
     * columnCount must be at least 1. The eachW field then holds the cell width.
     */
    public DynamicPhotoAdapter(Context context, List<String> dataList, int columnCount) {
        super(context, dataList);
        // The dp40 dimension plus one dp10 gap for each space between columns is taken off the
        // screen width, and the rest is split with integer division. For 3 columns, 1080 px
        // screen, dp40 of 120 px and dp10 of 30 px give (1080 - 180) / 3 = 300.
        this.eachW = (StatusBarUtils.getScreenWidth(getContext()) - (getContext()
                .getResources().getDimensionPixelOffset(R.dimen.dp40)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.dp10)
                * (columnCount - 1))) / columnCount;
    }

    @Override
    protected void bindDataForView(ViewHolder holder, String photoUrl, int position) {
        ImageView dImg = holder.getView(R.id.dp_img);
        ViewGroup.LayoutParams viewParams = holder.itemView.getLayoutParams();
        viewParams.width = eachW;
        viewParams.height = eachW;
        holder.itemView.setLayoutParams(viewParams);

        // The computed cell width is also passed to the round loader in place of a dimension
        // resource.
        GlideUtil.loadRound(getContext(), photoUrl, eachW, dImg);
        dImg.setOnClickListener(v -> {
            if (onRecyclerItemListener != null) {
                onRecyclerItemListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_dynamic_photo, parent);
        return new ViewHolder(view);
    }
}
