/*
 * Measures and empties the app's internal and external cache directories, and leaves size
 * formatting and deletion to FileUtils.
 */
package com.android.back.garden.commot.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and removal of the app's internal and external cache folders.
 */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return FileUtils.getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Recurses through folders and sums file lengths, e.g. a folder with files of 10 and 20 bytes
     * and a subfolder holding 5 bytes gives 35.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds and keeps the folder. */
    private static void deleteContents(File dir) {
        if (dir != null) FileUtils.getFileObj().deleteFolderFile(dir.getPath(), false);
    }
}
