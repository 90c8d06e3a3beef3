// Stand-in for the RongCloud IMKit conversation list: pages the IM store's conversations into the adapter of
// onResolveAdapter, reloads on resume, on connect and on each received message, and routes row and portrait clicks to
// RongIM's ConversationListBehaviorListener (row click opens the chat unless the listener handles it).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    protected static final String TAG = "ConversationListFragment";
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private Uri uri;
    private EventBus eventBus;
    private ConversationListAdapter adapter;
    private boolean loading, hasMore;

    /** rong://<package>/conversationlist?private=false&...: the conversation types to list. */
    public void setUri(Uri uri) {
        this.uri = uri;
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) types.add(type);
        }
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
        // Builds a bare ListView in code, unlike the SDK fragment, which inflates its own layout.
        ListView list = new ListView(getContext());
        List<View> headers = onAddHeaderView();
        if (headers != null) for (View header : headers) list.addHeaderView(header);
        adapter = onResolveAdapter(getContext());
        adapter.setOnPortraitItemClick(new ConversationListAdapter.OnPortraitItemClick() {
            @Override
            public void onPortraitItemClick(View view, UIConversation data) {
                RongIM.ConversationListBehaviorListener listener = behaviorListener();
                if (listener != null) listener.onConversationPortraitClick(getActivity(), data.getConversationType(), data.getConversationTargetId());
            }

            @Override
            public boolean onPortraitItemLongClick(View view, UIConversation data) {
                RongIM.ConversationListBehaviorListener listener = behaviorListener();
                return listener != null && listener.onConversationPortraitLongClick(getActivity(), data.getConversationType(), data.getConversationTargetId());
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation data = (UIConversation) parent.getItemAtPosition(position);
            RongIM.ConversationListBehaviorListener listener = behaviorListener();
            if (data != null && (listener == null || !listener.onConversationClick(getActivity(), view, data))) {
                RongIM.getInstance().startConversation(getActivity(), data.getConversationType(), data.getConversationTargetId(), data.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            UIConversation data = (UIConversation) parent.getItemAtPosition(position);
            RongIM.ConversationListBehaviorListener listener = behaviorListener();
            return data != null && listener != null && listener.onConversationLongClick(getActivity(), view, data);
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && total > 0 && first + visible >= total) load(true);
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load(false);
    }

    @Override
    public void onDestroy() {
        if (eventBus != null) eventBus.unregister(this);
        super.onDestroy();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    protected List<View> onAddHeaderView() {
        return null;
    }

    /** First page (loadMore false) or the page after the last row. */
    public void getConversationList(Conversation.ConversationType[] conversationTypes,
                                    final IHistoryDataResultCallback<List<Conversation>> callback, boolean loadMore) {
        long timestamp = loadMore && adapter.getCount() > 0 ? adapter.getItem(adapter.getCount() - 1).getUIConversationTime() : 0;
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                callback.onResult(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError();
            }
        }, timestamp, 30, conversationTypes);
    }

    public void onUIConversationCreated(UIConversation uiConversation) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) adapter.getItem(i).updateConversation(userInfo);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event.getLeft() == 0) load(false);
    }

    /** The store answers only once connected, so the list loads again then. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) load(false);
    }

    protected boolean shouldFilterConversation(Conversation.ConversationType type, String targetId) {
        return uri != null && !types.contains(type);
    }

    private RongIM.ConversationListBehaviorListener behaviorListener() {
        return RongContext.getInstance().getConversationListBehaviorListener();
    }

    private void load(final boolean loadMore) {
        if (adapter == null || loading && loadMore) return;
        loading = true;
        hasMore = false;
        getConversationList(types.toArray(new Conversation.ConversationType[0]), new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                loading = false;
                if (!loadMore) adapter.removeAll();
                for (Conversation conversation : conversations) {
                    UIConversation ui = UIConversation.obtain(conversation);
                    onUIConversationCreated(ui);
                    adapter.add(ui);
                }
                hasMore = !conversations.isEmpty();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                loading = false;
            }
        }, loadMore);
    }
}
