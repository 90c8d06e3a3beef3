/*
 * Binds a row of liker avatars: each item is a circular picture loaded at the dp24 size, and
 * tapping it opens that user's detail screen with their id and sex.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.HeadPicGoodBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.UserDetailsActivity;

import java.util.List;

public class DetailLikeAdapter extends RecyclerBaseAdapter<HeadPicGoodBean> {

    public DetailLikeAdapter(Context context, List<HeadPicGoodBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, HeadPicGoodBean headPicGood, int position) {
        // The item view itself is cast to ImageView, so item_detail_like must have an ImageView as
        // its root or binding throws ClassCastException.
        ImageView imageView = (ImageView) holder.itemView;
        GlideUtil.loadCircle(getContext(), headPicGood.pic, R.dimen.dp24, imageView);
        imageView.setOnClickListener(v ->
                UserDetailsActivity.startThis(getContext(), headPicGood.id, headPicGood.sex));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_detail_like, parent);
        return new ViewHolder(view);
    }
}
