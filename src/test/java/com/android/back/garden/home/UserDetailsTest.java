/*
 * Exercises another member's profile screen under Robolectric against the test backend. The tests
 * cover what the profile shows, liking, blocking, paying gold or spending VIP unlocks for contacts
 * and the album, labels, reports, programmes and sharing. Each test registers members through
 * Steps, signs one man in, and opens her profile with Steps.details or from a card, then acts on
 * the profile's views and dialogs. Asynchronous loads are awaited with Backend.waitUntil. Results
 * are checked on screen and against the server: Steps.profile gives the viewer's flags and
 * Steps.balance gives gold. Some checks read screens that stay open behind the profile, such as
 * the home card or the programme list, to see the changes carried to them.
 */
package com.android.back.garden.home;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.home.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.adapter.UserEvaluationAdapter;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.activity.SchedulesActivity;
import com.android.back.garden.ui.activity.SchedulesDetailActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.fragment.home.NearFragment;
import com.android.back.garden.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.time.Period;

/** Another member's profile: view (C1), like (C2), block (C3), unlock contact (C4) and album (C5), labels (C8), report (C9),
 * share (C10), and the events that carry its changes to other screens (N10). */
@RunWith(GardenTestRunner.class)
public class UserDetailsTest {
    /**
     * The spot for the one test here that lists nearby members, away from HomeTest's 87.60
     * longitude so the two classes' members stay apart.
     */
    private static final double LON = 88.60, LAT = 44.80;

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void profileShowsTheMemberAndSameSexIsRefused() {
        // Registers her with two cities, dating and expectation ids, height, a wx id and an
        // introduction; the assertions below check how each is shown.
        JSONObject her = Steps.member("2", Screens.nick("资料"), "city_list", "301,501", "friend_list", "1,3", "expect_ids", "2",
                "height", "165", "wx", "wx_her", "description", "喜欢旅行");
        JSONObject him = Steps.member("1", Screens.nick("他"));
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        assertEquals(her.getString("nickname"), text(profile, R.id.ud_title));
        assertEquals("广州", text(profile, R.id.ud_address));
        // Age is whole years from the birthday Steps.member registers, 1996-05-20, to today.
        // Before 20 May of a year it is one less than the difference in years.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1996, 5, 20), LocalDate.now()).getYears()), text(profile, R.id.ud_year));
        assertEquals("广州/成都", text(profile, R.id.ud_oftenCity));
        assertEquals("吃饭/旅行", text(profile, R.id.ud_datingShows));
        assertEquals("有趣", text(profile, R.id.ud_expectObject));
        assertEquals("165", text(profile, R.id.ud_height));
        // No weight was given, so the profile shows 无.
        assertEquals("无", text(profile, R.id.ud_weight));
        assertEquals("喜欢旅行", text(profile, R.id.ud_personalIntroduction));
        assertEquals("加入喜欢", text(profile, R.id.ud_like));
        ViewGroup wx = profile.findViewById(R.id.ud_weChatAccount);
        // A filled-in wx id stays hidden behind a prompt, and the qq row is hidden because no qq
        // was given.
        assertEquals("已填写，点击查看", ((TextView) wx.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.ud_qqAccount).getVisibility());

        // startThis with the viewer's own sex, '1', is refused with a toast and starts nothing.
        UserDetailsActivity.startThis(profile, him.getString("id"), "1");
        assertEquals("不可以查看同性信息", Steps.toast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void likeAndBlockOnTheProfileUpdateTheHomeCard() {
        // She sits 0.001° east of the viewer, so she is the first card in his nearby list.
        JSONObject her = Steps.at(Steps.member("2", Screens.nick("喜")), LON + 0.001, LAT);
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me, LON, LAT);
        MainActivity main = Screens.start(MainActivity.class, null);
        NearFragment page = Steps.page(main, HomeFragment.class, R.id.h_girlViewPager, 0);
        RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Opening her profile from the card keeps the home list alive behind it, so it can be
        // checked after each action.
        row(list, 0).performClick();
        UserDetailsActivity profile = Steps.open(main, UserDetailsActivity.class);
        Backend.waitUntil(() -> her.getString("nickname").equals(text(profile, R.id.ud_title)));

        // Liking flips the button to 取消喜欢, sets is_like 1 on the server, and is expected to select
        // the heart on the home card behind.
        profile.findViewById(R.id.ud_like).performClick();
        Backend.waitUntil(() -> "取消喜欢".equals(text(profile, R.id.ud_like)));
        assertEquals("1", Steps.profile(me, her).getString("is_like"));
        Backend.waitUntil(() -> row(list, 0).findViewById(R.id.h_like).isSelected());

        // Blocking goes through the more menu and a confirm dialog. It closes the profile and
        // removes her from the home list, which may then be empty.
        profile.findViewById(R.id.ud_more).performClick();
        Steps.click(Steps.dialog(), "屏蔽用户资料");
        Steps.click(Steps.dialog(), "确定");
        Screens.waitToast("成功屏蔽 " + her.getString("nickname"));
        assertTrue(profile.isFinishing());
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 0
                || !her.getString("nickname").equals(text(row(list, 0), R.id.h_name)));
        // Her id must be the first entry of the viewer's blacklist; this viewer blocked no one
        // else.
        assertEquals(her.getString("id"), Backend.call("Member/blackList", "token", me.getString("token"))
                .getJSONArray("data").getJSONObject(0).getString("user_id"));
    }

    @Test
    public void contactNeedsEnoughGoldThenShowsTheAccount() {
        JSONObject her = Steps.member("2", Screens.nick("号"), "wx", "wx_gold");
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);

        // Tapping the wx row opens the look-data dialog, which offers the open-VIP option to a
        // viewer without VIP.
        profile.findViewById(R.id.ud_weChatAccount).performClick();
        View look = lookData(her);
        assertEquals(View.VISIBLE, look.findViewById(R.id.ld_openVip).getVisibility());
        // Paying 200 gold from an empty balance fails with the top-up toast and leaves is_pay_chat
        // at 1.
        look.findViewById(R.id.p_pay).performClick();
        payGold("200");
        Screens.waitToast("金币不足，请先充值");
        assertEquals("1", Steps.profile(me, her).getString("is_pay_chat"));

        // After the '3' top-up the same path succeeds: the dialog shows her wx id, the balance
        // falls by 200 to 880, and is_pay_chat becomes 2.
        Backend.gold(me.getString("token"), "3");
        profile.findViewById(R.id.ud_weChatAccount).performClick();
        lookData(her).findViewById(R.id.p_pay).performClick();
        payGold("200");
        Screens.waitToast("支付成功");
        assertEquals("wx_gold", text(Steps.dialog(), R.id.a_weiXin));
        assertEquals(880, Steps.balance(me));
        assertEquals("2", Steps.profile(me, her).getString("is_pay_chat"));
    }

    @Test
    public void vipSpendsFreeUnlocksOnContactAndAlbum() {
        // She has a qq, one photo and the album lock (set_info 2), and he is a VIP.
        JSONObject her = Steps.member("2", Screens.nick("聊"), "qq", "10086");
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "1", "img", Steps.PIC);
        Backend.ok("Member/systemSet", "token", her.getString("token"), "type", "2", "set_info", "2");
        JSONObject me = Steps.member("1", Screens.nick("贵"));
        Backend.vip(me);
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);

        // Private chat offers a free VIP unlock with 5 left. Confirming starts a chat whose data
        // Uri carries her id as targetId and her nickname as title.
        profile.findViewById(R.id.ud_privateChat).performClick();
        assertEquals("5", text(Steps.dialogWith(R.id.ldv_count), R.id.ldv_count));
        Steps.dialog().findViewById(R.id.ldv_sure).performClick();
        Backend.waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(her.getString("id"), chat.getData().getQueryParameter("targetId"));
        assertEquals(her.getString("nickname"), chat.getData().getQueryParameter("title"));
        // Index/isPay then reports 4 left. The query itself spends none, as the album dialog below
        // still offers 4.
        assertEquals("4", Backend.ok("Index/isPay", "token", me.getString("token"), "type", "1", "do_type", "1",
                "cover_member_id", her.getString("id")).getString("vip_count"));

        // Her qq shows at once, with no second unlock dialog.
        profile.findViewById(R.id.ud_socialAccount).performClick();
        assertEquals("10086", text(Steps.dialogWith(R.id.a_qq), R.id.a_qq));

        // The album lock offers a free unlock with 4 left; spending it shows the grid and sets
        // is_pay_sock 2.
        profile.findViewById(R.id.ud_photoLock).performClick();
        assertEquals("4", text(Steps.dialogWith(R.id.ldv_count), R.id.ldv_count));
        Steps.dialog().findViewById(R.id.ldv_sure).performClick();
        Backend.waitUntil(() -> profile.findViewById(R.id.ud_photoList).getVisibility() == View.VISIBLE);
        assertEquals("2", Steps.profile(me, her).getString("is_pay_sock"));
    }

    @Test
    public void lockedAlbumOpensAfterPayingGold() {
        JSONObject her = Steps.member("2", Screens.nick("锁"));
        // Two photos sit behind the album lock, and the man has the '3' top-up.
        Backend.ok("Member/uploadImgLook", "token", her.getString("token"), "type", "1", "img", Steps.PIC + "," + Steps.PIC);
        Backend.ok("Member/systemSet", "token", her.getString("token"), "type", "2", "set_info", "2");
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Backend.gold(me.getString("token"), "3");
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);
        ViewGroup lock = profile.findViewById(R.id.ud_photoLock);
        RecyclerView grid = profile.findViewById(R.id.ud_photoList);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("她设置了相册锁", ((TextView) lock.getChildAt(1)).getText().toString());
        // The lock's price line loads asynchronously and must read 100 gold, free for VIPs.
        Backend.waitUntil(() -> "解锁她的相册（100金币），会员免费".contentEquals(((TextView) lock.getChildAt(2)).getText()));

        // Paying 100 shows the grid with both photos, hides the lock, and leaves 980 of the 1080
        // balance.
        lock.performClick();
        payGold("100");
        Screens.waitToast("支付成功");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(980, Steps.balance(me));
    }

    @Test
    public void impressionLabelsAreGivenOnce() {
        JSONObject her = Steps.member("2", Screens.nick("评"));
        JSONObject me = Steps.member("1", Screens.nick("看"));
        Steps.signIn(me);
        UserDetailsActivity profile = Steps.details(her);
        profile.findViewById(R.id.ud_evaluation).performClick();
        View dialog = Steps.dialog();
        RecyclerView labels = dialog.findViewById(R.id.ue_list);
        // Waits for the five labels to load.
        Backend.waitUntil(() -> labels.getAdapter().getItemCount() == 5);

        // Submitting with no label chosen is refused with a toast.
        dialog.findViewById(R.id.ue_evaluation).performClick();
        assertEquals("请选择你对ta的印象", Steps.toast());
        // Choosing label 0 adds one to its count on the row, shown as (1).
        row(labels, 0).performClick();
        assertEquals("颜值高(1)", ((TextView) row(labels, 0)).getText().toString());
        dialog.findViewById(R.id.ue_evaluation).performClick();
        Screens.waitToast("评价成功");
        // The server then holds count 1 for that label and is_comment 2 for this viewer.
        JSONObject label = Backend.call("Comment/commentList", "token", me.getString("token"), "member_id", her.getString("id"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(1, label.getIntValue("count"));
        assertEquals("2", label.getString("is_comment"));

        // Reopening reads the same labels view, so the earlier dialog is expected to show again
        // and reload. Once label 0 has is_comment 2, choosing it again is refused.
        profile.findViewById(R.id.ud_evaluation).performClick();
        Backend.waitUntil(() -> "2".equals(((UserEvaluationAdapter) labels.getAdapter()).getItem(0).is_comment));
        row(labels, 0).performClick();
        assertEquals("已经评价过此标签了哦～", Steps.toast());
    }

    @Test
    public void reportNeedsAReasonAndAScreenshot() {
        JSONObject her = Steps.member("2", Screens.nick("举"));
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        profile.findViewById(R.id.ud_more).performClick();
        Steps.click(Steps.dialog(), "匿名举报");
        ReportActivity report = Steps.open(profile, ReportActivity.class);
        View root = report.getWindow().getDecorView();

        // Submitting needs a reason first and then a screenshot; each missing one is refused with
        // its own toast.
        Steps.click(root, "提交");
        assertEquals("请选择一个举报理由", Steps.toast());
        // The reasons load asynchronously, so the reason row is tapped until its dialog is showing
        // with 诈骗 in it.
        Backend.waitUntil(() -> {
            report.findViewById(R.id.r_reason).performClick();
            return Steps.showing() && Screens.find(Steps.dialog(), "诈骗") != null;
        });
        Steps.click(Steps.dialog(), "诈骗");
        Steps.click(root, "提交");
        assertEquals("请上传一个相关截图", Steps.toast());

        // Grants permissions so the first screenshot cell can open the picker. Steps.pick answers
        // the picker with a PNG and waits until no dialog is showing.
        Screens.grant();
        RecyclerView shots = report.findViewById(R.id.r_photoList);
        row(shots, 0).performClick();
        Steps.pick(report);
        // Once the grid has two cells the report is accepted, and the screen closes.
        Backend.waitUntil(() -> shots.getAdapter().getItemCount() == 2);
        Steps.click(root, "提交");
        Screens.waitToast("举报成功");
        assertTrue(report.isFinishing());
    }

    @Test
    public void programmeDetailLikeAndSignUpReachHerProgrammeList() {
        JSONObject her = Steps.member("2", Screens.nick("节"));
        // She launches a programme, so her profile shows the launching line.
        Backend.ok("Order/addOrder", "token", her.getString("token"), "remarks", "周末吃饭", "order_type", "吃饭",
                "appointment_time", "2030-1-1", "city", "301");
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        assertEquals("她正在发起节目哦～", text(profile, R.id.ud_launchingProgram));
        profile.findViewById(R.id.ud_launchingProgram).performClick();
        SchedulesActivity programmes = Steps.open(profile, SchedulesActivity.class);
        RecyclerView list = programmes.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Opens the only programme's detail while the programme list stays alive behind it.
        row(list, 0).performClick();
        SchedulesDetailActivity detail = Steps.open(programmes, SchedulesDetailActivity.class);
        RecyclerView page = detail.findViewById(R.id.sd_list);
        Backend.waitUntil(() -> page.getAdapter().getItemCount() > 0 && "我要报名".equals(text(row(page, 0), R.id.s_signUp)));

        // Liking in the detail must raise the like count on the list row behind to 1.
        row(page, 0).findViewById(R.id.s_like).performClick();
        Screens.waitToast("点赞成功");
        Backend.waitUntil(() -> "1".equals(text(row(list, 0), R.id.s_like)));

        // Signing up needs a head photo: permissions are granted, a photo is picked and the form
        // confirmed, and the list row then reads 已报名(1).
        Screens.grant();
        row(page, 0).findViewById(R.id.s_signUp).performClick();
        View signUp = Steps.dialogWith(R.id.su_head);
        signUp.findViewById(R.id.su_head).performClick();
        Steps.pick(detail);
        signUp.findViewById(R.id.su_sure).performClick();
        Screens.waitToast("报名成功");
        Backend.waitUntil(() -> "已报名(1)".equals(text(row(list, 0), R.id.s_signUp)));
    }

    @Test
    public void shareDialogOpensAndCancels() {
        JSONObject her = Steps.member("2", Screens.nick("享"));
        Steps.signIn(Steps.member("1", Screens.nick("看")));
        UserDetailsActivity profile = Steps.details(her);
        // The share button opens a dialog, and its cancel button dismisses it.
        profile.findViewById(R.id.ud_share).performClick();
        assertTrue(Steps.showing());
        Steps.dialog().findViewById(R.id.s_cancel).performClick();
        assertFalse(Steps.showing());
    }

    /** LookDataDialog once its gold price has come. */
    private static View lookData(JSONObject her) {
        // Waits for the dialog that holds ld_title and for its pay button to show the 200 gold
        // price, then checks that the title names her.
        View d = Steps.dialogWith(R.id.ld_title);
        Backend.waitUntil(() -> text(d, R.id.p_pay).equals("免费查看（200金币）"));
        assertEquals("查看用" + her.getString("nickname") + "的全部资料或私聊", text(d, R.id.ld_title));
        return d;
    }

    /** CoinPayDialog: shows the gold price and pays from the balance. */
    private static void payGold(String gold) {
        View d = Steps.dialogWith(R.id.p_price);
        // Choosing the balance fetches the price again, in case the first fetch was refused as a repeat.
        d.findViewById(R.id.p_yeLl).performClick();
        Backend.waitUntil(() -> ("金币 " + gold).equals(text(d, R.id.p_price)));
        d.findViewById(R.id.p_pay).performClick();
    }
}
