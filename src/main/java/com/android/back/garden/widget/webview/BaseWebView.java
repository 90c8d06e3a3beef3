/*
 * A WebView that reports scroll movement as deltas to one optional callback and offers a teardown
 * routine. destruction blanks the page, clears history, detaches the view from its parent and then
 * destroys it, so the view must not be used afterwards.
 */
package com.android.back.garden.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class BaseWebView extends WebView {


    private OnScrollChangedCallback mOnScrollChangedCallback;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void destruction(){
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        setTag(null);
        clearHistory();
        // The view is detached before destroy(); a null parent means it is not attached, so
        // removal is skipped.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Sends deltas, not positions: scrolling from t=100 to t=140 reports dy=40.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
