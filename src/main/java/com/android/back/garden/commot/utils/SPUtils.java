/*
 * Reads and writes string and boolean values in one private preferences file named config, and
 * uses the application context when given null.
 */
package com.android.back.garden.commot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.back.garden.app.App;

/**
 * Values kept in the app's SharedPreferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        // Fragments may pass null once detached.
        return (context != null ? context : App.getContext()).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while getString sees the new value at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
