package com.android.back.garden;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import io.rong.imlib.RongIMClient;
import okhttp3.OkHttpClient;

/**
 * After each test, the windows of the screens it left open are removed and the replies still on their
 * way are waited for, so that their callbacks are dropped with the test's main looper instead of
 * running while the next test's application is being set up; the session flag MainActivity sets and
 * the pay listeners the screens registered are cleared, as a new process starts without them.
 */
public class GardenTestLifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View view : windows.getWindowViews()) windows.removeView(view, true);
        Object app = ReflectionHelpers.getStaticField(OkHttpUtils.class, "mInstance");
        OkHttpClient im = ReflectionHelpers.getStaticField(RongIMClient.class, "HTTP");
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && (im.dispatcher().runningCallsCount() > 0
                || app != null && ReflectionHelpers.<OkHttpClient>getField(app, "mOkHttpClient").dispatcher().runningCallsCount() > 0)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        OkHttpUtils.isLogin = false;
        ReflectionHelpers.setStaticField(PayListenerUtils.class, "instance", null);
        super.afterTest(method);
    }
}
