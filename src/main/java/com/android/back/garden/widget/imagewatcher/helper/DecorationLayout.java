/*
 * Overlay layer for the image viewer, with a "关闭" text button in the top end corner that closes
 * the viewer through the helper. attachImageWatcher must be called for the button to act. The
 * class implements the pager listener so it can be registered for page changes; its handlers are
 * empty.
 */
package com.android.back.garden.widget.imagewatcher.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.back.garden.widget.imagewatcher.ImageWatcherHelper;

/**
 * Layer over the image viewer with a close button.
 */
public class DecorationLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ImageWatcherHelper iwHelper;

    public DecorationLayout(Context context) {
        super(context);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        // 16 dp converted to pixels; at density 2 this is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(v -> {
            // Does nothing until attachImageWatcher has supplied a helper.
            if (iwHelper != null) iwHelper.handleBackPressed();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void attachImageWatcher(ImageWatcherHelper iwHelper) {
        this.iwHelper = iwHelper;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
