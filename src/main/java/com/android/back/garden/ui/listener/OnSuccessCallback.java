package com.android.back.garden.ui.listener;

import com.android.back.garden.bean.DynamicDetailBean;

/**
 * Result of a sign-up: the parsed entry, or null when the reply did not parse.
 */
public interface OnSuccessCallback {
    void onSuccess(DynamicDetailBean.OrderEnlistBean bean);
}
