/*
 * Exercises the three publish forms reached from the community tab's menu and checks each outcome
 * on the backend as well as on screen. A form is either opened through menu (main screen, 发布
 * button, dialog entry, next activity) or built directly after signIn, as programmeForm and the
 * SendTrendsActivity tests do. pay clicks the pay dialog's button only after the price has loaded,
 * and date fills in the programme date through the real DatePickerDialog. Outcomes are read back
 * with mine, whose list is newest first, which is why each test takes element 0. The validation
 * and cancellation tests check that nothing was sent and no spinner is left up.
 */
package com.android.back.garden.community;

import static com.android.back.garden.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.community.ChioceProgammeActivity;
import com.android.back.garden.ui.activity.community.SendProgammeActivity;
import com.android.back.garden.ui.activity.community.SendTrendsActivity;
import com.android.back.garden.ui.fragment.main.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the community tab's "发布" menu: a dynamic, a programme type, a programme. */
@RunWith(GardenTestRunner.class)
public class PublishTest {

    /** D6: a man posts a dynamic with a photo and pays the 5 元 fee from his gold; then it is published. */
    @Test
    public void manPublishesDynamicWithPhotoAndPaysFee() {
        JSONObject me = Steps.member("1", Steps.tag("他"));
        // Backend.gold credits his wallet before publishing, and the 50 gold fee is taken from it,
        // leaving the 250 that is checked at the end.
        Backend.gold(me.getString("token"), "2");
        SendTrendsActivity send = menu(me, R.id.tv_sendtrends, SendTrendsActivity.class);
        // The price line is fetched from the server, so the test waits for its exact text before
        // it touches the form.
        Backend.waitUntil(() -> text(send, R.id.tv_price).equals("会员免费，非会员需要支付5元"));
        // Screens.grant runs before the add-photo tap, which then starts the picker that
        // Steps.pick answers.
        Screens.grant();
        // Row 0 of the photo list is the add slot, so after one photo is picked the count is 2:
        // the photo plus the add slot.
        Steps.click(Steps.row(send.findViewById(R.id.r_photoList), 0));
        Steps.pick(send);
        assertEquals(2, ((RecyclerView) send.findViewById(R.id.r_photoList)).getAdapter().getItemCount());

        ((EditText) send.findViewById(R.id.ed_remarks)).setText("今天天气好");
        // For a man, sending opens the pay dialog, and pay settles the fee from gold.
        Steps.click(send.findViewById(R.id.tv_send));
        pay();
        Backend.waitUntil(send::isFinishing);
        JSONObject d = mine(me, "1").getJSONObject(0);
        assertEquals("今天天气好", d.getString("remarks"));
        // Status "1" is what the paid dynamic reports; the unpaid test below expects "3".
        assertEquals("1", d.getString("status"));
        // Only the one picked photo is uploaded, and the add slot is not counted as a pic.
        assertEquals(1, d.getJSONArray("pics").size());
        assertEquals("250", Backend.ok("Member/myWallet", "token", me.getString("token")).getString("balance"));
    }

    /** D7: the types come from the server; a tap opens "发节目" with that type. */
    @Test
    public void pickProgrammeType() {
        ChioceProgammeActivity pick = menu(Steps.member("2", Steps.tag("她")), R.id.tv_sendpro, ChioceProgammeActivity.class);
        RecyclerView grid = pick.findViewById(R.id.recyclerview);
        // The four types load from the server, and row 1 is the one titled 看电影.
        Backend.waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        Steps.click(Steps.row(grid, 1));
        // The type screen finishes itself on the tap, so isFinishing is already true before the
        // next screen is built.
        assertTrue(pick.isFinishing());
        SendProgammeActivity send = Steps.next(pick, SendProgammeActivity.class);
        // The chosen type's name becomes the form's title.
        assertEquals("看电影", text(send, R.id.tv_title));
    }

    /** D8: a woman publishes a programme free: date, wished-for kinds, city, comments off, hidden from women. */
    @Test
    public void womanPublishesProgrammeFree() {
        JSONObject me = Steps.signIn(Steps.member("2", Steps.tag("她")));
        SendProgammeActivity send = programmeForm();
        // For her, tv_price is GONE even though programmeForm waited for its text to load.
        assertEquals(View.GONE, send.findViewById(R.id.tv_price).getVisibility());
        date(send);
        Steps.click(send.findViewById(R.id.tv_hope));
        // Rows 0 and 1 of the wish list are both selected and are joined as 高颜值/有趣 once pop_su
        // confirms.
        Steps.click(Steps.row(Steps.dialogView(R.id.pop_rv), 0));
        Steps.click(Steps.row(Steps.dialogView(R.id.pop_rv), 1));
        Steps.click(Steps.dialogView(R.id.pop_su));
        assertEquals("高颜值/有趣", text(send, R.id.tv_hope));
        Steps.click(send.findViewById(R.id.tv_city));
        RecyclerView provinces = Steps.dialogView(R.id.sa_leftList);
        // Provinces and cities load asynchronously into the two-column picker; province row 3 has
        // three cities, and city row 1 is 深圳.
        Backend.waitUntil(() -> provinces.getAdapter().getItemCount() == 6);
        Steps.click(Steps.row(provinces, 3));
        RecyclerView cities = Steps.dialogView(R.id.sa_rightList);
        Backend.waitUntil(() -> cities.getAdapter().getItemCount() == 3);
        Steps.click(Steps.row(cities, 1));
        Steps.click(Steps.dialogView(R.id.sa_sure));
        assertEquals("深圳", text(send, R.id.tv_city));
        // One click each on tv_pl and tv_xbyc turns comments off and hides the post from women,
        // which the server stores as can_comment 2 and can_sex 1.
        Steps.click(send.findViewById(R.id.tv_pl));
        Steps.click(send.findViewById(R.id.tv_xbyc));
        ((EditText) send.findViewById(R.id.ed_remarks)).setText("一起吃火锅");

        Steps.click(send.findViewById(R.id.tv_send));
        Backend.waitUntil(send::isFinishing);
        // She gets no pay dialog, and the form finishes straight away with 发布成功.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = mine(me, "2").getJSONObject(0);
        assertEquals("吃饭", p.getString("order_type"));
        assertEquals("深圳", p.getString("city"));
        // The date picked as 2031-5-6 comes back from the server as 5月6日, without the year.
        assertEquals("5月6日", p.getString("appointment_time"));
        // expect_ids comes back as the joined names, not as the indexes that were clicked.
        assertEquals("高颜值/有趣", p.getString("expect_ids"));
        assertEquals("2", p.getString("can_comment"));
        assertEquals("1", p.getString("can_sex"));
    }

    /** The forms name the first missing field and send nothing. */
    @Test
    public void formsAskForMissingFields() {
        Steps.signIn(Steps.member("1", Steps.tag("他")));
        // An empty dynamic form stops at its first check, the missing content.
        SendTrendsActivity trends = Robolectric.buildActivity(SendTrendsActivity.class).setup().get();
        Steps.click(trends.findViewById(R.id.tv_send));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        SendProgammeActivity send = programmeForm();
        Steps.click(send.findViewById(R.id.tv_send));
        // Each send stops at the first missing field: first the time, and then, once a date is
        // set, the wished-for kinds.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        date(send);
        Steps.click(send.findViewById(R.id.tv_send));
        assertEquals("请选择期望对象", ShadowToast.getTextOfLatestToast());
        // None of the failed sends finished the form.
        assertFalse(send.isFinishing());
    }

    /** A photo picker left without a choice leaves the programme form as it was, with no progress left up. */
    @Test
    public void cancelledPickerLeavesTheProgrammeForm() {
        Steps.signIn(Steps.member("2", Steps.tag("她")));
        SendProgammeActivity send = programmeForm();
        Screens.grant();
        Steps.click(Steps.row(send.findViewById(R.id.r_photoList), 0));
        // The picker request is answered with RESULT_CANCELED and no data.
        ShadowActivity.IntentForResult req = shadowOf(send).getNextStartedActivityForResult();
        shadowOf(send).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        Screens.idle();
        // No LoadingDialog may be left up, and the photo list keeps only its add slot.
        assertFalse(Steps.busy());
        assertEquals(1, ((RecyclerView) send.findViewById(R.id.r_photoList)).getAdapter().getItemCount());
    }

    /** Unpaid, a man's dynamic stays unpublished: without gold the payment fails and the form stays. */
    @Test
    public void unpaidDynamicStaysUnpublished() {
        JSONObject me = Steps.signIn(Steps.member("1", Steps.tag("他")));
        SendTrendsActivity send = Robolectric.buildActivity(SendTrendsActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.ed_remarks)).setText("没付钱");
        Steps.click(send.findViewById(R.id.tv_send));
        pay();
        // Without gold the payment fails with 金币不足，请先充值, and the form stays open.
        Backend.waitUntil(() -> "金币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        // The dynamic was still created, with status "3", and it must not appear in another
        // member's feed.
        assertEquals("3", mine(me, "1").getJSONObject(0).getString("status"));
        String her = Steps.member("2", Steps.tag("她")).getString("token");
        JSONArray feed = Backend.call("Order/oList", "token", her).getJSONObject("data").getJSONArray("index_list");
        // Every feed item is checked, not just the first, because posts from other tests share the
        // same feed.
        for (int i = 0; i < feed.size(); i++) assertFalse("没付钱".equals(feed.getJSONObject(i).getString("remarks")));
    }

    /** Pays from gold in the pay dialog once it shows the dynamic's 5 元 fee (activity_price) as 50 gold. */
    private static void pay() {
        // Waiting for the exact label both finds the dialog and makes sure its price has loaded
        // before p_pay is clicked.
        Backend.waitUntil(() -> ((TextView) Steps.dialogView(R.id.p_price)).getText().toString().equals("金币 50"));
        Steps.click(Steps.dialogView(R.id.p_pay));
    }

    /** Opens the community tab's "发布" menu and the entry with this id. */
    private static <T extends android.app.Activity> T menu(JSONObject me, int entry, Class<T> type) {
        // Tab 1 is the community tab, whose tv_send opens the 发布 menu.
        MainActivity main = Steps.main(me, 1);
        Steps.click(Steps.tab(main, CommunityFragment.class).findViewById(R.id.tv_send));
        // The menu is a dialog, and its entries are picked by view id.
        Steps.click(Steps.dialogView(entry));
        return Steps.next(main, type);
    }

    /** "发节目" as the type screen opens it for 吃饭, with its lists loaded. */
    private static SendProgammeActivity programmeForm() {
        // The title extra 吃饭 is the value the stored order_type later reports.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SendProgammeActivity.class).putExtra("title", "吃饭");
        SendProgammeActivity send = Robolectric.buildActivity(SendProgammeActivity.class, i).setup().get();
        // The form counts as ready when no spinner is up and the price line has text, which loads
        // even when the line is hidden.
        Backend.waitUntil(() -> !Steps.busy() && !text(send, R.id.tv_price).isEmpty());
        return send;
    }

    /**
     * Picks a date in the real dialog; DatePicker months count from zero, so updateDate(2031, 4,
     * 6) means 6 May 2031, shown as 2031-5-6.
     */
    private static void date(SendProgammeActivity send) {
        Steps.click(send.findViewById(R.id.tv_time));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2031, 4, 6);
        Steps.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2031-5-6", text(send, R.id.tv_time));
    }

    /** The member's own dynamics (type 1) or programmes (type 2), newest first. */
    private static JSONArray mine(JSONObject m, String type) {
        // Type "1" lists dynamics and "2" lists programmes, and callers read element 0 as the
        // newest.
        return Backend.call("Member/memberOList", "token", m.getString("token"), "type", type).getJSONArray("data");
    }

}
