/*
 * Checks profile editing, privacy choices, settings actions and the password change, comparing
 * each result with the server profile. editForm waits until the form shows the member's hopes and
 * EditPersonActivity's private option lists, "list" and "listthree" (read by reflection), each
 * hold five entries. Only after that wait does a test open a picker. choose then works on
 * whichever option dialog is the latest one shown: it taps the given rows in order and confirms
 * with pop_su. In the password test the old password is set on the server first, through the SMS
 * reset flow, so the test knows it.
 */
package com.android.back.garden.mine;

import static com.android.back.garden.Screens.text;
import static com.android.back.garden.mine.Mine.click;
import static com.android.back.garden.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.bean.IndexBean;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.H5Activity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.message.NoticeSettingActivity;
import com.android.back.garden.ui.activity.mine.ChangePassActivity;
import com.android.back.garden.ui.activity.mine.EditPersonActivity;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;
import com.android.back.garden.ui.activity.mine.PrivacySettingsActivity;
import com.android.back.garden.ui.activity.mine.SettingActivity;
import com.android.back.garden.ui.dialog.ChioceDialog;
import com.android.back.garden.ui.dialog.ChioceFirstDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Profile editing with the option pickers, privacy, settings and password. */
@RunWith(GardenTestRunner.class)
public class SettingsTest {

    /** The profile form once the profile and the three option lists have loaded. */
    private static View editForm(EditPersonActivity edit) {
        // Waits for three things at once: the hopes text built from expect_ids 1,2 joined with
        // "/", and both option lists at size 5.
        View root = edit.getWindow().getDecorView();
        Backend.waitUntil(() -> "高颜值/有趣".equals(text(root, R.id.tv_hope_list))
                && ReflectionHelpers.<List<?>>getField(edit, "listthree").size() == 5 && ReflectionHelpers.<List<?>>getField(edit, "list").size() == 5);
        return root;
    }

    /** Taps the rows of the option picker that is open, then confirms it. */
    private static void choose(int... positions) {
        // Mine.dialog idles the looper first, so a picker opened by the previous click is already
        // the latest dialog.
        View picker = Mine.dialog().getWindow().getDecorView();
        RecyclerView options = picker.findViewById(R.id.pop_rv);
        // Rows are tapped in the order given; a tap past the picker's limit shows a toast and is
        // not taken.
        for (int p : positions) Mine.row(options, p).performClick();
        click(picker, R.id.pop_su);
    }

    @Test
    public void profileIsEditedWithOptionPickers() {
        String me = Mine.signIn("1");
        EditPersonActivity edit = Mine.fromMe(R.id.tv_edperson, EditPersonActivity.class);
        View root = editForm(edit);
        // The city text comes from the city_list that Mine.member set on the profile.
        assertEquals("北京", text(root, R.id.tv_chiocecity));
        type(root, R.id.ed_name, "新名字");
        click(root, R.id.ed_job);
        // The job picker takes one pick: row 0 is taken, row 1 is refused with the one-item toast,
        // and the field shows row 0's name.
        choose(0, 1);
        Mine.toast("最多可选1项");
        assertEquals("企业主", text(root, R.id.ed_job));
        click(root, R.id.tv_hope_list);
        // The hope picker opens with the member's two hopes already marked; row 2 makes three, and
        // row 3 is refused by the three-item limit.
        choose(2, 3);
        Mine.toast("最多可选3项");
        assertEquals("高颜值/有趣/成熟稳重", text(root, R.id.tv_hope_list));
        click(root, R.id.t_save);
        Mine.toast("修改成功");
        assertTrue(edit.isFinishing());
        JSONObject p = Mine.profile(me);
        assertEquals("新名字", p.getString("nickname"));
        assertEquals("企业主", p.getString("job"));
        // Saving sends ids 1,2,3, and city_list stays "101" because the city was never changed.
        assertEquals("1,2,3", p.getString("expect_ids"));
        assertEquals("101", p.getString("city_list"));
    }

    @Test
    public void profileChecksNameContactAndJobBeforeSaving() {
        String me = Mine.signIn("1");
        EditPersonActivity edit = Mine.open(EditPersonActivity.class);
        View root = editForm(edit);
        // The checks come in this order: name, then WeChat/QQ contact, then job, each shown as a
        // toast with the screen left open.
        type(root, R.id.ed_name, "");
        click(root, R.id.t_save);
        Mine.toast("请填写姓名");
        type(root, R.id.ed_name, "改名");
        type(root, R.id.ed_wx, "");
        click(root, R.id.t_save);
        Mine.toast("微信和QQ至少填写一项");
        click(root, R.id.ed_job);
        // Confirming the job picker without tapping a row gives the choose-industry toast, even
        // though the member already has a job.
        click(Mine.dialog().getWindow().getDecorView(), R.id.pop_su);
        Mine.toast("请选择行业");
        assertFalse(edit.isFinishing());
        // None of the refused saves reached the server: the nickname is not the one typed.
        assertFalse("改名".equals(Mine.profile(me).getString("nickname")));
    }

    /** A picker given its options again starts with none picked: three (or one) new picks are taken. */
    @Test
    public void pickersGivenOptionsAgainCountFromNone() {
        Mine.signIn("1");
        EditPersonActivity edit = Mine.open(EditPersonActivity.class);
        editForm(edit);
        // The dialogs below are given the activity's own lists, so the marks they set can be
        // counted in those lists afterwards.
        List<IndexBean> hopes = ReflectionHelpers.getField(edit, "list"), jobs = ReflectionHelpers.getField(edit, "listthree");
        ChioceDialog many = new ChioceDialog(edit);
        many.setBean(hopes);
        many.setString("高颜值/有趣");
        // setBean is called again after setString has marked the current values; the test expects
        // that second call to clear the marks.
        many.setBean(hopes);
        many.show();
        choose(2, 3, 4);
        // After taps on rows 2, 3 and 4, exactly three beans have getIndustrySate() equal to 1.
        assertEquals(3, hopes.stream().filter(b -> b.getIndustrySate() == 1).count());
        ChioceFirstDialog one = new ChioceFirstDialog(edit);
        one.setBean(jobs);
        one.setString(jobs.get(0).getName());
        one.setBean(jobs);
        one.show();
        choose(1);
        // Row 1 is taken by the single-choice picker once its options have been given again.
        assertEquals(1, jobs.get(1).getIndustrySate());
    }

    @Test
    public void privacyChoicesAreSavedAndShownAgain() {
        String me = Mine.signIn("2");
        View root = Mine.fromMe(R.id.ud_privacy, PrivacySettingsActivity.class).getWindow().getDecorView();
        // A new member's visibility starts on tv_gk.
        Backend.waitUntil(() -> root.findViewById(R.id.tv_gk).isSelected());
        click(root, R.id.tv_xc);
        // Each tap saves at once: the server's set_info becomes "2" without any save button.
        Backend.waitUntil(() -> "2".equals(Mine.profile(me).getString("set_info")));
        click(root, R.id.tv_bt2);
        Backend.waitUntil(() -> "2".equals(Mine.profile(me).getString("set_hidden_account")));
        // Changing the account-hiding choice leaves set_hidden_distance at "1".
        assertEquals("1", Mine.profile(me).getString("set_hidden_distance"));
        View again = Mine.open(PrivacySettingsActivity.class).getWindow().getDecorView();
        // A new screen reads the saved choices back and marks them, and the earlier defaults are
        // no longer selected.
        Backend.waitUntil(() -> again.findViewById(R.id.tv_xc).isSelected() && again.findViewById(R.id.tv_bt2).isSelected());
        assertFalse(again.findViewById(R.id.tv_gk).isSelected() || again.findViewById(R.id.tv_bt1).isSelected());
    }

    @Test
    public void settingsOpenPagesClearCacheAndLogOut() {
        String me = Mine.signIn("1");
        SettingActivity settings = Mine.fromMe(R.id.ll_setting, SettingActivity.class);
        View root = settings.getWindow().getDecorView();
        // The phone row shows the account from the server profile.
        assertEquals(Mine.profile(me).getString("account"), text(root, R.id.tv_phone));
        click(root, R.id.tv_xieyi);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The agreement row opens H5Activity with type "1".
        assertEquals("1", page.getStringExtra("type"));
        click(root, R.id.ud_privacy);
        // On this screen the ud_privacy id leads to NoticeSettingActivity, not to the privacy
        // page.
        assertEquals(NoticeSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.ll_membercenter);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.ll_qingchu);
        click(Mine.dialog().getWindow().getDecorView(), R.id.btn_pos);
        // Clearing the cache needs the confirm dialog's btn_pos; the size then reads "0M".
        assertEquals("0M", text(root, R.id.tv_num));
        // ryToken is stored just before logging out, so the test can see that logging out clears
        // it as well.
        SPUtils.putString(App.getContext(), "ryToken", "im-token");
        // Here as_cancel is the logout row, and logging out also asks for confirmation.
        click(root, R.id.as_cancel);
        click(Mine.dialog().getWindow().getDecorView(), R.id.btn_pos);
        assertEquals("", Const.UserToken);
        assertEquals("", SPUtils.getString(App.getContext(), "userToken", ""));
        assertEquals("", SPUtils.getString(App.getContext(), "ryToken", ""));
        // After logging out, the token is empty in Const and in SP, and LoginActivity is started.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedFromSettings() {
        String me = Mine.signIn("1");
        String phone = Mine.profile(me).getString("account");
        Backend.ok("Sms/sendVerify", "account", phone, "send_type", "retrieve");
        // The reset uses the code that Backend.smsCode reads for this phone, which makes "old123"
        // the known old password.
        Backend.ok("Member/resetPassword", "account", phone, "verify", Backend.smsCode(phone), "password", "old123");
        // SettingActivity is given the account as an extra before the password row is tapped.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("account", phone)).setup().get();
        click(settings.getWindow().getDecorView(), R.id.tv_changepass);
        ChangePassActivity change = Mine.next(ChangePassActivity.class, settings);
        View root = change.getWindow().getDecorView();
        type(root, R.id.ed_ymm, "old123");
        type(root, R.id.ed_pass, "new456");
        type(root, R.id.ed_passtwo, "new789");
        click(root, R.id.t_rightTv);
        // Mismatched new passwords are refused before the old password is checked.
        Mine.toast("两次密码不一致");
        type(root, R.id.ed_ymm, "wrong");
        type(root, R.id.ed_passtwo, "new456");
        click(root, R.id.t_rightTv);
        // With the new passwords matching, a wrong old password is refused and the screen stays
        // open.
        Mine.toast("原密码错误");
        assertFalse(change.isFinishing());
        type(root, R.id.ed_ymm, "old123");
        click(root, R.id.t_rightTv);
        Mine.toast("修改成功");
        assertTrue(change.isFinishing());
        // Logging in with the new password through Backend.ok proves that the change reached the
        // server.
        Backend.ok("Member/login", "account", phone, "password", "new456");
    }
}
