package com.android.back.garden.commot.utils;

import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.widget.Button;

/**
 * Counts a Button or an AppCompatTextView down once per interval, showing the seconds left. The
 * view is disabled from start until the timer finishes; then it is re-enabled, its default text is
 * restored and the optional listener is called. Both constructors take second and interval in
 * seconds and build the same CountDownTimer. Only the view passed in is touched, because start
 * checks each field for null. The timer starts only when start is called.
 */
public class CountDownButtonHelper {
    private Button button;
    private AppCompatTextView tv;

    private OnFinishListener listener;

    private CountDownTimer countDownTimer;

    private static final String TAG = "CountDownButtonHelper";

    public CountDownButtonHelper(final Button button, final String defaultString, int second, int interval) {
        this.button = button;
        // The interval is trimmed by 10 ms so each tick arrives just before the next whole second.
        // Adding 15 ms before dividing shows, for example, 59,008 ms left as "59s". Any remainder
        // under 985 ms shows "0s".
        countDownTimer = new CountDownTimer(second * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 15) / 1000 + "s");
                Log.d(TAG, "time = " + millisUntilFinished + " text = " + ((millisUntilFinished + 15) / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enabling and restoring the text happen before the listener runs, so the
                // listener sees the view in its normal state.
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    /**
     * Same timer as the Button constructor, with the text view as target; button stays null.
     */
    public CountDownButtonHelper(final AppCompatTextView tv, final String defaultString, int second, int interval) {
        this.tv = tv;
        countDownTimer = new CountDownTimer(second * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText((millisUntilFinished + 15) / 1000 + "s");
                Log.d(TAG, "time = " + millisUntilFinished + " text = " + ((millisUntilFinished + 15) / 1000));
            }

            @Override
            public void onFinish() {
                tv.setEnabled(true);
                tv.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    /**
     * Disabling first keeps the view from being pressed again while the countdown runs.
     */
    public void start() {
        if (button != null) {
            button.setEnabled(false);
        }
        if (tv != null) {
            tv.setEnabled(false);
        }
        countDownTimer.start();
    }

    /**
     * Read at finish time, so it can be set or changed after start.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
