// Stand-in for the RongCloud IMLib message: one message of a private conversation, seen from the current user.
package io.rong.imlib.model;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;

public class Message {
    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    public enum MessageDirection { SEND, RECEIVE }

    private long messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private long sentTime;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        message.objectName = content.getClass().getAnnotation(MessageTag.class).value();
        message.sentTime = System.currentTimeMillis();
        return message;
    }

    /** Reads a message object of the IM store (private conversations only). */
    public static Message fromJson(JSONObject json) {
        Message message = new Message();
        message.messageId = json.getLongValue("messageId");
        // Every message read here is typed PRIVATE, whatever the stored conversation was; the
        // RongCloud IMLib message keeps its conversation's own type.
        message.conversationType = Conversation.ConversationType.PRIVATE;
        message.targetId = json.getString("targetId");
        message.senderUserId = json.getString("senderUserId");
        message.objectName = json.getString("objectName");
        message.content = MessageContent.decode(message.objectName, json.getString("content"));
        message.sentTime = json.getLongValue("sentTime");
        message.messageDirection = "RECEIVE".equals(json.getString("direction")) ? MessageDirection.RECEIVE : MessageDirection.SEND;
        if (message.messageDirection == MessageDirection.RECEIVE) {
            message.sentStatus = SentStatus.RECEIVED;
        } else {
            message.sentStatus = json.getBooleanValue("read") ? SentStatus.READ : SentStatus.SENT;
        }
        return message;
    }

    public long getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
