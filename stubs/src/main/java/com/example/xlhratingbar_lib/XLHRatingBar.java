// Stand-in for the unserved XLHRatingBar library: a row of five tappable stars, one lit at start.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class XLHRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private int mCountSelected = 1;
    private OnRatingChangeListener mListener;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes are not read, so star count, starting count, images and edit mode set in
     * a layout have no effect. The library reads these from its own attributes.
     */
    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(v -> {
                mCountSelected = count;
                updateStars();
                if (mListener != null) mListener.onChange(count);
            });
            addView(star);
        }
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < mCountSelected
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public interface OnRatingChangeListener {
        /** countSelected: how many stars are lit. */
        void onChange(int countSelected);
    }
}
