/*
 * Subclasses RongIM's MessageListAdapter without changing any behaviour, passing the context
 * straight to it.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

public class RongMessageListAdapter extends MessageListAdapter {

    public RongMessageListAdapter(Context context) {
        super(context);
    }
}
