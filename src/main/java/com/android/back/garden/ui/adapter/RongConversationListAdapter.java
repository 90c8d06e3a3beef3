/*
 * Replaces RongIM's conversation list rows with the app's rc_item_conversation layout. newView
 * inflates a row and stores a ViewHolder in its tag. bindView reads that tag and lets the Rong
 * provider registered for the conversation type draw the content area. It then sets the background
 * for pinned conversations, the avatar with a default chosen by type, and the unread badge.
 * Portrait taps and long taps go to the listener set through setOnPortraitItemClick.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class RongConversationListAdapter extends ConversationListAdapter {

    Context mContext;

    LayoutInflater mInflater;

    private OnPortraitItemClick mOnPortraitItemClick;

    @Override
    public long getItemId(int position) {
        UIConversation uiConversation = this.getItem(position);
        return uiConversation == null?0L:uiConversation.hashCode();
    }

    public RongConversationListAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setOnPortraitItemClick(OnPortraitItemClick listener) {
        this.mOnPortraitItemClick = listener;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // bindView casts the tag set here, so each row must come from this method before it is
        // bound.
        View result = this.mInflater.inflate(R.layout.rc_item_conversation, group, false);
        RongConversationListAdapter.ViewHolder holder = new RongConversationListAdapter.ViewHolder();
        holder.layout = this.findViewById(result, R.id.rc_item_conversation);
        holder.leftUnReadView = this.findViewById(result, R.id.rc_unread_view_left);
        holder.leftImageView = (AsyncImageView)this.findViewById(result, R.id.rc_left);
        holder.contentView = (ProviderContainerView)this.findViewById(result, R.id.rc_content);
        holder.unReadMsgCount = (TextView)this.findViewById(result, R.id.rc_unread_message);
        holder.unReadMsgCountIcon = (ImageView)this.findViewById(result, R.id.rc_unread_message_icon);
        result.setTag(holder);
        return result;
    }

    @Override
    protected void bindView(View v, final int position, final UIConversation data) {
        RongConversationListAdapter.ViewHolder holder = (RongConversationListAdapter.ViewHolder)v.getTag();
        // The provider is looked up in RongContext by the name of the conversation type and
        // inflated into the content container. The middle of the row is therefore drawn by the
        // registered template, not by this class.
        final IContainerItemProvider provider = RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
        provider.bindView(holder.contentView.inflate(provider), position, data);
        // Pinned conversations get the rc_conversation_top_bg color. Every other row is reset to
        // rc_text_color_primary_inverse, which recycled rows need.
        if(data.isTop()) {
            holder.layout.setBackgroundColor(this.mContext.getResources().getColor(R.color.rc_conversation_top_bg));
        } else {
            holder.layout.setBackgroundColor(this.mContext.getResources().getColor(R.color.rc_text_color_primary_inverse));
        }

        // Group and discussion conversations use their own default portraits, and every other type
        // uses rc_default_portrait. The chosen default is passed to setAvatar whether or not an
        // icon URL exists.
        final int defaultId;
        if(data.getConversationType() == Conversation.ConversationType.GROUP) {
            defaultId = R.drawable.rc_default_group_portrait;
        } else if(data.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            defaultId = R.drawable.rc_default_discussion_portrait;
        } else {
            defaultId = R.drawable.rc_default_portrait;
        }

        // Listeners are set again on each bind so they capture this row's data. The long-click
        // handler returns true, which consumes the event even when no listener is set.
        holder.leftImageView.setOnClickListener(view -> {
            if(mOnPortraitItemClick != null) {
                mOnPortraitItemClick.onPortraitItemClick(view, data);
            }

        });
        holder.leftImageView.setOnLongClickListener(view -> {
            if(mOnPortraitItemClick != null) {
                mOnPortraitItemClick.onPortraitItemLongClick(view, data);
            }

            return true;
        });
        if(data.getIconUrl() != null) {
            holder.leftImageView.setAvatar(data.getIconUrl().toString(), defaultId);
        } else {
            holder.leftImageView.setAvatar((String)null, defaultId);
        }

        // Whenever there are unread messages, the icon shows. With REMIND_WITH_COUNTING, the count
        // appears on bg_unread_count, and counts above 99 are replaced by the
        // rc_message_unread_count string: 5 shows "5", while 150 shows that string. Any other
        // remind type hides the count and shows the no-count drawable. A count of 0 or less hides
        // both views.
        if(data.getUnReadMessageCount() > 0) {
            holder.unReadMsgCountIcon.setVisibility(View.VISIBLE);
            if(data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                holder.unReadMsgCount.setVisibility(View.VISIBLE);
            } else {
                holder.unReadMsgCount.setVisibility(View.GONE);
            }

            if(data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                if(data.getUnReadMessageCount() > 99) {
                    holder.unReadMsgCount.setText(this.mContext.getResources().getString(R.string.rc_message_unread_count));
                } else {
                    holder.unReadMsgCount.setText(String.valueOf(data.getUnReadMessageCount()));
                }

                holder.unReadMsgCountIcon.setImageResource(R.drawable.bg_unread_count);
            } else {
                holder.unReadMsgCount.setVisibility(View.GONE);
                holder.unReadMsgCountIcon.setImageResource(R.drawable.rc_unread_remind_without_count);
            }
        } else {
            holder.unReadMsgCountIcon.setVisibility(View.GONE);
            holder.unReadMsgCount.setVisibility(View.GONE);
        }

    }

    /**
     * Row view cache that newView stores in each row's tag and bindView reads back.
     */
    class ViewHolder {
        View layout;
        AsyncImageView leftImageView;
        TextView unReadMsgCount;
        ImageView unReadMsgCountIcon;
        ProviderContainerView contentView;
        View leftUnReadView;

        ViewHolder() {
        }
    }
}
