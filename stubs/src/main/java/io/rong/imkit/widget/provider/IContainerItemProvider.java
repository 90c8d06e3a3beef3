// Stand-in for the RongCloud IMKit item providers: a conversation-row provider and a chat-bubble provider.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    interface ConversationProvider<T> extends IContainerItemProvider<T> {
        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }

    /** Draws one kind of message body, named by the subclass's @ProviderTag(messageContent = ...). */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<Message> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, Message message) {
            bindView(v, position, (K) message.getContent(), message);
        }

        public abstract void bindView(View v, int position, K content, Message message);

        /** The text of the conversation list row when this body is the last message. */
        public abstract Spannable getContentSummary(K data);

        public void onItemClick(View view, int position, K content, Message message) {
        }
    }
}
