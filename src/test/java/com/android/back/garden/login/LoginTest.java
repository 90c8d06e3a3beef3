/*
 * Drives the splash, login hub, password login and SMS password reset screens under Robolectric
 * against a live backend reached through Backend. Each test makes a fresh phone number with
 * Flow.phone, builds any member it needs over HTTP with Flow, opens a screen, taps it with Flow's
 * click and type helpers, and follows each screen the app starts through Flow.nextIntent. Results
 * are checked in three places: the Const session fields, the values stored through SPUtils, and
 * replies from the backend.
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

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.H5Activity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.AccountLoginActivity;
import com.android.back.garden.ui.activity.login.ChioceSexActivity;
import com.android.back.garden.ui.activity.login.ForgetPassActivity;
import com.android.back.garden.ui.activity.login.ImprovePersonActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Splash (A1), the login hub (A2), account + password login (A3) and the SMS password reset (A8). */
@RunWith(GardenTestRunner.class)
public class LoginTest {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        // The fully qualified name is needed because the imported WelcomeActivity is the login
        // package's invite-code gate, not the splash screen.
        com.android.back.garden.ui.activity.WelcomeActivity splash =
                Robolectric.buildActivity(com.android.back.garden.ui.activity.WelcomeActivity.class).setup().get();
        // Idling the main looper in two one-second steps pins the hand-off between one and two
        // seconds: nothing has started after the first second, and LoginActivity has started after
        // the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.noScreenStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nextIntent(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void hubShowsBannerAndOpensAgreementAndPrivacy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The banner's first child is taken to be its ViewPager, and its adapter arrives
        // asynchronously, so the test waits before counting pages.
        ViewPager pager = (ViewPager) ((ViewGroup) login.findViewById(R.id.banner)).getChildAt(0);
        Backend.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());

        click(login, R.id.tv_xieyi);
        // Both links open H5Activity, and only the "type" extra tells them apart: "1" for the
        // agreement and "2" for privacy.
        assertEquals("1", nextIntent(H5Activity.class).getStringExtra("type"));
        click(login, R.id.tv_yinsi);
        assertEquals("2", nextIntent(H5Activity.class).getStringExtra("type"));
    }

    @Test
    public void storedTokenSkipsTheLoginScreen() {
        // Flow.member finishes registration, so the login screen has a complete member to skip to.
        JSONObject me = Flow.member(Flow.phone(), "pw123456");
        SPUtils.putString(App.getContext(), "userToken", me.getString("token"));
        SPUtils.putString(App.getContext(), "userSex", "2");
        SPUtils.putString(App.getContext(), "userId", me.getString("id"));

        // With token, sex and id already in storage, the hub starts MainActivity and finishes
        // itself without asking for credentials, and it copies the stored token and id into Const.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        nextIntent(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(me.getString("token"), Const.UserToken);
        assertEquals(me.getString("id"), Const.UserId);
    }

    @Test
    public void accountLoginOpensMainAndKeepsTheSession() {
        String phone = Flow.phone();
        // The member's sex is "2" because Flow.member sets it, which is what the userSex check
        // below expects.
        JSONObject me = Flow.member(phone, "pw123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_accountlogin);
        AccountLoginActivity account = next(AccountLoginActivity.class);
        type(account, R.id.ed_account, phone);
        type(account, R.id.ed_pass, "pw123456");
        click(account, R.id.as_sure);

        nextIntent(MainActivity.class);
        assertTrue(account.isFinishing());
        assertEquals(me.getString("token"), Const.UserToken);
        // A successful login keeps the session in two places: Const.UserToken for this run, and
        // userToken, userId, userSex and userVip in storage for later launches.
        assertEquals(me.getString("token"), SPUtils.getString(App.getContext(), "userToken", ""));
        assertEquals(me.getString("id"), SPUtils.getString(App.getContext(), "userId", ""));
        assertEquals("2", SPUtils.getString(App.getContext(), "userSex", ""));
        assertEquals("1", SPUtils.getString(App.getContext(), "userVip", ""));
    }

    /** A member who is not finished registering is sent to the next registration step, with the token. */
    @Test
    public void loginRoutesAnUnfinishedMemberToItsNextStep() {
        String phone = Flow.phone();
        // Only register is called, so the member is still at the invite-code gate; setPassword
        // then makes a password login possible before registration is finished.
        String token = Flow.register(phone).getString("token");
        Flow.setPassword(phone, "pw123456");
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(account, R.id.ed_account, phone);
        type(account, R.id.ed_pass, "pw123456");

        // The same button is tapped three times, and the member's state on the server between taps
        // chooses the next screen: first the gate, then sex choice once a code is used, then the
        // profile once sex is set.
        click(account, R.id.as_sure);
        assertEquals(token, nextIntent(WelcomeActivity.class).getStringExtra("token"));

        Backend.ok("apply/useCode", "token", token, "reg_code", "GARDEN");
        click(account, R.id.as_sure);
        assertEquals(token, nextIntent(ChioceSexActivity.class).getStringExtra("token"));

        // Sex "1" set here comes back as the "sex" extra of the profile screen.
        Backend.ok("Member/editSex", "token", token, "sex", "1");
        click(account, R.id.as_sure);
        Intent improve = nextIntent(ImprovePersonActivity.class);
        assertEquals(token, improve.getStringExtra("token"));
        assertEquals("1", improve.getStringExtra("sex"));
        // An unfinished member is routed on but not signed in, so Const.UserToken stays empty and
        // AccountLoginActivity stays open, which the repeated taps above rely on.
        assertEquals("", Const.UserToken);
        assertTrue(!account.isFinishing());
    }

    @Test
    public void missingFieldsAndWrongPasswordKeepTheUserHere() {
        String phone = Flow.phone();
        Flow.member(phone, "pw123456");
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The checks run in this order: an empty account is refused first, then an empty password,
        // and only then is a wrong password refused by the server.
        clickUntilToast(account, R.id.as_sure, "请输入账号");
        type(account, R.id.ed_account, phone);
        clickUntilToast(account, R.id.as_sure, "请输入密码");
        type(account, R.id.ed_pass, "wrong");
        clickUntilToast(account, R.id.as_sure, "账号或密码错误");
        Screens.noScreenStarted();
        assertEquals("", Const.UserToken);
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String phone = Flow.phone();
        Flow.member(phone, "old12345");
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(account, R.id.tv_forgetpass);
        ForgetPassActivity reset = next(ForgetPassActivity.class);
        type(reset, R.id.ed_phone, phone);
        // The SMS code has to be requested through the screen first, so Backend.smsCode has a code
        // to return for this phone.
        clickUntilToast(reset, R.id.tv_send, "发送成功");
        type(reset, R.id.ed_code, Backend.smsCode(phone));
        type(reset, R.id.ed_pass, "new12345");
        type(reset, R.id.ed_passtwo, "new12345");
        clickUntilToast(reset, R.id.tv_sure, "找回成功");

        // In Member/login replies, code 1 means success and 0 means failure, so the new password
        // works and the old one no longer does.
        assertEquals(1, Backend.call("Member/login", "account", phone, "password", "new12345").getIntValue("code"));
        assertEquals(0, Backend.call("Member/login", "account", phone, "password", "old12345").getIntValue("code"));
    }

    @Test
    public void resetRefusesMismatchAndWrongCode() {
        String phone = Flow.phone();
        Flow.member(phone, "old12345");
        ForgetPassActivity reset = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(reset, R.id.ed_phone, phone);
        // "0000" only needs to fill the field; the first tap is refused for mismatched passwords
        // before the code matters.
        type(reset, R.id.ed_code, "0000");
        type(reset, R.id.ed_pass, "new12345");
        type(reset, R.id.ed_passtwo, "new54321");
        clickUntilToast(reset, R.id.tv_sure, "两次密码输入不一致");
        type(reset, R.id.ed_passtwo, "new12345");
        // With the passwords now matching, the wrong code is refused, and the old password still
        // logs in afterwards.
        clickUntilToast(reset, R.id.tv_sure, "验证码错误或已过期");
        assertEquals(1, Backend.call("Member/login", "account", phone, "password", "old12345").getIntValue("code"));
    }
}
