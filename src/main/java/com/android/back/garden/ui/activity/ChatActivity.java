/*
 * Runs a chat screen for one target: initView reads the target id, title and conversation type
 * from the launching Intent's data URI and points the embedded conversation fragment at a URI
 * rebuilt from them, and initEvent fills a more-menu with clear-history, block and report actions.
 * The activity registers itself as the Rong IM typing-status and send-message listener in
 * initEvent and removes both in onDestroy. Typing events become what-codes posted to ChatHandler,
 * which swaps the toolbar title between the peer's title and a typing notice.
 */
package com.android.back.garden.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.AddBlack;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.AndroidBug5497Workaround;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.fragment.message.RongConversationFragment;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * <p>描述：会话页面</p>
 */
public class ChatActivity extends ToolbarBaseActivity implements RongIMClient.TypingStatusListener, RongIM.OnSendMessageListener {

    /**
     * What-codes for ChatHandler; each one picks the text that handleMessage writes into the
     * t_title view.
     */
    private final static int SET_TARGET_ID_TITLE = 0;//设置标题
    private final static int SET_TEXT_TYPING_TITLE = 1;//对方正在输入
    private final static int SET_VOICE_TYPING_TITLE = 2;//对方正在讲话
    /**
     * Notices shown in place of the title while the peer types text or records voice.
     */
    private static final String TextTypingTitle = "对方正在输入...";
    private static final String VoiceTypingTitle = "对方正在讲话...";

    /**
     * Peer title from the URI's title parameter; it is put back when the peer stops typing.
     */
    private String title;
    RongConversationFragment conversationFragment;
    /**
     * Created in initView and nulled in onDestroy after its queue is cleared.
     */
    private ChatHandler mHandler;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;

    private ActionSheetDialog moreDialog;

    @Override
    protected void initView() {
        Intent intent = getIntent();

        // With no data URI there is no target id or type to parse, so the screen closes before any
        // view is set up.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        AndroidBug5497Workaround.assistActivity(this);

        mHandler = new ChatHandler(this);
        mTargetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        // The last path segment, upper-cased, must equal a ConversationType constant name: for
        // example "private" becomes "PRIVATE". Anything else makes valueOf throw. Locale.US keeps
        // the upper-casing independent of the device language.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        // The activity_chat layout must hold a RongConversationFragment with id conversation,
        // because setUri is called on the result without a null check.
        conversationFragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        // The fragment gets a new URI built from the package name, the lower-cased type name and
        // the target id, so the incoming title parameter is not passed on to it.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        conversationFragment.setUri(uri);
        // Created here, before initEvent adds its items and before the toolbar button can show it.
        moreDialog = new ActionSheetDialog();
    }

    @Override
    protected void initEvent() {
        addTitleLayout(title, R.drawable.icon_more, v -> moreDialog.show(getSupportFragmentManager()));
        // Clearing history deletes the messages of the PRIVATE conversation with the target. On
        // success it also empties the fragment's adapter, so the visible list goes blank without a
        // reload.
        moreDialog.addItem("清空聊天记录", v -> RongIMClient.getInstance()
                .deleteMessages(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        ToastUtils.show("已清空聊天记录");
                        if (conversationFragment != null) {
                            conversationFragment.clearAdapter();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtils.show(errorCode.getMessage() + " " + "code: " + errorCode.getValue());
                    }
                }))
                .addItem("拉黑", v -> new AlertDialog(getContext()).setTitle("温馨提示").setMsg("确定拉黑该用户信息吗？")
                .setNegativeButton("取消", null).setPositiveButton("确定", v1 -> addBlack()).show())
                .addItem("匿名举报", v -> ReportActivity.startThis(getContext(), mTargetId));

        // Both listeners are registered globally with this activity, which is why onDestroy sets
        // them back to null.
        RongIMClient.setTypingStatusListener(this);
        RongIM.getInstance().setSendMessageListener(this);
    }

    /**
     * 添加拉黑
     */
    private void addBlack() {
        // Posts the target as user_id to the block endpoint, with a progress dialog that stays up
        // until the request answers.
        showProgress("", false, true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", mTargetId);
        OkHttpUtils.post(getContext(), true, Url.addBlack, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The local conversation is removed without waiting for its callback, whose result
                // is only logged. The toast, event and finish follow at once.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.d("删除该用户会话----成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.d("删除该用户会话----失败：" + errorCode.getMessage());

                    }
                });
                ToastUtils.show("成功拉黑 " + mTargetId);
                dismissProgress();
                // Announces the blocked id to EventBus subscribers before the screen closes.
                EventBusUtils.postEvent(new AddBlack(mTargetId));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the progress dialog goes away; the screen stays open.
                dismissProgress();
            }
        });
    }

    @Override
    public void onTypingStatusChanged(Conversation.ConversationType
                                              conversationType, String targetId, Collection<TypingStatus> typingStatusSet) {
        Logger.d("监听对方聊天的状态: " + conversationType + "\t" + targetId + "\t" + typingStatusSet.size());

        //只取第一个正在输入的状态
        if (conversationType.equals(mConversationType) && targetId.equals(mTargetId)) {
            // A non-empty set means the peer is typing. Only its first entry's content type is
            // compared with the MessageTag values of TextMessage and VoiceMessage; any other type
            // leaves the title as it is.
            if (typingStatusSet.size() > 0) {
                String key = typingStatusSet.iterator().next().getTypingContentType();
                MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);

                if (key.equals(textTag.value())) {
                    mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                } else if (key.equals(voiceTag.value())) {
                    mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                }

            } else {
                // An empty set means typing stopped, so the original title comes back.
                mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops queued title changes so none run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        RongIMClient.setTypingStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);

        super.onDestroy();
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_chat;
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity
     * alive. Once the activity is collected, messages are ignored.
     */
    private static class ChatHandler extends Handler {
        private WeakReference<ChatActivity> weakReference;

        public ChatHandler(ChatActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            ChatActivity activity = weakReference.get();
            if (activity == null) return;
            // Unknown what-codes match no case and change nothing.
            switch (msg.what) {
                case SET_TARGET_ID_TITLE:
                    ((TextView) activity.findViewById(R.id.t_title)).setText(activity.title);
                    break;
                case SET_TEXT_TYPING_TITLE:
                    ((TextView) activity.findViewById(R.id.t_title)).setText(TextTypingTitle);
                    break;
                case SET_VOICE_TYPING_TITLE:
                    ((TextView) activity.findViewById(R.id.t_title)).setText(VoiceTypingTitle);
                    break;
            }
        }
    }

    /**
     * Passes every outgoing message on unchanged.
     */
    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }
}
