// Stand-in for the RongCloud IMLib conversation: one row of the IM store's conversation list.
package io.rong.imlib.model;

import com.alibaba.fastjson.JSONObject;

public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus { DO_NOT_DISTURB, NOTIFY }

    private String targetId;
    private int unreadMessageCount;
    private long sentTime;
    private Message latest;

    /** Reads a conversation object of the IM store: targetId, unreadCount, sentTime, latest. */
    public static Conversation fromJson(JSONObject json) {
        Conversation conversation = new Conversation();
        conversation.targetId = json.getString("targetId");
        conversation.unreadMessageCount = json.getIntValue("unreadCount");
        conversation.sentTime = json.getLongValue("sentTime");
        JSONObject latest = json.getJSONObject("latest");
        conversation.latest = latest == null ? null : Message.fromJson(latest);
        return conversation;
    }

    public ConversationType getConversationType() {
        return ConversationType.PRIVATE;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** The last message, null when the conversation has none left. */
    public Message getLatestMessage() {
        return latest;
    }
}
