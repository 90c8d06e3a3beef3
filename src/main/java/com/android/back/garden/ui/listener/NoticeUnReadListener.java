/*
 * Process-wide static registry of listeners for the notice unread count; callers add and remove
 * themselves, and whoever holds the count iterates getListeners.
 */
package com.android.back.garden.ui.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of listeners for the notice unread count.
 */
public class NoticeUnReadListener {
    /**
     * Copy-on-write, so a listener may remove itself during iteration without a
     * ConcurrentModificationException; adding the same listener twice stores it twice.
     */
    private static final List<OnNoticeUnReadListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(OnNoticeUnReadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(OnNoticeUnReadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live list and not a copy.
     */
    public static List<OnNoticeUnReadListener> getListeners() {
        return listeners;
    }

    public interface OnNoticeUnReadListener {
        void onUnRead(int unRead);
    }
}
