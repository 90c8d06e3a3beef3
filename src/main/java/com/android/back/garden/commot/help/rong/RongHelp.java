/*
 * Connects the app to the Rong IM service and installs its UI hooks. connect reads the token
 * cached in SharedPreferences under "ryToken". If there is no token, or if the connect attempt
 * reports an error, getRyToken posts to the server, stores the returned ry_token and calls connect
 * again. A failed request is retried every 4 seconds, so the two methods form a loop that ends
 * only on success or on onTokenIncorrect. initRong is independent of that loop: it registers the
 * connection, conversation list, click, receive, send and user-info listeners, swaps the default
 * extension module for RongExtensionModule, and registers the custom conversation and message
 * templates.
 */
package com.android.back.garden.commot.help.rong;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.app.Url;
import com.android.back.garden.commot.help.rong.provider.RongPrivateConversationProvider;
import com.android.back.garden.commot.help.rong.provider.RongTextProvider;
import com.android.back.garden.commot.help.rong.provider.RongVoiceProvider;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.UserDetailsActivity;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongHelp {
    private static final String TAG = "RongHelp";
    /**
     * new Handler() binds to the Looper of the thread that first loads this class. That thread
     * must have one, or the class fails to initialise; delayed retries run on that thread.
     */
    private static Handler mHandler = new Handler();

    public static void connect(final Context context) {
        // An empty string is the default, so a missing key is treated the same as an empty token.
        String ryToken = SPUtils.getString(context, "ryToken", "");
        if (TextUtils.isEmpty(ryToken)) {
            getRyToken(context);
            return;
        }
        // The connect call is asynchronous; its result arrives only through the callbacks below.
        RongIM.connect(ryToken, new RongIMClient.ConnectCallbackEx() {

            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                //消息数据库打开
                Log.d(TAG, "OnDatabaseOpened: " + databaseOpenStatus.getValue());
            }

            @Override
            public void onTokenIncorrect() {
                // This only logs. Unlike onError, no new token is fetched here, so the client
                // stays disconnected until connect is called again.
                Log.d(TAG, "在令牌不正确");
            }

            @Override
            public void onSuccess(String userId) {
                Log.d(TAG, "--onSuccess: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                String errorStr = errorCode.getMessage();
                Log.d(TAG, "--onError: " + errorCode.getValue() + " " + errorStr);
                // Every error code leads to a fresh token request followed by a new connect. The
                // cached token is overwritten only when that request succeeds.
                getRyToken(context);
            }
        });
    }

    /**
     * The request is posted with null parameters. On success the new token is stored under the
     * same "ryToken" key that connect reads, and connect is then run again.
     */
    private static void getRyToken(final Context context) {
        String url = Url.getRyToken;
        OkHttpUtils.post(context, url, null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The response is expected to be a JSON object holding a ry_token field.
                JSONObject object = JSON.parseObject(response);
                String ry_token = object.getString("ry_token");
                SPUtils.putString(context, "ryToken", ry_token);
                connect(context);
            }

            @Override
            public void onFailure(int code, String msg) {
                //4秒后重新获取
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRyToken(context);
                    }
                }, 1000 * 4);
            }
        });
    }

    /**
     * 初始化融云
     */
    public static void initRong() {
        // 设置连接状态变化的监听器.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            // Only CONNECTED does anything: it turns on the new-message and unread-count
            // indicators. Every other state is just logged.
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                Log.e(TAG, "设置连接状态的监听: " + connectionStatus.getValue() + "  " + connectionStatus.getMessage());
                switch (connectionStatus) {

                    case CONNECTED://连接成功。
                        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
                        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
                        break;

                    case DISCONNECTED://断开连接。
                        break;

                    case CONNECTING://连接中。
                        break;

                    case NETWORK_UNAVAILABLE://网络不可用。
                        break;

                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        break;
                }
            }

        });

        RongIM.setConversationListBehaviorListener(
                // 会话列表操作的监听器。
                new RongIM.ConversationListBehaviorListener() {
                    @Override
                    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {//设置头像被点击时需要的逻辑。
                        // Types are compared by their int value. A private chat opens the user
                        // details page and returns true, which consumes the click. Other types
                        // return false, so the SDK's default handling runs.
                        if (conversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                            UserDetailsActivity.startThis(context, targetId, "");//打开个人详情页面
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {//头像被长按时需要的逻辑
                        return false;
                    }

                    // All three remaining callbacks return false, leaving long presses and item
                    // clicks to the SDK.
                    @Override
                    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {//会话条目被长按时需要的逻辑。 uiConversation 被长按的会话条目
                        return false;
                    }

                    @Override
                    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {//会话条目被点击时需要的逻辑, uiConversation 被点击后的会话条目
                        return false;
                    }
                }
        );

        //消息事件监听
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {//点击头像监听
                // In private chats the click is always consumed (true). The details page opens
                // only when userInfo exists and has both a name and a portrait URI; otherwise the
                // click does nothing.
                if (conversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                    if (userInfo != null) {
                        if (userInfo.getName() != null && userInfo.getPortraitUri() != null) {
                            UserDetailsActivity.startThis(context, userInfo.getUserId(), "");
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {//长按头像
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {//点击消息
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {//长按消息
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {//点击内容
                return false;
            }
        });

        //监听消息接收
        RongIM.setOnReceiveMessageListener(new RongReceiveMessageListener());

        //监听消息发送
        RongIM.getInstance().setMessageInterceptor(new RongMessageInterceptor());

        // The second argument (true) lets the SDK cache what this provider returns. Later changes
        // reach that cache through RongUserSp.refreshUserInfoCache calls.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {
                RongUserSp singleton = RongUserSp.getSingleton();
                UserInfo userInfo = singleton.getUserInfo(id);
                String userName = userInfo.getName();
                // getPath() takes the path part of the stored avatar URL. An empty stored URL
                // gives an empty path, which counts as missing below.
                String portrait = userInfo.getPortraitUri().getPath();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(portrait)) {
                    //本地缺少信息时从服务器刷新
                    singleton.refreshUser(id);
                    // Returning null leaves the user without info for now. refreshUser fetches the
                    // user from the server, and putAll then pushes the result into the SDK cache.
                    return null;
                }
                Log.i(TAG, "用户信息提供者：" + id + " " + userName + " " + portrait);
                return userInfo;
            }
        },true);

        // Makes outgoing messages carry the current user's info, so receivers can show it.
        RongIM.getInstance().setMessageAttachedUserInfo(true);

//获取所有扩展功能的实例
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // The search stops at the first DefaultExtensionModule found. RongExtensionModule also
        // extends that class, so if initRong runs again, the custom module itself is found and
        // replaced by a new instance.
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // If no such module is registered, nothing is swapped and the SDK's default plugins
            // stay.
            if (defaultModule != null) {
//移除旧的默认模块
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
//注册新的扩展模块
                RongExtensionManager.getInstance().registerExtensionModule(new RongExtensionModule());
            }
        }

        // Custom conversation-list and message item templates are registered last, after all the
        // listeners.
        RongIM.getInstance().registerConversationTemplate(new RongPrivateConversationProvider());
        RongIM.registerMessageTemplate(new RongTextProvider());
        RongIM.registerMessageTemplate(new RongVoiceProvider());

    }

}
