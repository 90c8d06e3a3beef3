// Stand-in for the RongCloud IMKit context: the registered row and bubble providers, the click listeners,
// and the event bus that carries receipts and user-info refreshes to the open kit screens.
package io.rong.imkit;

import android.text.Spannable;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static RongContext sContext;

    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    RongIM.ConversationListBehaviorListener conversationListBehaviorListener;
    RongIM.ConversationClickListener conversationClickListener;
    UserInfo currentUserInfo;

    static void init() {
        sContext = new RongContext();
    }

    /** null before RongIM.init. */
    public static RongContext getInstance() {
        return sContext;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    /** The row provider of a conversation type name ("private"), or null. */
    public IContainerItemProvider.ConversationProvider getConversationTemplate(String typeName) {
        return conversationTemplates.get(typeName);
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The bubble provider of a message body class, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = getMessageTemplate(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** The list summary of a message body, from its bubble provider; null without one. */
    @SuppressWarnings("unchecked")
    public Spannable getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : getMessageTemplate(content.getClass());
        return provider == null ? null : provider.getContentSummary(content);
    }
}
