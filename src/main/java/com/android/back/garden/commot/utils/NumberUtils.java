/*
 * Converts text or objects to numbers and trims whitespace first.
 */
package com.android.back.garden.commot.utils;

/**
 * Parsing that gives 0 for null, empty or malformed text.
 */
public class NumberUtils {

    public static int toInt(String s) {
        try {
            // trim on null throws a NullPointerException that the catch takes like a format error,
            // so null gives 0; e.g. " 12 " gives 12, "12.5" gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(Object o) {
        // Numbers are truncated, e.g. 3.9 gives 3; any other object goes through its toString.
        return o instanceof Number ? ((Number) o).intValue() : toInt(o == null ? null : o.toString());
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
