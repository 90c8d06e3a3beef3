package com.android.back.garden.ui.fragment.message;

import android.content.Context;
import android.net.Uri;

import com.android.back.garden.ui.adapter.RongMessageListAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 会话页面 of ChatActivity: the chat with the app's message list adapter, plus sending the camera
 * photo and emptying the shown messages after the history was cleared.
 */
public class RongConversationFragment extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new RongMessageListAdapter(context);
    }

    /**
     * Sends the photo that CameraPluginEx took to this conversation.
     */
    public void sendImage(Uri localImage) {
        if (getTargetId() == null) return;
        RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(), ImageMessage.obtain(localImage)), null);
    }

    /**
     * Empties the shown messages (清空聊天记录).
     */
    public void clearAdapter() {
        MessageListAdapter adapter = getMessageAdapter();
        if (adapter != null) {
            adapter.removeAll();
            adapter.notifyDataSetChanged();
        }
    }
}
