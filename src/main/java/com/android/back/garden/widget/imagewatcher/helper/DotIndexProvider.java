/*
 * Index view for ImageWatcher: a horizontal row of dots, rebuilt on every page change with one dot
 * per picture. initialView must run before onPageChanged because it creates the row;
 * setIndexProvider calls it first.
 */
package com.android.back.garden.widget.imagewatcher.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.back.garden.widget.imagewatcher.ImageWatcher;

import java.util.List;

/**
 * Page dots at the bottom of the image viewer; the current page's dot is white.
 */
public class DotIndexProvider implements ImageWatcher.IndexProvider {
    private LinearLayout dots;

    @Override
    public View initialView(Context context) {
        dots = new LinearLayout(context);
        int margin = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the row 40 dp above the bottom edge.
        params.bottomMargin = margin;
        dots.setLayoutParams(params);
        return dots;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        // Every dot is rebuilt each time, so a change in list length is picked up.
        dots.removeAllViews();
        // A single picture, or none, shows no dots.
        if (dataList.size() < 2) return;
        // Dots are 6 dp with 3 dp margins on each side, so neighbouring dots sit 6 dp apart; at
        // density 3 that is 18 px dots with 9 px margins.
        int size = (int) (6 * dots.getResources().getDisplayMetrics().density);
        for (int i = 0; i < dataList.size(); i++) {
            View dot = new View(dots.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Unselected dots are white at alpha 0x66, about 40 percent.
            shape.setColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            dots.addView(dot, params);
        }
    }
}
