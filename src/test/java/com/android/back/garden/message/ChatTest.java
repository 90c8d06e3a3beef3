/*
 * Robolectric tests of private chat in the RongIM client against the test backend's IM service.
 * Each test starts from Chats.freshProcess and ends with Chats.close. Members are created with
 * Chats.member and signed in with Screens.signIn, while the server side of IM is prepared or
 * inspected directly with Chats.send and Chats.im. Two-member tests call Chats.newPhone between
 * sender and receiver, so the receiver signs in as on another device and gets messages only from
 * the server. Screens are driven by clicks, and each asynchronous result is awaited with
 * Backend.waitUntil before it is asserted.
 */
package com.android.back.garden.message;

import static com.android.back.garden.Backend.ok;
import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.ChatActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.activity.RongPushActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.fragment.main.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Private chat: the list on the messages tab (E1), the chat screen (E2), customer service (F8) and the IM pieces under them (N3-N5). */
@RunWith(GardenTestRunner.class)
public class ChatTest {

    @Before
    public void freshProcess() {
        Chats.freshProcess();
    }

    @After
    public void closeScreens() {
        // Being in @After, this runs even after a failed test, so screens it opened do not carry
        // into the next test.
        Chats.close();
    }

    @Test
    public void aMessageReachesTheOtherMemberOnceSignedIn() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        Backend.vip(him);
        // him is made VIP, and Index/isPay is called for him with her id before he opens her
        // profile. The list check later expects the VIP badge on his row.
        ok("Index/isPay", "token", him.getString("token"), "type", "1", "do_type", "2", "cover_member_id", her.getString("id"));

        Screens.signIn(him);
        Chats.main();
        UserDetailsActivity profile = Screens.start(UserDetailsActivity.class,
                new Intent(Chats.app(), UserDetailsActivity.class).putExtra("member_id", her.getString("id")));
        // The profile title must show her nickname before the chat button is used, which shows the
        // profile request has finished.
        Backend.waitUntil(() -> her.getString("nickname").equals(text(profile.getWindow().getDecorView(), R.id.ud_title)));
        profile.findViewById(R.id.ud_privateChat).performClick();
        ChatActivity chat = Chats.next(ChatActivity.class);
        assertEquals(her.getString("nickname"), text(chat.getWindow().getDecorView(), R.id.t_title));
        Chats.type(chat.getWindow().getDecorView(), R.id.rc_edit_text, "你好");
        chat.findViewById(R.id.rc_send).performClick();
        ListView sent = chat.findViewById(R.id.rc_list);
        // The message appears in the list, with direction SEND, once the local send has gone
        // through.
        Backend.waitUntil(() -> sent.getAdapter().getCount() == 1);
        assertEquals(Message.MessageDirection.SEND, ((Message) sent.getAdapter().getItem(0)).getMessageDirection());

        // From here on, the device belongs to the receiver, and the message can reach her only
        // through the server.
        Chats.newPhone();
        Screens.signIn(her);
        MainActivity main = Chats.main();
        MessageFragment page = Chats.messages(main);
        ListView list = Chats.conversations(page);
        // The row and its unread dot may arrive at different times, so both are awaited in one
        // condition.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1 && Chats.dot(page, 0));
        // The sender's nickname in the row's title is awaited on its own before the row's content
        // is read.
        Backend.waitUntil(() -> him.getString("nickname").equals(text(Chats.row(list, 0), R.id.rc_conversation_title)));
        View row = Chats.row(list, 0);
        assertEquals("你好", text(row, R.id.rc_conversation_content));
        assertEquals("1", text(row, R.id.rc_unread_message));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rc_vip).getVisibility());

        list.performItemClick(row, 0, 0);
        ChatActivity hers = Chats.next(ChatActivity.class);
        assertEquals(him.getString("nickname"), text(hers.getWindow().getDecorView(), R.id.t_title));
        ListView got = hers.findViewById(R.id.rc_list);
        Backend.waitUntil(() -> got.getAdapter().getCount() == 1);
        Message message = (Message) got.getAdapter().getItem(0);
        assertEquals(Message.MessageDirection.RECEIVE, message.getMessageDirection());
        assertEquals("你好", ((TextMessage) message.getContent()).getContent());
        // Opening the conversation clears the dot, and the server's unread count for her falls to
        // 0.
        Backend.waitUntil(() -> !Chats.dot(page, 0));
        assertEquals(0, Chats.im(her, "unread").getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void readConversationsShowOnceConnected() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        Chats.send(her, him, "早");
        // The conversation is marked read on the server before he signs in, so its row must appear
        // without the dot.
        Chats.im(him, "read", "targetId", her.getString("id"));
        Screens.signIn(him);
        MessageFragment page = Chats.messages(Chats.main());
        ListView list = Chats.conversations(page);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(Chats.dot(page, 0));
    }

    @Test
    public void customerServiceChatFromTheMeTab() {
        JSONObject me = Chats.member("1", Screens.nick("问"));
        Screens.signIn(me);
        MainActivity main = Chats.main();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        main.findViewById(R.id.tv_chat).performClick();
        ChatActivity chat = Chats.next(ChatActivity.class);
        assertEquals("在线客服", text(chat.getWindow().getDecorView(), R.id.t_title));
        Chats.type(chat.getWindow().getDecorView(), R.id.rc_edit_text, "在吗");
        chat.findViewById(R.id.rc_send).performClick();
        ListView list = chat.findViewById(R.id.rc_list);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        // The server's history for target 440 holds exactly the one message. Its content field is
        // itself a JSON string with the text under content.
        JSONArray stored = Chats.im(me, "messages", "targetId", "440").getJSONArray("data");
        assertEquals(1, stored.size());
        assertEquals("在吗", JSON.parseObject(stored.getJSONObject(0).getString("content")).getString("content"));
    }

    @Test
    public void chatMenuClearsTheHistoryReportsAndBlocks() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        String herId = her.getString("id");
        Chats.send(her, him, "在吗");
        Screens.signIn(him);
        Chats.main();
        ChatActivity chat = Chats.chatWith(her);
        ListView list = chat.findViewById(R.id.rc_list);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);

        // Clearing removes the history only on his side. His stored messages drop to zero while
        // hers keep the one she sent.
        menu(chat, "清空聊天记录");
        Screens.waitToast("已清空聊天记录");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, Chats.im(him, "messages", "targetId", herId).getJSONArray("data").size());
        assertEquals(1, Chats.im(her, "messages", "targetId", him.getString("id")).getJSONArray("data").size());

        menu(chat, "匿名举报");
        assertEquals(herId, Chats.nextIntent(ReportActivity.class).getStringExtra("member_id"));

        menu(chat, "拉黑");
        // Blocking asks for confirmation in a dialog, and the positive button completes it.
        Chats.dialog().findViewById(R.id.btn_pos).performClick();
        Screens.waitToast("成功拉黑 " + herId);
        assertTrue(chat.isFinishing());
        // After blocking, his conversation list on the server is empty, and a direct IM send from
        // her is refused with a message.
        Backend.waitUntil(() -> Chats.im(him, "conversations").getJSONArray("data").isEmpty());
        assertEquals("对方已拒收你的消息", Chats.im(her, "send", "targetId", him.getString("id"), "objectName", "RC:TxtMsg",
                "content", "{}").getString("message"));
    }

    @Test
    public void aBurnAfterReadingMessageIsGoneOnceTheReceiverOpenedTheChat() {
        JSONObject him = Chats.member("1", Screens.nick("焚"));
        JSONObject her = Chats.member("2", Screens.nick("读"));
        Screens.signIn(him);
        Chats.main();
        ChatActivity chat = Chats.chatWith(her);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // Burn-after-reading is switched on from the plugin panel, and its toast is awaited before
        // the message is sent.
        Screens.find(chat.findViewById(R.id.rc_plugin_panel), "阅后即焚").performClick();
        Screens.waitToast("阅后即焚已开启");
        Chats.type(chat.getWindow().getDecorView(), R.id.rc_edit_text, "看完就烧");
        chat.findViewById(R.id.rc_send).performClick();
        Backend.waitUntil(() -> ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getCount() == 1);
        // Until the receiver opens the chat, the server still holds the message.
        assertEquals(1, Chats.im(him, "messages", "targetId", her.getString("id")).getJSONArray("data").size());

        Chats.newPhone();
        Screens.signIn(her);
        Chats.main();
        ListView got = Chats.chatWith(him).findViewById(R.id.rc_list);
        Backend.waitUntil(() -> got.getAdapter().getCount() == 1);
        assertEquals("看完就烧", ((TextMessage) ((Message) got.getAdapter().getItem(0)).getContent()).getContent());
        // Once she has seen it, the message is gone from both members' stored histories.
        assertTrue(Chats.im(him, "messages", "targetId", her.getString("id")).getJSONArray("data").isEmpty());
        assertTrue(Chats.im(her, "messages", "targetId", him.getString("id")).getJSONArray("data").isEmpty());
    }

    @Test
    public void cameraPhotoReachesTheOtherMemberAsAServedPicture() throws IOException {
        JSONObject him = Chats.member("1", Screens.nick("拍"));
        JSONObject her = Chats.member("2", Screens.nick("看"));
        Screens.signIn(him);
        Chats.main();
        // Mounted external storage plus the storage and camera permissions let the camera entry
        // start a capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Chats.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatActivity chat = Chats.chatWith(her);
        ViewGroup panel = chat.findViewById(R.id.rc_plugin_panel);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) titles.add(((TextView) panel.getChildAt(i)).getText().toString());
        // The panel's entries are read as text, in order, before the panel is opened.
        assertEquals(Arrays.asList("相册", "拍摄", "位置", "阅后即焚"), titles);

        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        Screens.find(panel, "拍摄").performClick();
        // The first capture is answered with RESULT_CANCELED and no data.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Screens.idle();
        ListView list = chat.findViewById(R.id.rc_list);
        assertEquals(0, list.getAdapter().getCount()); // the camera was cancelled: nothing is sent
        Screens.find(panel, "拍摄").performClick();
        ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        byte[] photo = "the photo's bytes".getBytes(StandardCharsets.UTF_8);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera writes where it was told
        // The photo is written into FileUtils.getDownloadFiles under the last path segment of the
        // output URI, and the app picks it up from there.
        Files.write(new File(FileUtils.getDownloadFiles(), output.getLastPathSegment()).toPath(), photo);
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(((Message) list.getAdapter().getItem(0)).getContent() instanceof ImageMessage);
        // The server stores the sent photo with objectName RC:ImgMsg.
        assertEquals("RC:ImgMsg", Chats.im(him, "messages", "targetId", her.getString("id")).getJSONArray("data")
                .getJSONObject(0).getString("objectName"));

        Chats.newPhone();
        Screens.signIn(her);
        Chats.main();
        ListView got = Chats.chatWith(him).findViewById(R.id.rc_list);
        Backend.waitUntil(() -> got.getAdapter().getCount() == 1);
        String url = ((ImageMessage) ((Message) got.getAdapter().getItem(0)).getContent()).getRemoteUri().toString();
        // The receiver's remote URI must lie under the backend's uploads path, which is the API
        // URL with index.php/Api/ replaced. Fetching it must return the original bytes.
        assertTrue(url, url.startsWith(Backend.url().replace("index.php/Api/", "uploads/")));
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(photo, served.body().bytes());
        }
    }

    @Test
    public void aStaleImTokenIsReplacedOnConnect() {
        JSONObject me = Chats.member("2", Screens.nick("旧"));
        Screens.signIn(me);
        // A stale IM token is planted after sign-in but before the main screen starts. Connecting
        // must replace it with the member's current token.
        SPUtils.putString(Chats.app(), "ryToken", "stale-token");
        Chats.main();
        assertEquals(Chats.imToken(me), SPUtils.getString(Chats.app(), "ryToken", ""));
    }

    @Test
    public void portraitsInTheListAndTheChatOpenTheProfile() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        Chats.send(her, him, "看看我");
        Screens.signIn(him);
        ListView list = Chats.conversations(Chats.messages(Chats.main()));
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        // rc_left is the portrait in both the conversation row and the message row. Clicking it
        // opens the profile with the member id as an extra.
        Chats.row(list, 0).findViewById(R.id.rc_left).performClick();
        assertEquals(her.getString("id"), Chats.nextIntent(UserDetailsActivity.class).getStringExtra("member_id"));

        ChatActivity chat = Chats.chatWith(her);
        ListView messages = chat.findViewById(R.id.rc_list);
        // The wait also covers RongUserSp holding a non-empty name for her before the portrait in
        // the chat is clicked.
        Backend.waitUntil(() -> messages.getAdapter().getCount() == 1
                && !RongUserSp.getSingleton().getName(her.getString("id")).isEmpty());
        Chats.row(messages, 0).findViewById(R.id.rc_left).performClick();
        assertEquals(her.getString("id"), Chats.nextIntent(UserDetailsActivity.class).getStringExtra("member_id"));
    }

    @Test
    public void listRowsBadgeCertifiedWomen() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject real = Chats.member("2", Screens.nick("真"));
        JSONObject plain = Chats.member("2", Screens.nick("平"));
        Backend.certify(real);
        Chats.send(real, him, "一");
        Chats.send(plain, him, "二");
        Screens.signIn(him);
        ListView list = Chats.conversations(Chats.messages(Chats.main()));
        // The later conversation, from plain, is expected as row 0 and the certified one as row 1.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2
                && plain.getString("nickname").equals(text(Chats.row(list, 0), R.id.rc_conversation_title))
                && real.getString("nickname").equals(text(Chats.row(list, 1), R.id.rc_conversation_title)));
        // Only the certified member's row shows rc_real, and that row has no VIP badge.
        assertEquals(View.GONE, Chats.row(list, 0).findViewById(R.id.rc_real).getVisibility());
        assertEquals(View.VISIBLE, Chats.row(list, 1).findViewById(R.id.rc_real).getVisibility());
        assertEquals(View.GONE, Chats.row(list, 1).findViewById(R.id.rc_vip).getVisibility());
    }

    @Test
    public void theUserCacheClearsBeforeFirstUseAndTakesAProfileWithoutAvatar() {
        RongUserSp sp = RongUserSp.getSingleton();
        sp.clearName(); // at logout, before anything read or wrote the cache
        sp.clearHeadUrl();
        sp.clearExtra();
        sp.putAll("u7", "甲", null, "1"); // a profile with no head_pic
        // The name is read back through the IM kit's user info manager after a put with a null
        // avatar.
        assertEquals("甲", RongUserInfoManager.getInstance().getUserInfo("u7").getName());
    }

    @Test
    public void aPushOpensRongPushActivity() {
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + Chats.app().getPackageName()
                + "/push_message?pushId=p1&pushContent=hi&extra=x")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Chats.app().startActivity(push);
        RongPushActivity opened = Chats.next(RongPushActivity.class);
        assertTrue(opened.isFinishing());
        // RongPushActivity logs the three values under the TestPushActivity tag and finishes at
        // once.
        assertEquals("--content:hi--id:p1---extra:x", ShadowLog.getLogsForTag("TestPushActivity").get(0).msg);
    }

    /**
     * Opens the chat's top-right menu, clicks the dialog entry with this label, then calls
     * Screens.idle before the caller checks the result.
     */
    private static void menu(ChatActivity chat, String item) {
        chat.findViewById(R.id.t_rightIv).performClick();
        Screens.find(Chats.dialog(), item).performClick();
        Screens.idle();
    }
}
