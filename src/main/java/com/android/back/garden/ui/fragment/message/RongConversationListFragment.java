package com.android.back.garden.ui.fragment.message;

import android.content.Context;
import android.view.View;

import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.utils.ThreadUtils;
import com.android.back.garden.ui.adapter.RongConversationListAdapter;

import io.rong.common.RLog;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list that pages by sent time, reuses one adapter, attaches per-target extra text
 * from RongUserSp, and ignores received SYSTEM messages.
 */
public class RongConversationListFragment extends ConversationListFragment {

    private long timestamp = 0;

    private RongConversationListAdapter mAdapter;

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // The adapter is created once and reused, so onEventMainThread updates the same adapter
        // the list shows.
        if (mAdapter == null) mAdapter = new RongConversationListAdapter(context);
        return mAdapter;
    }

    @Override
    protected List<View> onAddHeaderView() {
        // No header views.
        return null;
    }

    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback, boolean loadMore) {
        // Paging continues from the sent time of the last loaded conversation
        long startTime = loadMore ? timestamp : 0;
        // Pages hold 30 conversations. A refresh starts from 0 and a load more starts from the
        // stored timestamp.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // If the activity is gone or finishing, the result is dropped and the callback is
                // never called.
                if (getActivity() != null && !getActivity().isFinishing() && callback != null) {
                    List<Conversation> collections = new ArrayList<>();
                    if (conversations != null) {
                        // The timestamp is taken before filtering, so filtered-out conversations
                        // still move the paging point. An empty page leaves it unchanged.
                        if (!conversations.isEmpty())
                            timestamp = conversations.get(conversations.size() - 1).getSentTime();
                        for (Conversation conversation : conversations) {
                            if (!shouldFilterConversation(conversation.getConversationType(), conversation.getTargetId())) {
                                collections.add(conversation);
                            }
                        }
                    }
                    // An empty list is delivered when nothing came back or everything was filtered
                    // out.
                    callback.onResult(collections);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError();
            }
        }, startTime, 30, conversationTypes);

    }

    @Override
    public void onUIConversationCreated(UIConversation uiConversation) {
        super.onUIConversationCreated(uiConversation);
        String targetId = uiConversation.getConversationTargetId();
        // The extra text is keyed by target id and set on every newly created item.
        String extra = RongUserSp.getSingleton().getExtra(targetId);
        uiConversation.setExtra(extra);
    }

    @Override
    public void onEventMainThread(final UserInfo userInfo) {
        // Items are updated on the main thread, where the list adds and removes them. When the
        // name is null, no item changes but the adapter is still notified.
        Runnable updateUserInfo = new Runnable() {
            @Override
            public void run() {
                RLog.i(TAG, "UserInfo " + userInfo.getUserId() + " " + userInfo.getName());
                int count = mAdapter.getCount();
                for (int i = 0; i < count && userInfo.getName() != null; i++) {
                    UIConversation uiConversation = mAdapter.getItem(i);
                    String targetId = uiConversation.getConversationTargetId();
                    String extra = RongUserSp.getSingleton().getExtra(targetId);

                    // The extra text is set again after updateConversation for each item.
                    uiConversation.updateConversation(userInfo);
                    uiConversation.setExtra(extra);
                }
                ThreadUtils.executeMainThread(() -> {
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                });
            }
        };
        ThreadUtils.executeMainThread(updateUserInfo);
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        // SYSTEM messages return before reaching super, so they do not change the list.
        if (message != null && message.getConversationType().getName().equals(Conversation.ConversationType.SYSTEM.getName()))
            return;
        super.onEventMainThread(event);
    }
}
