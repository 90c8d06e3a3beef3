package com.android.back.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.ui.activity.WelcomeActivity;
import com.android.back.garden.ui.activity.login.LoginActivity;
import com.android.back.garden.ui.activity.login.PhoneLoginActivity;
import com.android.back.garden.ui.activity.login.PhoneSecondLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A new member goes from the splash through phone and SMS-code login to the invite-code screen. */
@RunWith(GardenTestRunner.class)
public class SmsLoginTest {

    @Test
    public void newMemberReachesInviteCodeScreen() {
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = open(LoginActivity.class, splash);

        login.findViewById(R.id.tv_phonelogin).performClick();
        PhoneLoginActivity chooser = open(PhoneLoginActivity.class, login);
        chooser.findViewById(R.id.tv_otherlogin).performClick();
        PhoneSecondLoginActivity sms = open(PhoneSecondLoginActivity.class, chooser);

        ((EditText) sms.findViewById(R.id.ed_phone)).setText(phone);
        sms.findViewById(R.id.tv_send).performClick();
        Backend.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = Backend.smsCode(phone);
        assertNotNull(code);
        ((EditText) sms.findViewById(R.id.ed_sendsms)).setText(code);
        sms.findViewById(R.id.tv_sure).performClick();
        Backend.waitUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);

        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(com.android.back.garden.ui.activity.login.WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity gate = Robolectric.buildActivity(com.android.back.garden.ui.activity.login.WelcomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ed_code).getVisibility());
        JSONObject me = Backend.call("Member/memberBaseData", "token", next.getStringExtra("token"));
        assertEquals(1, me.getIntValue("code"));
        assertEquals(phone, me.getJSONObject("data").getString("account"));
        assertEquals("1", me.getJSONObject("data").getString("can_use"));
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(!activity.isFinishing());
        return activity;
    }
}
