package com.android.back.garden;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import org.robolectric.DefaultTestLifecycle;

import java.lang.reflect.Method;

/**
 * After each test, the windows of the screens it left open are removed, so a reply that lands late
 * can't lay them out while the next test's application is being set up.
 */
public class GardenTestLifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        super.afterTest(method);
    }
}
