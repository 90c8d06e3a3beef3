// Stand-in for the RongCloud IMKit conversation screen: the messages of one private chat from the IM store,
// kept live by the received and sent messages, with the RongExtension input bar sending text through RongIM.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongExtension.IExtensionClickListener {
    private static final String TAG = "ConversationFragment";
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EventBus eventBus;
    private MessageListAdapter adapter;
    private ListView list;
    private RongExtension extension;

    /** rong://<package>/conversation/<type>?targetId=..: the chat to show. */
    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        if (extension != null) start();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RongContext.getInstance() != null) {
            eventBus = RongContext.getInstance().getEventBus();
            eventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        list = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getContext());
        list.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        if (conversationType != null) start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null) RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    @Override
    public void onDestroy() {
        if (eventBus != null) eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Sends the text exactly as given, even when it is blank. IMKit skips empty or
        // whitespace-only input and attaches any @mentions.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (show(event.getMessage()) && isResumed()) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    /** A message this user sent (stored, or failed). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        show(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void start() {
        extension.setConversation(conversationType, targetId);
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                List<Message> shown = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i));
                adapter.removeAll();
                adapter.addCollection(messages);
                for (Message message : shown) show(message); // sent or received while the history loaded
                adapter.notifyDataSetChanged();
                list.setSelection(adapter.getCount() - 1);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.e(TAG, "messages of " + targetId + ": " + errorCode.getMessage());
            }
        });
    }

    /** Adds the message when it belongs to this chat and is not shown yet. */
    private boolean show(Message message) {
        if (adapter == null || message.getConversationType() != conversationType || !message.getTargetId().equals(targetId)) return false;
        for (int i = 0; i < adapter.getCount() && message.getMessageId() > 0; i++) {
            if (adapter.getItem(i).getMessageId() == message.getMessageId()) return true;
        }
        adapter.add(message);
        adapter.notifyDataSetChanged();
        list.setSelection(adapter.getCount() - 1);
        return true;
    }
}
