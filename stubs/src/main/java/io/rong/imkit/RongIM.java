// Stand-in for the RongCloud IMKit facade: connects through RongIMClient, routes sends, receipts, unread counts
// and user info to the kit's screens, and opens the chat through its rong:// conversation uri.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    private final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private MessageInterceptor messageInterceptor;
    private OnSendMessageListener sendMessageListener;
    private boolean messageAttachedUserInfo;
    /** 阅后即焚, switched by DestructPlugin: the messages sent while it is on are burned after reading. */
    private boolean destructMode;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts the kit afresh: ends any earlier session and clears its caches. */
    public static void init(Context context) {
        RongIMClient.getInstance().logout();
        RongContext.init();
        RongUserInfoManager.getInstance().clear();
        INSTANCE.unreadObservers.clear();
        INSTANCE.destructMode = false;
        RongIMClient.init(context);
        RongIMClient.setOnReceiveMessageListener((message, left) -> INSTANCE.onReceived(message, left));
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallbackEx() {
            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                if (callback instanceof RongIMClient.ConnectCallbackEx) {
                    ((RongIMClient.ConnectCallbackEx) callback).OnDatabaseOpened(status);
                }
            }

            @Override
            public void onTokenIncorrect() {
                if (callback != null) callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                if (callback != null) callback.onSuccess(userId);
                INSTANCE.refreshUnreadCount();
                RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
        return INSTANCE;
    }

    /** Ends the session; called off the main thread, it runs there. */
    public void logout() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::logout);
            return;
        }
        RongIMClient.getInstance().logout();
        for (IUnReadMessageObserver observer : new ArrayList<>(unreadObservers)) observer.onCountChanged(0);
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongContext.getInstance().conversationListBehaviorListener = listener;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        RongContext.getInstance().conversationClickListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    /** Chat indicator switches, without effect: the stand-in chat always scrolls to the newest message. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Outgoing messages carry the current user's card (setCurrentUserInfo). */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().currentUserInfo = userInfo;
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** Updates the cached card and tells the open conversation list and chat. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        RongContext context = RongContext.getInstance();
        if (context != null) context.getEventBus().post(userInfo);
    }

    /**
     * Sends through the interceptor (true blocks) and the send listener; the stored message, or the
     * failed one, is posted to the open chat.
     */
    public void sendMessage(Message message, final RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.intercept(message)) return;
        final Message outgoing = sendMessageListener == null ? message : sendMessageListener.onSend(message);
        if (outgoing == null) return;
        outgoing.setSenderUserId(getCurrentUserId());
        if (destructMode) outgoing.getContent().setDestruct(true);
        if (messageAttachedUserInfo && outgoing.getContent().getUserInfo() == null) {
            outgoing.getContent().setUserInfo(RongContext.getInstance().currentUserInfo);
        }
        RongIMClient.getInstance().sendMessage(outgoing, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                if (sendMessageListener != null) sendMessageListener.onSent(sent, null);
                RongContext.getInstance().getEventBus().post(sent);
                if (callback != null) callback.onSuccess(sent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                outgoing.setSentStatus(Message.SentStatus.FAILED);
                // Every failure is reported as UNKNOWN, whatever errorCode the client gave.
                // IMKit's enum has distinct codes for cases such as a blacklist rejection.
                if (sendMessageListener != null) sendMessageListener.onSent(outgoing, SentMessageErrorCode.UNKNOWN);
                RongContext.getInstance().getEventBus().post(outgoing);
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    public boolean isDestructMode() {
        return destructMode;
    }

    public void setDestructMode(boolean destructMode) {
        this.destructMode = destructMode;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, refreshing(callback));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, refreshing(callback));
    }

    /** The count is pushed on every change and once right away. The store counts private chats only. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        // The types argument is ignored: every observer gets the one total from
        // getTotalUnreadCount, where IMKit counts only the given conversation types.
        unreadObservers.add(observer);
        refreshUnreadCount();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. in this app. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean onReceived(Message message, int left) {
        boolean handled = receiveMessageListener != null && receiveMessageListener.onReceived(message, left);
        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, left));
        if (left == 0) refreshUnreadCount();
        return handled;
    }

    private RongIMClient.ResultCallback<Boolean> refreshing(final RongIMClient.ResultCallback<Boolean> callback) {
        return new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                refreshUnreadCount();
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        };
    }

    private void refreshUnreadCount() {
        if (unreadObservers.isEmpty()) return;
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                for (IUnReadMessageObserver observer : new ArrayList<>(unreadObservers)) observer.onCountChanged(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);
    }

    public interface MessageInterceptor {
        /** true blocks the message. */
        boolean intercept(Message message);
    }

    public interface UserInfoProvider {
        /** null = not known yet; the app pushes it later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** null cancels the send. */
        Message onSend(Message message);

        /** errorCode is null after a successful send. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { UNKNOWN }
}
