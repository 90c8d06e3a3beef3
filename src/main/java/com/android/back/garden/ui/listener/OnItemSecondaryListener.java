package com.android.back.garden.ui.listener;

/**
 * Click on an inner element of a row: the row position and the inner (photo or reply) index.
 */
public interface OnItemSecondaryListener {
    void onItemClick(int position, int secondaryPosition);
}
