/*
 * Covers the screens that list one member's posts and how they stay in step with a detail screen
 * opened from them. Each test creates data through Backend and reaches a list in one of three
 * ways: from the me tab, from a profile, or by building DynamicActivity directly with member_id
 * and sex extras. It then opens a detail with Steps.next. Changes come back to the list by two
 * routes: after a deletion, an activity result passed in by hand through receiveResult; after a
 * like or a comment, a live update of the list row, checked once Screens.idle has run.
 */
package com.android.back.garden.community;

import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.ui.activity.DynamicActivity;
import com.android.back.garden.ui.activity.DynamicDetailActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.SchedulesActivity;
import com.android.back.garden.ui.activity.UserDetailsActivity;
import com.android.back.garden.ui.fragment.main.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member's own or another member's dynamics and programmes, and what their detail screens report back. */
@RunWith(GardenTestRunner.class)
public class ListsTest {

    /** D12: "我的动态" from the me tab lists her dynamic; deleting it in its detail removes the row. */
    @Test
    public void myDynamicsFromMeTab() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String dyn = Steps.tag("动态"), id = Steps.dynamic(her, dyn);
        // Tab 3 is the me tab, where the 我的动态 entry lives.
        MainActivity main = Steps.main(her, 3);
        Steps.click(Steps.tab(main, MeFragment.class).findViewById(R.id.tv_dynamic));
        DynamicActivity mine = Steps.next(main, DynamicActivity.class);
        assertEquals("我的动态", ((TextView) mine.findViewById(R.id.t_title)).getText().toString());
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        // She is a new member with one dynamic, so exactly one row is expected.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(dyn, text(Steps.row(list, 0), R.id.d_content));

        Steps.click(Steps.row(list, 0));
        // peek leaves the intent in the queue so Steps.next can still take it, and keeping it here
        // pairs it with the result delivered later.
        Intent open = shadowOf(mine).peekNextStartedActivity();
        DynamicDetailActivity detail = Steps.next(mine, DynamicDetailActivity.class);
        Backend.waitUntil(() -> list(detail).getAdapter().getItemCount() > 0);
        // d_more on the detail's first row raises a confirm dialog, and tapping 确定 deletes the
        // dynamic and finishes the detail.
        Steps.click(Steps.row(list(detail), 0).findViewById(R.id.d_more));
        Steps.tap("确定");
        Backend.waitUntil(detail::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller by itself, so
        // the detail's result code is handed to mine with the intent peeked earlier.
        shadowOf(mine).receiveResult(open, shadowOf(detail).getResultCode(), null);
        // The row disappears only through that result path, and the server's orderInfo for the
        // deleted id must then answer code 0.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Backend.call("Order/orderInfo", "token", her.getString("token"), "order_id", id).getIntValue("code"));
    }

    /** D13: a tap on her head in the feed opens her profile, whose "她正在发起节目哦～" lists her programmes. */
    @Test
    public void herProgrammesFromHerProfile() {
        JSONObject her = Steps.member("2", Steps.tag("她"));
        String prog = Steps.tag("节目");
        Steps.programme(her, prog);
        // The viewer is a second member, signed in on the community tab, whose feed shows her
        // programme.
        MainActivity main = Steps.main(Steps.member("1", Steps.tag("他")), 1);
        // s_head is the avatar inside the feed row, and the profile it opens is chosen by the
        // member_id extra.
        Steps.click(Steps.feedRow(main, prog).findViewById(R.id.s_head));
        UserDetailsActivity profile = Steps.next(main, UserDetailsActivity.class);
        assertEquals(her.getString("id"), profile.getIntent().getStringExtra("member_id"));
        TextView programmes = profile.findViewById(R.id.ud_launchingProgram);
        // The label becomes visible only once the profile's data has arrived, so its visibility is
        // the wait condition.
        Backend.waitUntil(() -> programmes.getVisibility() == View.VISIBLE);
        assertEquals("她正在发起节目哦～", programmes.getText().toString());

        Steps.click(programmes);
        SchedulesActivity hers = Steps.next(profile, SchedulesActivity.class);
        assertEquals("她的节目", ((TextView) hers.findViewById(R.id.t_title)).getText().toString());
        RecyclerView list = hers.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(prog, text(Steps.row(list, 0), R.id.s_content));
        Steps.click(Steps.row(list, 0).findViewById(R.id.s_head));
        // A tap on the head inside her own programme list starts a screen for her id again.
        assertEquals(her.getString("id"), shadowOf(hers).getNextStartedActivity().getStringExtra("member_id"));
    }

    /** A like and a comment made on the detail screen show on the list row it was opened from. */
    @Test
    public void detailLikeAndCommentReachTheList() {
        // me is signed in directly because this test builds DynamicActivity without going through
        // MainActivity.
        JSONObject her = Steps.member("2", Steps.tag("她")), me = Steps.signIn(Steps.member("1", Steps.tag("他")));
        String dyn = Steps.tag("动态");
        Steps.dynamic(her, dyn);
        // Her dynamics page is built from an intent that carries her member_id and sex as extras.
        Intent hers = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
                .putExtra("member_id", her.getString("id")).putExtra("sex", "2");
        DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, hers).setup().get();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Steps.click(Steps.row(list, 0));
        DynamicDetailActivity detail = Steps.next(page, DynamicDetailActivity.class);
        Backend.waitUntil(() -> list(detail).getAdapter().getItemCount() > 0);

        // The like is made on the detail, and the list row behind it must show count 1 and a
        // selected like without being reopened.
        Steps.click(Steps.row(list(detail), 0).findViewById(R.id.d_like));
        Backend.waitUntil(() -> "1".equals(text(Steps.row(list, 0), R.id.d_like)));
        assertTrue(Steps.row(list, 0).findViewById(R.id.d_like).isSelected());
        // d_comment starts a comment on the dynamic itself before the text is entered.
        Steps.click(Steps.row(list(detail), 0).findViewById(R.id.d_comment));
        ((EditText) detail.findViewById(R.id.sd_content)).setText("真好");
        Steps.click(detail.findViewById(R.id.sd_send));
        Backend.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // idle runs the pending work so the list row is redrawn with the new comment before it is
        // searched.
        Screens.idle();
        // On the list row the comment shows as the nickname, a full-width colon and the text, and
        // Steps.text finds a shown TextView that starts with that string.
        assertTrue(Steps.text(Steps.row(list, 0), me.getString("nickname") + "：真好") != null);
    }

    /**
     * sd_list is the detail's single list of the post and its comments, and callers wait until it
     * has rows before they take row 0.
     */
    private static RecyclerView list(DynamicDetailActivity detail) {
        return detail.findViewById(R.id.sd_list);
    }

}
