/*
 * Keeps the Activity's content view sized to the visible window so the soft keyboard does not
 * cover it, and reports keyboard shown or hidden to an optional callback. The constructor makes
 * the navigation bar white on Lollipop and later and registers a global layout listener on the
 * content's first child. On each layout pass whose usable height has changed, that child's height
 * is set either to the visible height (keyboard up) or to the root height minus any navigation bar
 * (keyboard down). The keyboard counts as shown when the visible area has shrunk by more than a
 * quarter of the root height.
 */
package com.android.back.garden.commot.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 安卓全屏模式下底部虚拟按键适配
 */
public class AndroidBug5497Workaround {

    public interface OnCallback {
        void onCall(boolean visible);
    }

    private OnCallback onCallback;
    /**
     * Starts at 0, so the first layout pass always runs the resize.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.WHITE);
        }

        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Fires on every layout pass of the tree, including the passes caused by requestLayout
        // below.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Kept and changed in place; the cast relies on the first child's parent being the
        // FrameLayout found above.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Only a change in height leads to requestLayout. This stops the listener from re-laying
        // out on the passes it triggers itself.
        if (usableHeightNow != usableHeightPrevious) {
            View rootView = mChildOfContent.getRootView();
            int heightRoot = rootView.getHeight();//获取根布局高度
            int heightDifference = heightRoot - usableHeightNow;
            int heightNavigationBar = 0;
            if (StatusBarUtils.isNavigationBarExist(activity)) {
                heightNavigationBar = StatusBarUtils.getNavigationBarHeight(activity);
            }
            // Example: a root of 1920 gives a threshold of 480. A usable height of 1100 gives a
            // difference of 820, which is over 480, so the height becomes 1100. A usable height of
            // 1800 gives a difference of 120, so the height becomes 1920 minus the navigation bar.
            int llInputHeight = (int) (heightRoot / 4.0f);
            // 可见区域缩小超过四分之一时视为软键盘弹出
            if (heightDifference > llInputHeight) {
                frameLayoutParams.height = heightRoot - heightDifference;
                if (this.onCallback != null) {
                    onCallback.onCall(true);
                }
            } else {
                frameLayoutParams.height = heightRoot - heightNavigationBar;
                if (this.onCallback != null) {
                    onCallback.onCall(false);
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int top = r.top;
        Rect r2 = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The visible frame's height plus the decor frame's top, so a status bar offset counts
            // as usable height.
            return (r2.bottom - r2.top) + top;
        } else {
            return (r2.bottom - r2.top);
        }
    }
}
