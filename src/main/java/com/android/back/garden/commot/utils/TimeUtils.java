package com.android.back.garden.commot.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Epoch ms of the date in the given pattern; 0 when it does not parse.
     */
    public static long dateToStamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Epoch seconds of a "y-M-d" date, e.g. "2020-7-5".
     */
    public static long dateToStamp1(String date) {
        return dateToStamp(date, "yyyy-M-d") / 1000;
    }

    public static String longToYMDHMS(long ms) {
        return new SimpleDateFormat(YMDHMS, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * "刚刚", "N分钟前", "N小时前", "N天前", or the date for 30 days and more.
     */
    public static String formatSomeAgo(Context context, String ymdhms) {
        long diff = System.currentTimeMillis() - dateToStamp(ymdhms, YMDHMS);
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return ymdhms.substring(0, 10);
    }
}
