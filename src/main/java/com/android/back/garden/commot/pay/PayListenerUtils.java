/*
 * Lets screens subscribe to payment outcomes. A payment flow calls onStart and then onSuccess or
 * onError, and each call is relayed to every listener in registration order.
 */
package com.android.back.garden.commot.pay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each pay event to every registered PayResultListener. Listeners may remove themselves
 * from inside a callback.
 */
public class PayListenerUtils {
    private static PayListenerUtils instance;

    /**
     * Copy-on-write, so each loop runs over a snapshot: a listener removed during a callback still
     * receives the event in progress.
     */
    private final List<PayResultListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized PayListenerUtils getInstance() {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        // Duplicates are ignored, so each listener hears an event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    public void onStart() {
        for (PayResultListener listener : listeners) {
            listener.onPayStart();
        }
    }

    public void onSuccess() {
        for (PayResultListener listener : listeners) {
            listener.onPaySuccess();
        }
    }

    public void onError() {
        for (PayResultListener listener : listeners) {
            listener.onPayError();
        }
    }
}
