/*
 * Drives the notice screens end to end. Each test registers members through Chats.member and has
 * the server record likes, comments, enlistments or a certification over HTTP. It then signs one
 * member in and reads and taps the real screens. The groups list on the messages tab is reached
 * through Chats.main and Chats.messages. A single group is opened directly by group, with the id
 * and title extras that the first test shows the list sends. Chats.freshProcess runs before each
 * test and Chats.close after it, so statics and open screens of one test are not carried into the
 * next.
 */
package com.android.back.garden.message;

import static com.android.back.garden.Backend.ok;
import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.DynamicDetailActivity;
import com.android.back.garden.ui.activity.SchedulesDetailActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.activity.message.NoticeListActivity;
import com.android.back.garden.ui.activity.message.NoticeSettingActivity;
import com.android.back.garden.ui.fragment.main.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Notices: the groups on the messages tab (E3), one group's notices (E4) and the push switches (E5). */
@RunWith(GardenTestRunner.class)
public class NoticeTest {

    /**
     * Clears the statics a new process would start without, such as the RongUserSp singleton,
     * before the app is used.
     */
    @Before
    public void freshProcess() {
        Chats.freshProcess();
    }

    /**
     * Destroys this test's screens and resets the login flag, so listeners and pending replies do
     * not outlive the test.
     */
    @After
    public void closeScreens() {
        Chats.close();
    }

    @Test
    public void noticeGroupsShowUnreadAndOpenTheGroup() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        // He likes her over HTTP, so her interaction group gets one unread notice naming him.
        ok("Mylike/addMylike", "token", him.getString("token"), "cover_member_id", her.getString("id"));
        Screens.signIn(her);
        MessageFragment page = Chats.messages(Chats.main());
        RecyclerView groups = Chats.noticeGroups(page);
        // Both conditions are needed: the list must hold two groups, and the red dot on the second
        // tab (right compound drawable, index 2) must show. The asserts below then read rows that
        // are already up to date.
        Backend.waitUntil(() -> groups.getAdapter().getItemCount() == 2 && Chats.dot(page, 1));
        View row = Chats.row(groups, 1);
        assertEquals("互动消息", text(row, R.id.n_title));
        assertEquals(him.getString("nickname") + " 喜欢了你", text(row, R.id.n_content));
        assertEquals("1", text(row, R.id.n_unRead));
        // Row 0 is the other group, which has nothing unread here, so its count badge is hidden
        // rather than showing 0.
        assertEquals(View.GONE, Chats.row(groups, 0).findViewById(R.id.n_unRead).getVisibility());

        row.performClick();
        // nextIntent asserts that the tap opens NoticeListActivity, resolving the intent as the
        // system would if it is implicit.
        Intent open = Chats.nextIntent(NoticeListActivity.class);
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("互动消息", open.getStringExtra("title"));
    }

    @Test
    public void aNoticeOpensTheProfileItTellsOf() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        ok("Mylike/addMylike", "token", him.getString("token"), "cover_member_id", her.getString("id"));
        Screens.signIn(her);
        // Opens the group directly, with the id and title the groups list sends.
        RecyclerView list = group("2", "互动消息");
        View row = Chats.row(list, 0);
        assertEquals(him.getString("nickname") + " 喜欢了你", text(row, R.id.ndl_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ndl_go).getVisibility());
        row.performClick();
        Intent profile = Chats.nextIntent(UserDetailsActivity.class);
        assertEquals(him.getString("id"), profile.getStringExtra("member_id"));
        // The default passed is true, so false here means the extra was set explicitly to false.
        assertFalse(profile.getBooleanExtra("isShowEvaluation", true));
    }

    @Test
    public void noticesRouteByKindAndSystemNoticesStay() {
        JSONObject him = Chats.member("1", Screens.nick("他"));
        JSONObject her = Chats.member("2", Screens.nick("她"));
        // Returns her dynamic and her show (order) ids, so the routed intents below can be checked
        // against them.
        String dynamic = ok("Dynamic/addDynamic", "token", her.getString("token"), "remarks", "今天").getString("order_id");
        String show = ok("Order/addOrder", "token", her.getString("token"), "order_type", "吃饭", "appointment_time", "2030-1-1")
                .getString("order_id");
        String token = him.getString("token");
        // He likes the dynamic, enlists in the show and rates her. The rows below are expected
        // newest first: the rating is row 0, the enlistment row 1 and the like row 2.
        ok("OrderGood/addOrderGood", "token", token, "order_id", dynamic);
        ok("OrderEnlist/addEnlist", "token", token, "order_id", show, "img", "face.png");
        ok("Comment/addComment", "token", token, "cover_member_id", her.getString("id"), "labels", "1");
        // Certifying her adds the system notice that is read below from group 1.
        Backend.certify(her);
        Screens.signIn(her);

        RecyclerView list = group("2", "互动消息");
        Chats.row(list, 0).performClick();
        Intent rated = Chats.nextIntent(UserDetailsActivity.class);
        assertEquals(him.getString("id"), rated.getStringExtra("member_id"));
        // The default is false here, so true proves a rating notice opens the profile with the
        // evaluation shown.
        assertTrue(rated.getBooleanExtra("isShowEvaluation", false));
        Chats.row(list, 1).performClick();
        assertEquals(show, Chats.nextIntent(SchedulesDetailActivity.class).getStringExtra("order_id"));
        Chats.row(list, 2).performClick();
        assertEquals(dynamic, Chats.nextIntent(DynamicDetailActivity.class).getStringExtra("order_id"));

        View passed = Chats.row(group("1", "系统通知"), 0);
        assertEquals("真人认证已通过", text(passed, R.id.ndl_content));
        // A system notice has no arrow, and tapping it must start no screen.
        assertEquals(View.GONE, passed.findViewById(R.id.ndl_go).getVisibility());
        passed.performClick();
        Screens.noScreenStarted();
    }

    @Test
    public void pushSwitchesFollowTheServerAndPrivateChatStaysOnThePhone() {
        JSONObject me = Chats.member("2", Screens.nick("设"));
        Screens.signIn(me);
        Chats.messages(Chats.main()).getView().findViewById(R.id.m_noticeSetting).performClick();
        NoticeSettingActivity settings = Chats.next(NoticeSettingActivity.class);
        TextView like = settings.findViewById(R.id.ns_newLike);
        TextView chat = settings.findViewById(R.id.ns_privateChat);
        // The switches start unselected until the server's settings arrive. Private chat is read
        // from the phone, so it is already selected by then.
        Backend.waitUntil(like::isSelected);
        assertTrue(chat.isSelected());

        like.performClick();
        Backend.waitUntil(() -> !like.isSelected());
        // Only the tapped switch changes; the comment switch keeps its server state.
        assertTrue(((TextView) settings.findViewById(R.id.ns_newComment)).isSelected());
        JSONArray server = Backend.call("Msg/msgSetting", "token", me.getString("token"), "edit", "1").getJSONArray("data");
        // Index 1 of the server's settings array is the new-like switch. After the tap, it must
        // read closed ("0").
        assertEquals("0", server.getJSONObject(1).getString("is_open"));

        chat.performClick();
        // This is checked without waiting, because the private-chat switch makes no server call.
        assertFalse(chat.isSelected());
        // The default is true, so false means the tap stored the switch as off in the phone's
        // preferences.
        assertFalse(SPUtils.getBoolean(Chats.app(), "privateChatNotice", true));
    }

    /** The notices of a group, opened with the intent the groups list sends, once loaded. */
    private static RecyclerView group(String id, String title) {
        NoticeListActivity screen = Screens.start(NoticeListActivity.class,
                new Intent(Chats.app(), NoticeListActivity.class).putExtra("id", id).putExtra("title", title));
        // The title comes from the title extra, so it must match the one passed in.
        assertEquals(title, text(screen.getWindow().getDecorView(), R.id.t_title));
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // The list is returned only once at least one notice has loaded, so callers can read row 0
        // at once.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }
}
