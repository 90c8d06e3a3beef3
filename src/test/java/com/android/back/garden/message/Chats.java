package com.android.back.garden.message;

import static com.android.back.garden.Backend.ok;
import static com.android.back.garden.Screens.idle;
import static com.android.back.garden.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.ui.activity.ChatActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.fragment.main.MessageFragment;
import com.android.back.garden.ui.fragment.message.NoticeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import io.rong.imkit.RongIM;

/** Members set up over the replacement's HTTP endpoints, the state sign-in leaves, and the screens of the message tests. */
final class Chats {
    private Chats() {
    }

    /** A registered member (phone + SMS code, invitation code, sex, profile) with its token, id, sex and nickname. */
    static JSONObject member(String sex, String nickname) {
        return Backend.member(sex, "type", "1", "nickname", nickname, "birthday", "1996-05-20", "job", "设计师", "city_list", "101")
                .fluentPut("nickname", nickname);
    }

    /** A call to the IM store as m (its IM token); the whole envelope. */
    static JSONObject im(JSONObject m, String endpoint, String... kv) {
        String[] all = new String[kv.length + 2];
        all[0] = "token";
        all[1] = imToken(m);
        System.arraycopy(kv, 0, all, 2, kv.length);
        return Backend.call(System.getProperty("garden.im") + endpoint, all);
    }

    static String imToken(JSONObject m) {
        return ok("Member/getRyToken", "token", m.getString("token")).getString("ry_token");
    }

    /** A text message from one member to another, sent straight to the IM store. */
    static void send(JSONObject from, JSONObject to, String text) {
        JSONObject r = im(from, "send", "targetId", to.getString("id"), "objectName", "RC:TxtMsg",
                "content", new JSONObject().fluentPut("content", text).toJSONString());
        assertEquals(r.getString("message"), 1, r.getIntValue("code"));
    }

    /** The chat with m, opened as RongIM.startPrivateChat opens it. */
    static ChatActivity chatWith(JSONObject m) {
        RongIM.getInstance().startPrivateChat(app(), m.getString("id"), m.getString("nickname"));
        return next(ChatActivity.class);
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Statics a new process starts without; they would keep objects of an earlier test's app. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(RongUserSp.class, "singleton", null);
        ReflectionHelpers.setStaticField(FileUtils.class, "rootFilePath", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Another phone: the earlier member's screens gone, nothing of it stored, and the app started afresh. */
    static void newPhone() {
        close();
        freshProcess();
        for (String file : new String[]{"config", "headSp", "nameSp", "extraSp"}) {
            app().getSharedPreferences(file, 0).edit().clear().commit();
        }
        app().onCreate();
    }

    /** The main screen once the chat is connected and the notice groups are in (a reply after the screen is gone would crash). */
    static MainActivity main() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        MessageFragment page = page(main);
        Backend.waitUntil(() -> Const.UserId.equals(RongIM.getInstance().getCurrentUserId())
                && noticeGroups(page) != null && noticeGroups(page).getAdapter().getItemCount() > 0);
        shadowOf(app()).clearNextStartedActivities(); // the home tab's location request
        return main;
    }

    /** Taps the messages tab and returns its page. */
    static MessageFragment messages(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        idle();
        return page(main);
    }

    private static MessageFragment page(MainActivity main) {
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) return (MessageFragment) f;
        throw new AssertionError("no messages tab");
    }

    /** The notice groups list of the messages page; null before it is shown. */
    static RecyclerView noticeGroups(MessageFragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof NoticeFragment && f.getView() != null) return f.getView().findViewById(R.id.swipe_target);
        }
        return null;
    }

    /** Whether tab i of the messages page shows its red dot. */
    static boolean dot(MessageFragment page, int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.m_tabLayout)).getChildAt(0);
        return ((TextView) tabs.getChildAt(i)).getCompoundDrawables()[2] != null;
    }

    /** The private-chat list of the messages page. */
    static ListView conversations(MessageFragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f.getView() instanceof ListView) return (ListView) f.getView();
        }
        throw new AssertionError("no conversation list");
    }

    /** Lays the list out and returns row i as shown. */
    static View row(ListView list, int i) {
        layout(list);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static View row(RecyclerView list, int i) {
        layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The screen the app started last (an implicit intent resolved as the system would), built and shown. */
    static <T extends Activity> T next(Class<T> type) {
        return start(type, nextIntent(type));
    }

    /** The intent of the screen the app started last, checked to open type. */
    static Intent nextIntent(Class<?> type) {
        Backend.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            assertEquals(type.getName(), info.activityInfo.name);
        } else {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Destroys the screens the test opened, so no listener outlives it. */
    static void close() {
        Screens.close();
        OkHttpUtils.isLogin = false;
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
