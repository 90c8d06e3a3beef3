/*
 * Drives the registration steps that follow a first SMS sign-in: the invite-code gate, the form to
 * apply for a code, sex choice, and the profile form that ends at MainActivity. Each test starts
 * from a member made by Flow.register, moved forward on the server where a step is skipped, and
 * opens the screen under test directly with the member's token as an extra. Lists inside dialogs
 * are tapped through pick, which waits for rows from the backend and lays the list out so its rows
 * exist. Results are checked through started intents, toasts, Const.UserToken and
 * Member/memberBaseData replies.
 */
package com.android.back.garden.login;

import static com.android.back.garden.login.Flow.click;
import static com.android.back.garden.login.Flow.clickUntilToast;
import static com.android.back.garden.login.Flow.next;
import static com.android.back.garden.login.Flow.nextIntent;
import static com.android.back.garden.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.Const;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.ChioceSexActivity;
import com.android.back.garden.ui.activity.login.ImprovePersonActivity;
import com.android.back.garden.ui.activity.login.InvitationcodeActivity;
import com.android.back.garden.ui.activity.login.WelcomeActivity;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Registration after the first sign-in: invite-code gate (A9), code application (A10), sex (A11), profile (A12). */
@RunWith(GardenTestRunner.class)
public class RegistrationTest {

    @Test
    public void inviteCodeOpensSexChoice() {
        String token = Flow.register(Flow.phone()).getString("token");
        WelcomeActivity gate = gate(token);
        click(gate, R.id.tv_huiy);
        // The VIP link passes the token on and an empty "head" extra.
        Intent vip = nextIntent(MemberCenterActivity.class);
        assertEquals(token, vip.getStringExtra("token"));
        assertEquals("", vip.getStringExtra("head"));

        // "GARDEN" is the invite code Flow also uses; accepting it moves can_use from "1" to "2"
        // on the server.
        type(gate, R.id.ed_code, "GARDEN");
        click(gate, R.id.tv_nextsex);
        assertEquals(token, nextIntent(ChioceSexActivity.class).getStringExtra("token"));
        assertEquals("2", Backend.ok("Member/memberBaseData", "token", token).getString("can_use"));
    }

    @Test
    public void gateRefusesMissingAndUnknownCodes() {
        String token = Flow.register(Flow.phone()).getString("token");
        WelcomeActivity gate = gate(token);
        clickUntilToast(gate, R.id.tv_nextsex, "请填写邀请码");
        type(gate, R.id.ed_code, "NOPE42");
        clickUntilToast(gate, R.id.tv_nextsex, "邀请码无效");
        Screens.noScreenStarted();
        // Refused codes leave the member at the gate, with can_use still "1".
        assertEquals("1", Backend.ok("Member/memberBaseData", "token", token).getString("can_use"));
    }

    @Test
    public void applicationSendsAWorkingInviteCode() {
        // Two numbers are needed: the member's, and a separate applicant number that receives the
        // SMS code and later the invite code.
        String token = Flow.register(Flow.phone()).getString("token"), phone = Flow.phone();
        click(gate(token), R.id.tv_invitation);
        InvitationcodeActivity apply = next(InvitationcodeActivity.class);
        click(apply, R.id.tv_city);
        Dialog cities = ShadowDialog.getLatestDialog();
        // Row 1 on the left and row 0 on the right pick the city whose name the next assertion
        // expects.
        pick(cities, R.id.sa_leftList, 1);
        pick(cities, R.id.sa_rightList, 0);
        cities.findViewById(R.id.sa_sure).performClick();
        assertEquals("北京", ((TextView) apply.findViewById(R.id.tv_city)).getText().toString());
        type(apply, R.id.tv_from_where, "朋友介绍");
        type(apply, R.id.ed_phone, phone);
        clickUntilToast(apply, R.id.tv_send, "发送成功");
        type(apply, R.id.ed_sendsms, Backend.smsCode(phone));
        clickUntilToast(apply, R.id.as_sure, "申请成功，注意查收短信");

        // The code texted to the applicant number is accepted by apply/useCode for this member,
        // which shows the application sent a code that works.
        Backend.ok("apply/useCode", "token", token, "reg_code", Backend.smsCode(phone));
    }

    @Test
    public void applicationNeedsChannelAndACity() {
        InvitationcodeActivity apply = Robolectric.buildActivity(InvitationcodeActivity.class,
                new Intent().putExtra("token", Flow.register(Flow.phone()).getString("token"))).setup().get();
        type(apply, R.id.ed_phone, Flow.phone());
        type(apply, R.id.ed_sendsms, "1234");
        clickUntilToast(apply, R.id.as_sure, "请输入信息渠道");
        type(apply, R.id.tv_from_where, "朋友介绍");
        click(apply, R.id.tv_city);
        Dialog cities = ShadowDialog.getLatestDialog();
        // The wait makes sure the left list has loaded past its first row before confirming, so
        // the confirm sees a loaded list with the first entry still picked.
        Backend.waitUntil(() -> ((RecyclerView) cities.findViewById(R.id.sa_leftList)).getAdapter().getItemCount() > 1);
        cities.findViewById(R.id.sa_sure).performClick(); // "附近" stays picked: no city
        // With a channel given, the missing city is the only thing left to refuse.
        clickUntilToast(apply, R.id.as_sure, "请选择城市");
    }

    @Test
    public void boyChoiceIsSavedAndOpensProfile() {
        String t = Flow.register(Flow.phone()).getString("token");
        Backend.ok("apply/useCode", "token", t, "reg_code", "GARDEN");
        ChioceSexActivity sex = Robolectric.buildActivity(ChioceSexActivity.class, new Intent().putExtra("token", t)).setup().get();
        // Tapping ll_chioce switches the choice to boy, which the visible ll_boy confirms before
        // saving.
        click(sex, R.id.ll_chioce);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.ll_boy).getVisibility());
        click(sex, R.id.tv_sexsure);

        Intent improve = nextIntent(ImprovePersonActivity.class);
        assertEquals("1", improve.getStringExtra("sex"));
        assertEquals(t, improve.getStringExtra("token"));
        // The choice is saved on the server as sex "1" as well as passed to the profile screen.
        assertEquals("1", Backend.ok("Member/memberBaseData", "token", t).getString("sex"));
    }

    @Test
    public void completedProfileOpensMain() throws Exception {
        String token = registeredGirl();
        ImprovePersonActivity profile = Robolectric.buildActivity(ImprovePersonActivity.class,
                new Intent().putExtra("token", token).putExtra("sex", "2")).setup().get();
        // Storage and camera permissions are granted before the avatar tap so that it goes on to
        // start the picker instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(profile, R.id.im_head);
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The picker's result is faked with a file URI for the copied PNG, which the screen then
        // uploads.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        type(profile, R.id.ed_name, "Lily");
        click(profile, R.id.tv_chiocecity);
        Dialog cities = ShadowDialog.getLatestDialog();
        // Row 0 of the right list is the city with id 101, which the server check below expects.
        pick(cities, R.id.sa_rightList, 0);
        cities.findViewById(R.id.sa_sure).performClick();
        click(profile, R.id.tv_birthday);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(profile, R.id.ed_job);
        Dialog jobs = ShadowDialog.getLatestDialog();
        // Row 0 of the job list is the job "学生" checked below.
        pick(jobs, R.id.pop_rv, 0);
        jobs.findViewById(R.id.pop_su).performClick();
        type(profile, R.id.ed_wx, "lily_wx");
        clickUntilToast(profile, R.id.tv_surenext, "填写成功");

        nextIntent(MainActivity.class);
        assertEquals(token, Const.UserToken);
        JSONObject me = Backend.ok("Member/memberBaseData", "token", token);
        assertEquals("Lily", me.getString("nickname"));
        assertEquals("101", me.getString("city_id_list"));
        assertEquals("1999-7-5", me.getString("birthday"));
        assertEquals("学生", me.getString("job"));
        // The uploaded avatar is stored under an /uploads/ path, and is_have_head_pic is set to
        // "1".
        assertTrue(me.getString("head_pic"), me.getString("head_pic").contains("/uploads/"));
        assertEquals("1", me.getString("is_have_head_pic"));
    }

    @Test
    public void profileNeedsNameCityBirthdayJobAndAContact() {
        ImprovePersonActivity profile = Robolectric.buildActivity(ImprovePersonActivity.class,
                new Intent().putExtra("token", registeredGirl()).putExtra("sex", "2")).setup().get();
        // Fields are refused in this order: name, city, birthday, job, then a contact where WeChat
        // or QQ must be filled.
        clickUntilToast(profile, R.id.tv_surenext, "请填写姓名");
        type(profile, R.id.ed_name, "Lily");
        clickUntilToast(profile, R.id.tv_surenext, "请选择约会城市");
        click(profile, R.id.tv_chiocecity);
        Dialog cities = ShadowDialog.getLatestDialog();
        pick(cities, R.id.sa_rightList, 0);
        cities.findViewById(R.id.sa_sure).performClick();
        clickUntilToast(profile, R.id.tv_surenext, "请填写生日");
        // The birthday and job fields are typed into directly, skipping their dialogs, since the
        // check only needs text in them.
        type(profile, R.id.tv_birthday, "1999-7-5");
        clickUntilToast(profile, R.id.tv_surenext, "请填写职业");
        type(profile, R.id.ed_job, "学生");
        clickUntilToast(profile, R.id.tv_surenext, "微信和QQ至少填写一项");
        Screens.noScreenStarted();
    }

    private static WelcomeActivity gate(String token) {
        return Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("token", token)).setup().get();
    }

    /** A member past the gate who chose "girl". */
    private static String registeredGirl() {
        // Moves a new member past the gate and sets sex "2" on the server, so the profile screen
        // can be opened directly.
        String token = Flow.register(Flow.phone()).getString("token");
        Backend.ok("apply/useCode", "token", token, "reg_code", "GARDEN");
        Backend.ok("Member/editSex", "token", token, "sex", "2");
        return token;
    }

    /** Taps a row of a dialog's list once its rows have loaded. */
    private static void pick(Dialog dialog, int listId, int position) {
        RecyclerView list = dialog.findViewById(listId);
        // Rows arrive from the backend asynchronously, so the wait lasts until the wanted position
        // exists.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > position);
        // A fixed 1080 by 1920 measure and layout makes the RecyclerView create its view holders;
        // without a layout, findViewHolderForAdapterPosition finds no holder for the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling the looper runs whatever the row's click posted before the test taps the dialog's
        // confirm button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A small PNG picked from the gallery. */
    private static File photo() throws Exception {
        // The resource PNG is copied into the app's cache directory so that it can be handed over
        // as a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (InputStream in = RegistrationTest.class.getResourceAsStream("/backend/static/avatar.png");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks and stops once read no longer returns a positive count, which
            // it does at end of stream (-1).
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file;
    }
}
