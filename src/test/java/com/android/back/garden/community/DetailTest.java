/*
 * Drives the two detail screens end to end against the test backend. Each test first creates
 * members and posts through Backend HTTP calls, signs one member in through Steps.main, and opens
 * the post from the community feed. It then waits for the DetailCommentAdapter to reach a known
 * row count before checking single rows; Backend.waitUntil holds assertions back until the
 * asynchronous loads have landed, and Steps.row forces a layout so each asked-for position has a
 * view holder. The first test walks likes, comments and a nested reply. The second checks the
 * owner's sign-up views and the chat intent that an applicant row starts.
 */
package com.android.back.garden.community;

import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.android.back.garden.ui.activity.DynamicDetailActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.SchedulesDetailActivity;
import com.android.back.garden.ui.adapter.DetailCommentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The detail screens opened from the feed: a dynamic with its likes and comments, a programme with its sign-ups. */
@RunWith(GardenTestRunner.class)
public class DetailTest {

    /** D9: the liker row, "评论（n）", a comment with its reply; replying to the reply adds it under the comment. */
    @Test
    public void dynamicDetailShowsLikesCommentsAndReplies() {
        // She is created as the owner of the dynamic, and me is the member who views it, likes it
        // and comments on it.
        JSONObject her = Steps.member("2", Steps.tag("她")), me = Steps.member("1", Steps.tag("他"));
        String dyn = Steps.tag("动态"), id = Steps.dynamic(her, dyn);
        // The like comes from me alone, so the liker list in row 1 holds exactly one entry.
        Backend.ok("OrderGood/addOrderGood", "token", me.getString("token"), "order_id", id);
        // With parent_id 0 this is a top-level comment; its returned id is kept so the next call
        // can put her reply beneath it.
        String c = Backend.ok("OrderComment/addOrderComment", "token", me.getString("token"), "order_id", id,
                "content", "好看", "parent_id", "0").getString("id");
        // Her reply has parent_id c, so it sits in c's nested list and does not get a row of its
        // own, yet the header still counts both comments, giving 评论（2）.
        Backend.ok("OrderComment/addOrderComment", "token", her.getString("token"), "order_id", id, "content", "谢谢", "parent_id", c);
        // Tab 1 is the community tab, whose feed holds the dynamic.
        MainActivity main = Steps.main(me, 1);
        Steps.click(Steps.feedRow(main, dyn));
        DynamicDetailActivity detail = Steps.next(main, DynamicDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.sd_list);
        DetailCommentAdapter a = (DetailCommentAdapter) list.getAdapter();
        // Four rows: the content, the likers, the comment header and the single top-level comment;
        // waiting for this count is how the test knows the load is finished.
        Backend.waitUntil(() -> a.getItemCount() == 4);

        assertEquals(dyn, text(Steps.row(list, 0), R.id.d_content));
        assertEquals(1, ((RecyclerView) Steps.row(list, 1).findViewById(R.id.l_likeList)).getAdapter().getItemCount());
        assertEquals("评论（2）", ((TextView) Steps.row(list, 2)).getText().toString());
        assertEquals("好看", text(Steps.row(list, 3), R.id.dc_content));
        // A tap on the nested reply (row 0 of dc_comment2List) makes her the addressee, and the
        // input box's hint then names her.
        Steps.click(Steps.row(Steps.row(list, 3).findViewById(R.id.dc_comment2List), 0));
        EditText box = detail.findViewById(R.id.sd_content);
        assertEquals("回复 @" + her.getString("nickname"), box.getHint().toString());
        box.setText("不客气");
        Steps.click(detail.findViewById(R.id.sd_send));
        // The success toast marks the end of the send round-trip, and the list is read only after
        // it.
        Backend.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The header goes from 2 to 3, and the new reply joins comment c's nested list, which now
        // holds 2 entries.
        assertEquals("评论（3）", ((TextView) Steps.row(list, 2)).getText().toString());
        assertEquals(2, ((RecyclerView) Steps.row(list, 3).findViewById(R.id.dc_comment2List)).getAdapter().getItemCount());
    }

    /** D10: the owner sees who signed up and, as a VIP, opens a chat with the applicant. */
    @Test
    public void ownerSeesSignUpsAndChatsWithApplicant() {
        JSONObject her = Steps.member("2", Steps.tag("她")), him = Steps.member("1", Steps.tag("他"));
        // She is made a VIP before the screen opens, because the chat with an applicant is the VIP
        // path.
        Backend.vip(her);
        String prog = Steps.tag("节目"), id = Steps.programme(her, prog);
        // He signs up with an image URL built by replacing the API path of the backend URL with
        // the static avatar file, so the same backend serves the image.
        Backend.ok("OrderEnlist/addEnlist", "token", him.getString("token"), "order_id", id,
                "img", Backend.url().replace("index.php/Api/", "static/avatar.png"));
        MainActivity main = Steps.main(her, 1);
        Steps.click(Steps.feedRow(main, prog));
        SchedulesDetailActivity detail = Steps.next(main, SchedulesDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.sd_list);
        DetailCommentAdapter a = (DetailCommentAdapter) list.getAdapter();
        // Three rows, with the sign-up footer last at position 2.
        Backend.waitUntil(() -> a.getItemCount() == 3);

        TextView signUp = Steps.row(list, 0).findViewById(R.id.s_signUp);
        assertEquals("查看报名(1)", signUp.getText().toString());
        // The owner's header button shows 查看报名(1) with ASCII brackets and is disabled, while the
        // footer's count below uses full-width brackets.
        assertFalse(signUp.isEnabled());
        View footer = Steps.row(list, 2);
        assertEquals("查看报名（1）", text(footer, R.id.ssu_num));
        View applicant = Steps.row(footer.findViewById(R.id.ssu_list), 0);
        assertEquals(him.getString("nickname"), text(applicant, R.id.su_name));
        Steps.click(applicant.findViewById(R.id.su_chat));
        // The chat tap first raises a confirm dialog, and ldv_sure accepts it.
        Steps.click(Steps.dialogView(R.id.ldv_sure));
        // A one-slot array lets the lambda keep the intent it finds, because a local variable
        // captured by a lambda must be effectively final.
        Intent[] chat = new Intent[1];
        Backend.waitUntil(() -> {
            Intent i = shadowOf(detail).getNextStartedActivity();
            // getNextStartedActivity takes each started intent out of the queue, so intents
            // without a data URI are passed over and the polling goes on until one with a URI
            // appears.
            if (i != null && i.getData() != null) chat[0] = i;
            return chat[0] != null;
        });
        // The chat's target comes from the URI's targetId query parameter and must be his member
        // id.
        assertEquals(him.getString("id"), chat[0].getData().getQueryParameter("targetId"));
    }

}
