/*
 * Shows a post's comments, each with its author's avatar, name, text, time, a reply button and a
 * nested list of second-level comments. The inherited header/footer wrapper does the full bind and
 * calls bindDataForView for each comment row. A "comment2" payload rebuilds only the nested list.
 * Reply taps go to onReplyListener with the comment's position, and taps on a nested reply go to
 * onItemSecondaryListener with both the comment position and the reply's position.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.HeaderAndFooterWrapper;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.bean.DetailCommentBean;
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.TimeUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.listener.OnItemSecondaryListener;

import java.util.List;

public class DetailCommentAdapter extends HeaderAndFooterWrapper<DetailCommentBean> {
    /**
     * Optional callback for the reply button; when it is null, taps on reply do nothing.
     */
    private RecyclerBaseAdapter.OnRecyclerItemListener onReplyListener;
    /**
     * Optional callback for taps on second-level comments; it receives the parent comment index
     * first and the nested row index second.
     */
    private OnItemSecondaryListener onItemSecondaryListener;

    public DetailCommentAdapter(Context context, List<DetailCommentBean> detailCommentList) {
        super(context, detailCommentList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the row gets a full rebind through the wrapper. With any payload only
        // the nested list is refreshed, so the avatar, name and text stay as they were.
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            String type = String.valueOf(payloads.get(0));
            // Adapter positions count header rows, so the header count is subtracted to index the
            // data list; with one header, adapter position 3 maps to comment index 2.
            int adjustPosition = position - getHeadersCount();
            DetailCommentBean detailComment = getItem(adjustPosition);
            // Only the first payload is read, and only the value "comment2" triggers work; any
            // other payload leaves the row unchanged.
            if ("comment2".equals(type)) {
                RecyclerView comment2List = holder.getView(R.id.dc_comment2List);
                List<DetailCommentBean.SecCommentBean> sec_comment = detailComment.sec_comment;
                // A comment with a null or empty second-level list hides the nested view, so a
                // recycled row does not keep showing another comment's replies.
                if (CollectionUtils.isEmpty(sec_comment)) {
                    comment2List.setVisibility(View.GONE);
                } else {
                    comment2List.setVisibility(View.VISIBLE);
                    // A new layout manager and a new adapter are built on every refresh. Nested
                    // scrolling is turned off so the outer list handles scrolling.
                    comment2List.setLayoutManager(new LinearLayoutManager(getContext()));
                    comment2List.setNestedScrollingEnabled(false);
                    comment2List.setFocusableInTouchMode(false);
                    comment2List.requestFocus();
                    DetailComment2Adapter comment2Adapter = new DetailComment2Adapter(getContext(), sec_comment);
                    comment2List.setAdapter(comment2Adapter);
                    comment2Adapter.setOnRecyclerItemListener((v, replyPosition) -> {
                        if (onItemSecondaryListener != null) {
                            // Sends the header-adjusted index, which matches what getItem used
                            // above.
                            onItemSecondaryListener.onItemClick(adjustPosition, replyPosition);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected ViewHolder bindCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getView(R.layout.item_detail_comment, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void bindDataForView(ViewHolder holder, DetailCommentBean detailComment, int position) {
        ImageView dcHead = holder.getView(R.id.dc_head);
        TextView dcName = holder.getView(R.id.dc_name);
        TextView dcContent = holder.getView(R.id.dc_content);
        TextView dcTime = holder.getView(R.id.dc_time);
        TextView dcReply = holder.getView(R.id.dc_reply);
        RecyclerView dcComment2List = holder.getView(R.id.dc_comment2List);

        GlideUtil.loadRound(getContext(), detailComment.head_pic, R.dimen.dp50, dcHead);
        dcName.setText(detailComment.nickname);
        dcContent.setText(detailComment.content);
        // The stored creation time is multiplied by 1000 before formatting, so it is taken as
        // seconds; 1600000000 becomes 1600000000000 milliseconds. A value NumberUtils cannot parse
        // goes in as whatever toLong returns.
        long time = NumberUtils.toLong(detailComment.one_create_time) * 1000L;
        dcTime.setText(TimeUtils.longToYMDHMS(time));
        List<DetailCommentBean.SecCommentBean> sec_comment = detailComment.sec_comment;
        if (CollectionUtils.isEmpty(sec_comment)) {
            dcComment2List.setVisibility(View.GONE);
        } else {
            dcComment2List.setVisibility(View.VISIBLE);
            dcComment2List.setLayoutManager(new LinearLayoutManager(getContext()));
            dcComment2List.setNestedScrollingEnabled(false);
            dcComment2List.setFocusableInTouchMode(false);
            dcComment2List.requestFocus();
            // Same nested-list setup as the payload path, so a full bind and a partial refresh end
            // up with the same view state.
            DetailComment2Adapter comment2Adapter = new DetailComment2Adapter(getContext(), sec_comment);
            dcComment2List.setAdapter(comment2Adapter);
            comment2Adapter.setOnRecyclerItemListener((v, replyPosition) -> {
                if (onItemSecondaryListener != null) {
                    // Uses the position that the wrapper passed into bindDataForView, not one
                    // recomputed from the header count.
                    onItemSecondaryListener.onItemClick(position, replyPosition);
                }
            });
        }

        // A tap on the avatar opens that commenter's user details, using their member id and sex.
        dcHead.setOnClickListener(v ->
                UserDetailsActivity.startThis(getContext(), detailComment.m_id, detailComment.sex));
        dcReply.setOnClickListener(v -> {
            if (onReplyListener != null) {
                onReplyListener.onItemClick(v, position);
            }
        });
    }


    public void setOnItemSecondaryListener(OnItemSecondaryListener onItemSecondaryListener) {
        this.onItemSecondaryListener = onItemSecondaryListener;
    }

    public void setOnReplyListener(RecyclerBaseAdapter.OnRecyclerItemListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }
}
