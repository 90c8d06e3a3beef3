// Stand-in for the RongCloud IMKit conversation-list adapter: rc_item_conversation rows whose content
// comes from the row provider of the conversation type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {
    private OnPortraitItemClick onPortraitItemClick;

    public ConversationListAdapter(Context context) {
        super(context);
    }

    public void setOnPortraitItemClick(OnPortraitItemClick listener) {
        onPortraitItemClick = listener;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, final UIConversation data) {
        IContainerItemProvider provider = RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
        if (provider != null) provider.bindView(((ProviderContainerView) findViewById(v, R.id.rc_content)).inflate(provider), position, data);
        AsyncImageView portrait = findViewById(v, R.id.rc_left);
        portrait.setAvatar(data.getIconUrl() == null ? null : data.getIconUrl().toString(), R.drawable.rc_default_portrait);
        // Only clicks are wired, so onPortraitItemLongClick is never called here; IMKit calls it
        // on a long press of the portrait.
        portrait.setOnClickListener(view -> {
            if (onPortraitItemClick != null) onPortraitItemClick.onPortraitItemClick(view, data);
        });
        TextView unread = findViewById(v, R.id.rc_unread_message);
        unread.setVisibility(data.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(data.getUnReadMessageCount()));
    }

    public interface OnPortraitItemClick {
        void onPortraitItemClick(View view, UIConversation data);

        boolean onPortraitItemLongClick(View view, UIConversation data);
    }
}
