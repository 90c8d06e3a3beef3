// Stand-in for the RongCloud IMKit list row model: a conversation with the title and portrait of its
// row provider and the summary of its last message.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Several getters return fixed values in this stub: isTop is always false, getMentionedFlag always
 * false, getNotificationStatus always NOTIFY and getUnReadType always REMIND_WITH_COUNTING. In
 * IMKit, the row model takes each of these from the conversation.
 */
public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private long time;
    private int unreadCount;
    private String senderId;
    private Message.SentStatus sentStatus;
    private MessageContent messageContent;
    private Spannable content;
    private String extra;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.time = conversation.getSentTime();
        ui.unreadCount = conversation.getUnreadMessageCount();
        ui.title = ui.targetId;
        RongContext context = RongContext.getInstance();
        IContainerItemProvider.ConversationProvider provider = context.getConversationTemplate(ui.conversationType.getName());
        if (provider != null) {
            ui.title = provider.getTitle(ui.targetId);
            ui.iconUrl = provider.getPortraitUri(ui.targetId);
        }
        Message latest = conversation.getLatestMessage();
        if (latest != null) {
            ui.senderId = latest.getSenderUserId();
            ui.sentStatus = latest.getSentStatus();
            ui.messageContent = latest.getContent();
            ui.content = context.getContentSummary(ui.messageContent);
        }
        return ui;
    }

    /** Takes the new name and portrait when the card is this conversation's peer. */
    public void updateConversation(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null && userInfo.getUserId().equals(targetId)) {
            title = userInfo.getName();
            iconUrl = userInfo.getPortraitUri();
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public long getUIConversationTime() {
        return time;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public UnreadRemindType getUnReadType() {
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    public boolean isTop() {
        return false;
    }

    /** Drafts are not kept. */
    public String getDraft() {
        return null;
    }

    public boolean getMentionedFlag() {
        return false;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return Conversation.ConversationNotificationStatus.NOTIFY;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
