/*
 * Reads system bar heights from the framework's own dimension resources and screen sizes from the
 * display metrics.
 */
package com.android.back.garden.commot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Status bar, navigation bar and screen sizes in px.
 */
public class StatusBarUtils {

    public static int getStatusHeight(Context context) {
        // Returns 0 when the framework resource is absent, not an error.
        return systemDimen(context, "status_bar_height");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the real display is larger than the area the app gets.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // getRealMetrics gives the full display and getMetrics the app's area; e.g. a real height
        // of 2340 against a usable 2208 gives true.
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Gives the framework's configured height even when isNavigationBarExist is false, so
        // check that first.
        return systemDimen(activity, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks the resource up by name in the android package; an id of 0 means it was not found.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
