package com.android.back.garden.commot.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any thread; calls off the main thread are posted to it.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        ThreadUtils.executeMainThread(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * A null context falls back to the one given to init.
     */
    public static void show(Context context, int resId) {
        show((context != null ? context : appContext).getString(resId));
    }
}
