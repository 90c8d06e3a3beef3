/*
 * Callbacks for a payment's three stages: start, success and error.
 */
package com.android.back.garden.commot.pay;

public interface PayResultListener {
    void onPayStart();

    void onPaySuccess();

    void onPayError();
}
