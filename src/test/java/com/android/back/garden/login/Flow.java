package com.android.back.garden.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the sign-in tests: members set up over HTTP, screens opened as the app starts them. */
final class Flow {
    private Flow() {
    }

    static String phone() {
        return String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** A new member signed in by phone and SMS code (still at the invite-code gate); its login reply. */
    static JSONObject register(String phone) {
        Backend.ok("Sms/sendVerify", "account", phone, "send_type", "login");
        return Backend.ok("Member/checkFirst", "account", phone, "verify", Backend.smsCode(phone));
    }

    /** A member past the gate with sex, profile and this password; its login reply. */
    static JSONObject member(String phone, String password) {
        String token = register(phone).getString("token");
        Backend.ok("apply/useCode", "token", token, "reg_code", "GARDEN");
        Backend.ok("Member/editSex", "token", token, "sex", "2");
        Backend.ok("Member/modBaseData", "token", token, "type", "1", "nickname", "Rose", "city_list", "101",
                "birthday", "1999-7-5", "job", "模特", "wx", "rose_wx");
        setPassword(phone, password);
        return Backend.ok("Member/login", "account", phone, "password", password);
    }

    static void setPassword(String phone, String password) {
        Backend.ok("Sms/sendVerify", "account", phone, "send_type", "retrieve");
        Backend.ok("Member/resetPassword", "account", phone, "verify", Backend.smsCode(phone), "password", password);
    }

    /** The screen the app started last, built from the app's own intent. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent(type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start a screen and checks which. */
    static Intent nextIntent(Class<?> type) {
        return nextIntent(type.getName());
    }

    static Intent nextIntent(String className) {
        Intent intent;
        do { // the home tab's location permission request is not a screen of these jobs
            Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        assertEquals(intent.toString(), className, intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for this toast. */
    static void clickUntilToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        Backend.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
