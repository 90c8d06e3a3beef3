/*
 * Drives the community tab of MainActivity against the test backend. Each test makes new members
 * through Steps and posts a dynamic or a programme whose remarks are a Steps.tag string. It then
 * opens the tab as another member or as the owner, acts on rows found by those remarks, and checks
 * both the screen and what the backend stored. Replies arrive on other threads, so checks that
 * follow a request wait with Backend.waitUntil, which idles the main looper until the condition
 * holds.
 */
package com.android.back.garden.community;

import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.bean.CommunityBean;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.adapter.CommunityAdapter;
import com.android.back.garden.ui.dialog.SignUpDialog;
import com.android.back.garden.ui.fragment.main.CommunityFragment;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The community tab of the main screen: feed and filters, likes, comments, deletes, sign-ups. */
@RunWith(GardenTestRunner.class)
public class CommunityFeedTest {
    /**
     * Set by open(), or set by hand in failedLoadEndsTheSpinner. tab is the CommunityFragment's
     * view and list is its feed RecyclerView.
     */
    private MainActivity main;
    private View tab;
    private RecyclerView list;

    /** D1: the feed lists a woman's dynamic and programme under the ad banner (her head opens her profile); "只看男性" hides them; "附近" sets no city. */
    @Test
    public void feedShowsDynamicsAndProgrammesAndFiltersBySex() {
        // Sex "2" is the woman whose posts should show. The viewer is opened with sex "1", so the
        // man-only filter later hides her rows.
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String dyn = Steps.tag("动态"), prog = Steps.tag("节目");
        Steps.dynamic(her, dyn);
        Steps.programme(her, prog);
        open(Steps.member("1", Steps.tag("他")));

        assertEquals(View.VISIBLE, row(dyn).findViewById(R.id.ll_dongtai).getVisibility());
        View p = row(prog);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_jiemu).getVisibility());
        assertEquals("吃饭", text(p, R.id.s_show));
        assertEquals("期望对象：高颜值/有趣", text(p, R.id.s_expectObject));
        assertEquals("我要报名", text(p, R.id.s_signUp));
        XBanner banner = tab.findViewById(R.id.x_banner);
        // The XBanner's first child is its ViewPager, and a count of one means a single ad page.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        Steps.click(row(dyn).findViewById(R.id.d_head));
        assertEquals(her.getString("id"), shadowOf(main).getNextStartedActivity().getStringExtra("member_id"));

        Steps.click(tab.findViewById(R.id.tv_sex));
        Steps.tap("男");
        // Choosing "男" loads the feed again, so the test waits until her dynamic has left the
        // list. Once it is gone the new list is in place, so the programme is checked without
        // waiting.
        Backend.waitUntil(() -> at(dyn) < 0);
        assertEquals("只看男性", text(tab, R.id.tv_sex));
        assertTrue(at(prog) < 0);

        Steps.click(tab.findViewById(R.id.tv_city));
        // The city dialog is confirmed as it opens, with no city picked.
        Steps.click(Steps.dialogView(R.id.sa_sure));
        assertEquals("附近", text(tab, R.id.tv_city));
    }

    /** D1: a feed load that fails (no network) says so and ends its spinner, so the next pull loads the feed. */
    @Test
    public void failedLoadEndsTheSpinner() {
        String dyn = Steps.tag("动态");
        Steps.dynamic(Steps.member("2", Steps.tag("她")), dyn);
        // offline swaps the app's OkHttp client for one that fails this one URL. The finally block
        // puts the client back even if the toast never comes, because the client belongs to a
        // singleton that later tests share.
        Runnable online = Backend.offline("Order/oList");
        try {
            main = Steps.main(Steps.member("1", Steps.tag("他")), 1);
            Screens.waitToast("网络不可用");
        } finally {
            online.run();
        }
        tab = Steps.tab(main, CommunityFragment.class);
        list = tab.findViewById(R.id.swipe_target);
        SwipeToLoadLayout pull = tab.findViewById(R.id.swipeToLoadLayout);
        // pulls until one starts a load: a spinner still running ignores them
        Backend.waitUntil(() -> {
            // Each poll pulls again and checks whether the dynamic has arrived. waitUntil idles
            // the main looper between polls and gives up after ten seconds.
            pull.setRefreshing(true);
            return at(dyn) >= 0;
        });
    }

    /** D2: a like counts once; the second tap only says it was done. */
    @Test
    public void likeCountsOnce() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String dyn = Steps.tag("动态"), id = Steps.dynamic(her, dyn);
        open(Steps.member("1", Steps.tag("他")));

        // The like's text is its count, so after the success toast it must read 1.
        TextView like = row(dyn).findViewById(R.id.d_like);
        Steps.click(like);
        Backend.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());
        // The second tap's toast is read at once, and the stored good_count then confirms the
        // backend counted one like.
        Steps.click(row(dyn).findViewById(R.id.d_like));
        assertEquals("已经赞过了哦～", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Steps.order(her, id).getString("good_count"));
    }

    /** D3: a comment shows under the dynamic and under the programme; tapping one replies to it. */
    @Test
    public void commentThenReplyToIt() {
        JSONObject her = Steps.member("2", Steps.tag("她")), me = Steps.member("1", Steps.tag("他"));
        String dyn = Steps.tag("动态"), id = Steps.dynamic(her, dyn), prog = Steps.tag("节目");
        Steps.programme(her, prog);
        open(me);

        Steps.click(row(dyn).findViewById(R.id.d_comment));
        EditText box = tab.findViewById(R.id.d_content1);
        // A new comment box shows the privacy hint. Tapping a comment line, shown as nickname,
        // full-width colon and content, makes the hint name that author, so the next send is a
        // reply.
        assertEquals("只有发布者能看到你的评论", box.getHint().toString());
        send(box, "你好");
        Steps.click(Steps.text(row(dyn), me.getString("nickname") + "：你好"));
        assertEquals("回复 @" + me.getString("nickname") + " 你好", box.getHint().toString());
        send(box, "再见");
        Steps.click(row(prog).findViewById(R.id.s_comment));
        send(box, "几点");
        assertNotNull(Steps.text(row(prog), me.getString("nickname") + "：几点"));

        // Comments come back in pingjia, and the reply sits in the first comment's sec_comment
        // list.
        JSONObject c = Steps.order(her, id).getJSONArray("pingjia").getJSONObject(0);
        assertEquals("你好", c.getString("content"));
        assertEquals("再见", c.getJSONArray("sec_comment").getJSONObject(0).getString("content"));
    }

    /** An empty comment is refused on the spot; a dynamic with comments off offers none. */
    @Test
    public void emptyAndClosedComments() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String open = Steps.tag("动态"), closed = Steps.tag("动态");
        Steps.dynamic(her, open);
        // Posted straight through the API with can_comment "2". The row below must show this
        // dynamic as closed to comments.
        Backend.ok("Dynamic/addDynamic", "token", her.getString("token"), "remarks", closed, "can_comment", "2");
        open(Steps.member("1", Steps.tag("他")));

        Steps.click(row(open).findViewById(R.id.d_comment));
        // The toast is read right after the tap, because an empty comment must be refused without
        // waiting for a reply.
        Steps.click(tab.findViewById(R.id.d_send));
        assertEquals("请输入评论的内容", ShadowToast.getTextOfLatestToast());
        TextView off = row(closed).findViewById(R.id.d_comment);
        assertEquals("评论已关闭", off.getText().toString());
        assertFalse(off.isEnabled());
    }

    /** D4: the owner deletes her dynamic from the feed. */
    @Test
    public void ownerDeletesDynamic() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String dyn = Steps.tag("动态"), id = Steps.dynamic(her, dyn);
        open(her);

        // The owner's d_more opens a confirmation. "确定" deletes, and the row leaving the list
        // marks that the reply has arrived.
        Steps.click(row(dyn).findViewById(R.id.d_more));
        Steps.tap("确定");
        Backend.waitUntil(() -> at(dyn) < 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // For the deleted id, orderInfo answers code 0 rather than the success code 1.
        assertEquals(0, Backend.call("Order/orderInfo", "token", her.getString("token"), "order_id", id).getIntValue("code"));
    }

    /** D5: the owner ends her programme from the feed; it leaves her list too. */
    @Test
    public void ownerEndsProgramme() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String prog = Steps.tag("节目");
        Steps.programme(her, prog);
        open(her);

        Steps.click(row(prog).findViewById(R.id.s_more));
        Steps.tap("确定");
        Backend.waitUntil(() -> at(prog) < 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Backend.call("Member/memberOList", "token", her.getString("token"), "type", "2").getString("data"));
    }

    /** D11: a man signs up for her programme with a face photo; without one he is asked for it. */
    @Test
    public void signUpWithFacePhoto() {
        JSONObject her = Steps.member("2", Steps.tag("她")), me = Steps.member("1", Steps.tag("他"));
        String prog = Steps.tag("节目"), id = Steps.programme(her, prog);
        open(me);

        Steps.click(row(prog).findViewById(R.id.s_signUp));
        // With no face photo, the first confirm only shows a toast. Screens.grant then lets the
        // photo pick run, and the second confirm sends the photo with the sign-up.
        Steps.tap("确认报名");
        assertEquals("请提供正面照", ShadowToast.getTextOfLatestToast());
        Screens.grant();
        Steps.click(Steps.dialogView(R.id.su_head));
        Steps.pick(main);
        Steps.tap("确认报名");
        Backend.waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // The label now counts the sign-ups. The stored entry carries his id and a pic path under
        // /uploads/.
        assertEquals("已报名(1)", text(row(prog), R.id.s_signUp));
        JSONObject e = Steps.order(her, id).getJSONArray("order_enlist").getJSONObject(0);
        assertEquals(me.getString("id"), e.getString("id"));
        assertTrue(e.getString("pic").contains("/uploads/"));
    }

    /** D2, D3: like and comment refreshes of a programme row show in its own section; a refreshed comment replies to the programme. */
    @Test
    public void programmeRowRefreshesItsOwnLikeAndComments() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String prog = Steps.tag("节目");
        Steps.programme(her, prog);
        open(Steps.member("1", Steps.tag("他")));
        // This test drives the adapter without the backend. It edits the bound item, notifies with
        // a "like" or "comment" payload, and checks that the programme section of the row shows
        // the change.
        CommunityAdapter adapter = (CommunityAdapter) list.getAdapter();
        CommunityBean.IndexListBean item = items().get(at(prog));
        CommunityBean.IndexListBean.PingjiaBean c = new CommunityBean.IndexListBean.PingjiaBean();
        c.setId("1");
        c.setNickname("甲");
        c.setContent("几点");

        // With good set to "2" the like must show as selected, and its text must be taken from
        // good_count.
        item.setGood("2");
        item.setGood_count("7");
        adapter.notifyItemChanged(at(prog), "like");
        TextView like = row(prog).findViewById(R.id.s_like);
        assertTrue(like.isSelected());
        assertEquals("7", like.getText().toString());
        item.setPingjia(new ArrayList<>(Collections.singletonList(c)));
        adapter.notifyItemChanged(at(prog), "comment");
        TextView comment = Steps.text(row(prog), "甲：几点");
        assertNotNull(comment);
        // The adapter's dynamic listener is set to null, yet tapping the comment must still put
        // its reply hint in the tab's box.
        adapter.setOnDynamicListener(null);
        Steps.click(comment);
        assertEquals("回复 @甲 几点", ((EditText) tab.findViewById(R.id.d_content1)).getHint().toString());
    }

    /** D11: closing the sign-up while its photo is sent still signs him up and takes the spinner away. */
    @Test
    public void signUpClosedWhileSendingStillCompletes() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String prog = Steps.tag("节目");
        Steps.programme(her, prog);
        open(Steps.member("1", Steps.tag("他")));

        Steps.click(row(prog).findViewById(R.id.s_signUp));
        Screens.grant();
        Steps.click(Steps.dialogView(R.id.su_head));
        Steps.pick(main);
        // performClick sends the sign-up, and the dialog is cancelled straight after, while the
        // photo is still being sent.
        Steps.dialogView(R.id.su_sure).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SignUpDialog) d.cancel();
        Backend.waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // Steps.busy must be false: the spinner shown for the sending has gone even though its
        // dialog was cancelled.
        assertFalse(Steps.busy());
        assertEquals("已报名(1)", text(row(prog), R.id.s_signUp));
    }

    /**
     * Opens the main screen as me and waits until the feed holds at least one item, since the
     * first load arrives asynchronously.
     */
    private void open(JSONObject me) {
        main = Steps.main(me, 1);
        tab = Steps.tab(main, CommunityFragment.class);
        list = tab.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> !items().isEmpty());
    }

    private void send(EditText box, String text) {
        box.setText(text);
        Steps.click(tab.findViewById(R.id.d_send));
        Backend.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast record so that the next send's wait cannot match this "评论成功".
        ShadowToast.reset();
    }

    private List<CommunityBean.IndexListBean> items() {
        return ((CommunityAdapter) list.getAdapter()).getDataList();
    }

    /**
     * Index of the item whose remarks equal the given text. The tests treat a negative result as
     * absent.
     */
    private int at(String remarks) {
        return Steps.index(items(), CommunityBean.IndexListBean::getRemarks, remarks);
    }

    private View row(String remarks) {
        // Fails with the remarks in the message when the item is missing, before asking Steps.row
        // for the view at its index.
        assertTrue(remarks + " not in the feed", at(remarks) >= 0);
        return Steps.row(list, at(remarks));
    }

}
