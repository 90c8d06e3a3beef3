// Stand-in for the RongCloud IMKit date text of the conversation list: HH:mm today, 昨天, else the date.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {

    public static String getConversationListFormatDate(long time, Context context) {
        if (time <= 0) return "";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar day = Calendar.getInstance();
        if (sameDay(then, day)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, day)) return "昨天";
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
