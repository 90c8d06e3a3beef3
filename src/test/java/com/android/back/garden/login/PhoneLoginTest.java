/*
 * Drives phone-number login: the chooser screen that shows a remembered number, and the SMS-code
 * screen that signs in, and registers, whichever number it is given. A new number ends at the
 * invite-code gate without a session; a finished member reaches MainActivity and has the number
 * stored for the chooser to show next time. Members and SMS codes come from the backend through
 * Flow and Backend.
 */
package com.android.back.garden.login;

import static com.android.back.garden.login.Flow.click;
import static com.android.back.garden.login.Flow.clickUntilToast;
import static com.android.back.garden.login.Flow.next;
import static com.android.back.garden.login.Flow.nextIntent;
import static com.android.back.garden.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;
import com.android.back.garden.GardenTestRunner;
import com.android.back.garden.R;
import com.android.back.garden.Screens;
import com.android.back.garden.app.App;
import com.android.back.garden.app.Const;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.login.PhoneLoginActivity;
import com.android.back.garden.ui.activity.login.PhoneSecondLoginActivity;
import com.android.back.garden.ui.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Phone + SMS-code login: the number chooser (A4) and the code login that registers a new member (A5). */
@RunWith(GardenTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void newMemberSignsInBySmsAndReachesTheInviteCodeGate() {
        String phone = Flow.phone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new member goes hub, then chooser, then the chooser's other-number link, then the
        // SMS screen.
        click(login, R.id.tv_phonelogin);
        PhoneLoginActivity chooser = next(PhoneLoginActivity.class);
        click(chooser, R.id.tv_otherlogin);
        PhoneSecondLoginActivity sms = next(PhoneSecondLoginActivity.class);
        type(sms, R.id.ed_phone, phone);
        // The code must be sent through the screen before Backend.smsCode can return it.
        clickUntilToast(sms, R.id.tv_send, "发送成功");
        type(sms, R.id.ed_sendsms, Backend.smsCode(phone));
        click(sms, R.id.tv_sure);

        Intent next = nextIntent(WelcomeActivity.class);
        // The gate is built from the app's own intent so that it gets the token the SMS login
        // passed on.
        WelcomeActivity gate = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ed_code).getVisibility());
        JSONObject me = Backend.ok("Member/memberBaseData", "token", next.getStringExtra("token"));
        assertEquals(phone, me.getString("account"));
        // can_use "1" marks a member still at the gate; RegistrationTest shows it becomes "2" once
        // an invite code is used.
        assertEquals("1", me.getString("can_use"));
        // Reaching the gate does not start a session.
        assertEquals("", Const.UserToken);
    }

    @Test
    public void thisNumberIsRememberedForTheNextLogin() {
        String phone = Flow.phone();
        JSONObject me = Flow.member(phone, "pw123456");
        PhoneLoginActivity chooser = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Here the chooser's phone-login button leads straight to the SMS screen, not through the
        // other-number link.
        click(chooser, R.id.tv_phonelogin);
        PhoneSecondLoginActivity sms = next(PhoneSecondLoginActivity.class);
        type(sms, R.id.ed_phone, phone);
        clickUntilToast(sms, R.id.tv_send, "发送成功");
        type(sms, R.id.ed_sendsms, Backend.smsCode(phone));
        click(sms, R.id.tv_sure);

        nextIntent(MainActivity.class);
        assertTrue(sms.isFinishing());
        assertEquals(me.getString("token"), Const.UserToken);
        // A successful SMS login stores the number under "phone"; the chooser reads it back into
        // tv_phone, and the SMS screen opened from it arrives with the number filled in.
        assertEquals(phone, SPUtils.getString(App.getContext(), "phone", ""));
        PhoneLoginActivity again = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        assertEquals(phone, ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
        click(again, R.id.tv_phonelogin);
        assertEquals(phone, ((TextView) next(PhoneSecondLoginActivity.class).findViewById(R.id.ed_phone)).getText().toString());
    }

    @Test
    public void smsLoginNeedsAPhoneAndTheRightCode() {
        // The "type" extra is given as "2" because the tests build the screen directly, without
        // the chooser that would normally start it.
        PhoneSecondLoginActivity sms = Robolectric.buildActivity(PhoneSecondLoginActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        // Both buttons check for a phone number before anything else, and the confirm button then
        // checks for a code before the server rejects a wrong one.
        clickUntilToast(sms, R.id.tv_send, "请输入手机号");
        clickUntilToast(sms, R.id.tv_sure, "请输入手机号");
        type(sms, R.id.ed_phone, Flow.phone());
        clickUntilToast(sms, R.id.tv_sure, "请输入验证码");
        type(sms, R.id.ed_sendsms, "0000");
        clickUntilToast(sms, R.id.tv_sure, "验证码错误或已过期");
        Screens.noScreenStarted();
    }
}
