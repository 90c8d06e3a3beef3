// Stand-in for the RongCloud IMLib client: keeps private conversations in the backend replacement's IM store
// (HTTP POST to System property garden.im + endpoint, token = the IM token from Member/getRyToken); a picture's
// file is uploaded there when its message is sent.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

public class RongIMClient {
    /** Message bodies this client can read back from the store. */
    public static final List<Class<? extends MessageContent>> MESSAGE_TYPES = Arrays.asList(
            TextMessage.class, VoiceMessage.class, ImageMessage.class, RecallNotificationMessage.class);
    private static final long POLL_MS = 1000;
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    /** Reads the local files of picture messages. */
    private static Context context;

    /** IM token and member id of the connected user; null when not connected. */
    private String token;
    private String userId;
    /** Highest messageId handed out; -1 until the first poll after connect. */
    private long lastMessageId;
    private boolean polling;
    /** Bumped on every connect and logout, so replies of an earlier session are dropped. */
    private int session;
    private ScheduledExecutorService poller;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Typing status stays local: nothing sends it, so the listener is never called. */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** Connects with an IM token; a token the store does not know is refused with onError. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        client.stop();
        final int session = client.session;
        // Database opening is always reported as successful, because this client opens no local
        // database; IMLib can report DATABASE_OPEN_ERROR here.
        if (callback instanceof ConnectCallbackEx) {
            ((ConnectCallbackEx) callback).OnDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.call("connect", token, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (session != client.session) return;
                client.token = token;
                client.userId = ((JSONObject) data).getString("userId");
                client.lastMessageId = -1;
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) callback.onSuccess(client.userId);
                client.startPolling(session);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // A token the store refuses arrives here as RC_CONN_USER_OR_PASSWD_ERROR and goes
                // to onError. This client never calls onTokenIncorrect, while IMLib reports an
                // invalid token through that method.
                if (session != client.session) return;
                client.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                if (callback != null) callback.onError(errorCode);
            }
        });
        return client;
    }

    /** Ends the session: stops polling and forgets the token. */
    public void logout() {
        boolean wasConnected = token != null;
        stop();
        if (wasConnected) setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** A page of at most count conversations older than timeStamp (0 = newest), newest first. */
    public void getConversationListByPage(final ResultCallback<List<Conversation>> callback, final long timeStamp,
                                          final int count, final Conversation.ConversationType... types) {
        call("conversations", token, new Relay<List<Conversation>>(callback) {
            @Override
            public void onSuccess(Object data) {
                List<Conversation> list = new ArrayList<>();
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.size() && list.size() < count; i++) {
                    Conversation conversation = Conversation.fromJson(array.getJSONObject(i));
                    if ((timeStamp <= 0 || conversation.getSentTime() < timeStamp)
                            && (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType()))) {
                        list.add(conversation);
                    }
                }
                done(list);
            }
        });
    }

    /** All messages of a private conversation, oldest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        // The conversation type is ignored and only targetId is sent, so each call acts on a
        // conversation picked by target alone; IMLib tells conversations apart by type as well as
        // target.
        call("messages", token, new Relay<List<Message>>(callback) {
            @Override
            public void onSuccess(Object data) {
                done(toMessages((JSONArray) data));
            }
        }, "targetId", targetId);
    }

    /**
     * Stores the message; the callback gets it back as the store keeps it (SENT). A picture's local file is
     * uploaded to the store first, and the message carries the URL it is served at.
     */
    public void sendMessage(final Message message, final ResultCallback<Message> callback) {
        if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getRemoteUri() == null) {
            final ImageMessage image = (ImageMessage) message.getContent();
            RequestBody body;
            try (InputStream in = context.getContentResolver().openInputStream(image.getLocalUri())) {
                String type = context.getContentResolver().getType(image.getLocalUri());
                body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token == null ? "" : token)
                        .addFormDataPart("image", image.getLocalUri().getLastPathSegment(), RequestBody.create(
                                MediaType.parse(type == null ? "application/octet-stream" : type), Okio.buffer(Okio.source(in)).readByteArray()))
                        .build();
            } catch (Exception e) {
                if (callback != null) runOnMain(() -> callback.onError(ErrorCode.UNKNOWN));
                return;
            }
            post("upload", body, new Relay<Message>(callback) {
                @Override
                public void onSuccess(Object data) {
                    image.setRemoteUri(Uri.parse(((JSONObject) data).getString("url")));
                    sendMessage(message, callback);
                }
            });
            return;
        }
        call("send", token, new Relay<Message>(callback) {
            @Override
            public void onSuccess(Object data) {
                done(Message.fromJson((JSONObject) data));
            }
        }, "targetId", message.getTargetId(), "objectName", message.getObjectName(), "content", message.getContent().encode(),
                "burn", message.getContent().isDestruct() ? "1" : "0");
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        // As in getHistoryMessages, the type argument is ignored here and in the delete and remove
        // calls below.
        call("read", token, new Done(callback), "targetId", targetId);
    }

    /** Deletes this member's copy of the conversation's messages. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        call("deleteMessages", token, new Done(callback), "targetId", targetId);
    }

    /** Takes the conversation off this member's list; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        call("removeConversation", token, new Done(callback), "targetId", targetId);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        call("unread", token, new Relay<Integer>(callback) {
            @Override
            public void onSuccess(Object data) {
                done(((JSONObject) data).getIntValue("count"));
            }
        });
    }

    /**
     * This client reports only CONNECTING, CONNECTED and DISCONNECTED. It never sends
     * NETWORK_UNAVAILABLE or KICKED_OFFLINE_BY_OTHER_CLIENT, which IMLib reports on network loss
     * or a login elsewhere; a network failure reaches only the callback of the request that
     * failed.
     */
    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) connectionStatusListener.onChanged(status);
    }

    private void stop() {
        session++;
        token = null;
        userId = null;
        polling = false;
        if (poller != null) poller.shutdownNow();
        poller = null;
    }

    /** Asks the store every POLL_MS for messages received since the last one seen (on a daemon thread, handled on the main thread). */
    private void startPolling(final int session) {
        poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "rong-poll");
            thread.setDaemon(true);
            return thread;
        });
        poller.scheduleWithFixedDelay(() -> runOnMain(() -> poll(session)), 0, POLL_MS, TimeUnit.MILLISECONDS);
    }

    private void poll(final int session) {
        if (session != this.session || polling) return;
        polling = true;
        call("poll", token, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (session != RongIMClient.this.session) return;
                polling = false;
                JSONArray array = (JSONArray) data;
                // The first poll after connect hands over only the unread messages; read ones are history.
                boolean first = lastMessageId < 0;
                List<Message> messages = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    Message message = Message.fromJson(array.getJSONObject(i));
                    lastMessageId = Math.max(lastMessageId, message.getMessageId());
                    if (!first || !array.getJSONObject(i).getBooleanValue("read")) messages.add(message);
                }
                lastMessageId = Math.max(lastMessageId, 0);
                for (int i = 0; i < messages.size(); i++) {
                    if (receiveMessageListener != null) receiveMessageListener.onReceived(messages.get(i), messages.size() - 1 - i);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (session == RongIMClient.this.session) polling = false;
            }
        }, "after", String.valueOf(Math.max(lastMessageId, 0)));
    }

    private static List<Message> toMessages(JSONArray array) {
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) list.add(Message.fromJson(array.getJSONObject(i)));
        return list;
    }

    /** POSTs token + key/value pairs to the endpoint; the callback gets the reply's data on the main thread. */
    private void call(String endpoint, String token, final ResultCallback<Object> callback, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder().add("token", token == null ? "" : token);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        post(endpoint, form.build(), callback);
    }

    private void post(String endpoint, RequestBody body, final ResultCallback<Object> callback) {
        String url = System.getProperty("garden.im", "http://127.0.0.1:8080/im/") + endpoint;
        HTTP.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, ErrorCode.RC_NET_UNAVAILABLE, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ErrorCode error = ErrorCode.UNKNOWN;
                Object data = null;
                try {
                    JSONObject reply = JSON.parseObject(response.body().string());
                    int code = reply.getIntValue("code");
                    if (code == 1) {
                        error = null;
                        data = reply.get("data");
                    } else if (code == -1) {
                        error = ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR;
                    }
                } catch (Exception e) {
                    // not an IM reply: UNKNOWN
                } finally {
                    response.close();
                }
                deliver(callback, error, data);
            }
        });
    }

    private static void deliver(final ResultCallback<Object> callback, final ErrorCode error, final Object data) {
        runOnMain(() -> {
            if (error == null) callback.onSuccess(data);
            else callback.onError(error);
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Passes errors on to the caller's callback; done() hands over the result. */
    private abstract static class Relay<T> extends ResultCallback<Object> {
        private final ResultCallback<T> target;

        Relay(ResultCallback<T> target) {
            this.target = target;
        }

        void done(T value) {
            if (target != null) target.onSuccess(value);
        }

        @Override
        public void onError(ErrorCode errorCode) {
            if (target != null) target.onError(errorCode);
        }
    }

    private static class Done extends Relay<Boolean> {
        Done(ResultCallback<Boolean> target) {
            super(target);
        }

        @Override
        public void onSuccess(Object data) {
            done(true);
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0), DATABASE_OPEN_ERROR(33002);

        private final int value;

        DatabaseOpenStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only three codes exist here, far fewer than IMLib defines. Any failed reply other than a
     * refused token or a network failure becomes UNKNOWN.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"), RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token refused");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class ConnectCallbackEx extends ConnectCallback {
        public abstract void OnDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"), DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        /** left = how many more messages of this batch follow. */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }
}
