// Stand-in for the RongCloud IMKit chat adapter: rc_item_message rows, the bubble drawn by the provider
// registered for the message body, portrait and bubble clicks routed to RongIM's ConversationClickListener.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter<Message> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final Message data) {
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        AsyncImageView left = findViewById(v, R.id.rc_left);
        AsyncImageView right = findViewById(v, R.id.rc_right);
        left.setVisibility(send ? View.GONE : View.VISIBLE);
        right.setVisibility(send ? View.VISIBLE : View.GONE);
        ((LinearLayout) findViewById(v, R.id.rc_layout)).setGravity(send ? Gravity.END : Gravity.START);
        findViewById(v, R.id.rc_warning).setVisibility(data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        final RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
        final String userId = data.getSenderUserId();
        final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        AsyncImageView portrait = send ? right : left;
        portrait.setAvatar(userInfo == null || userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString(), R.drawable.rc_default_portrait);
        // Only clicks reach the listener; a long press on the portrait does nothing here, while
        // IMKit passes it to the listener's onUserPortraitLongClick.
        portrait.setOnClickListener(view -> {
            if (listener != null) listener.onUserPortraitClick(view.getContext(), data.getConversationType(), userInfo, userId);
        });

        ProviderContainerView container = findViewById(v, R.id.rc_content);
        final IContainerItemProvider.MessageProvider provider = data.getContent() == null ? null
                : RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        if (provider == null) {
            container.removeAllViews();
            return;
        }
        View bubble = container.inflate(provider);
        provider.bindView(bubble, position, data);
        bubble.setOnClickListener(view -> {
            if (listener == null || !listener.onMessageClick(view.getContext(), view, data)) {
                provider.onItemClick(view, position, data.getContent(), data);
            }
        });
        bubble.setOnLongClickListener(view -> listener != null && listener.onMessageLongClick(view.getContext(), view, data));
    }
}
