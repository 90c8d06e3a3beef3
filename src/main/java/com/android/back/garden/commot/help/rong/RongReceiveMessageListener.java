/*
 * Receives incoming messages from the Rong client. Messages in SYSTEM conversations return true
 * and are marked as handled here, which stops the SDK's default processing for them. All others
 * return false, so the SDK handles them as usual.
 */
package com.android.back.garden.commot.help.rong;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int left) {
        String senderUserId = message.getSenderUserId();
        MessageContent content = message.getContent();
        String objectName = message.getObjectName();
        // Conversation types are matched by name; the left count of messages still pending is not
        // looked at.
        if (message.getConversationType().getName().equals(Conversation.ConversationType.SYSTEM.getName())) {
            //系统信息处理
            return true;
        }
        return false;
    }
}
