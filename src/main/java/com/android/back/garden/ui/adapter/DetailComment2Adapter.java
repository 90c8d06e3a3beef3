/*
 * Binds second-level comments (SecCommentBean) into item_detail_comment2 rows that show the name,
 * content and time, and reports row taps to an optional listener.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.HeaderAndFooterWrapper;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.DetailCommentBean;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;

import java.util.List;

public class DetailComment2Adapter extends HeaderAndFooterWrapper<DetailCommentBean.SecCommentBean> {

    /**
     * May stay null, in which case row taps do nothing.
     */
    private RecyclerBaseAdapter.OnRecyclerItemListener onRecyclerItemListener;

    public void setOnRecyclerItemListener(RecyclerBaseAdapter.OnRecyclerItemListener onRecyclerItemListener) {
        this.onRecyclerItemListener = onRecyclerItemListener;
    }

    public DetailComment2Adapter(Context context, List<DetailCommentBean.SecCommentBean> list) {
        super(context, list);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, DetailCommentBean.SecCommentBean commentBean, int position) {
        TextView dcName = holder.getView(R.id.dc_name);
        TextView dcContent = holder.getView(R.id.dc_content);
        TextView dcTime = holder.getView(R.id.dc_time);
        TextView dcReply = holder.getView(R.id.dc_reply);

        dcName.setText(commentBean.pl_nickname);
        dcContent.setText(commentBean.content);
        // create_time holds seconds as a string and is scaled to milliseconds before formatting,
        // so "60" becomes 60000.
        long time = NumberUtils.toLong(commentBean.create_time) * 1000L;
        dcTime.setText(TimeUtils.longToYMDHMS(time));

        // The tapped view and this row's position are passed on; the position is the one captured
        // at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerItemListener != null)
                onRecyclerItemListener.onItemClick(v, position);
        });
    }

    @Override
    protected ViewHolder bindCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_detail_comment2, parent);
        return new ViewHolder(view);
    }
}
