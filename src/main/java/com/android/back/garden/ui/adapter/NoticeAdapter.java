/*
 * Binds NoticeBean rows from item_notice: a round image, the title, the time, the message text and
 * an unread count badge. Row taps go to the base adapter's onRecyclerItemListener with the bound
 * position.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.NoticeBean;
import com.android.back.garden.commot.utils.glide.GlideUtil;

import java.util.List;

public class NoticeAdapter extends RecyclerBaseAdapter<NoticeBean> {
    public NoticeAdapter(Context c, List<NoticeBean> data) {
        super(c, data);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, NoticeBean item, int position) {
        ImageView n_img = holder.getView(R.id.n_img);
        TextView n_unRead = holder.getView(R.id.n_unRead);
        TextView n_title = holder.getView(R.id.n_title);
        TextView n_time = holder.getView(R.id.n_time);
        TextView n_content = holder.getView(R.id.n_content);
        GlideUtil.loadRound(getContext(), item.msg_img, R.dimen.dp48, n_img);
        String msg_num = item.msg_num;
        // The badge shows only for a non-empty count other than "0". For example "3" shows it,
        // while "0", "" or null hide it.
        boolean unReadShow = !TextUtils.isEmpty(msg_num) && !"0".equals(msg_num);
        n_unRead.setVisibility(unReadShow?View.VISIBLE:View.GONE);
        n_unRead.setText(msg_num);
        n_title.setText(item.title);
        n_time.setText(item.create_time);
        n_content.setText(item.msg_title);
        holder.itemView.setOnClickListener(view -> {
            // Hiding the badge changes only the view and leaves msg_num as it is, so the badge
            // shows again the next time this item is bound.
            n_unRead.setVisibility(View.GONE);
            if (onRecyclerItemListener != null) {
                onRecyclerItemListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getView(R.layout.item_notice, parent));
    }
}
