// Stand-in for the unserved SwipeToLoadLayout library: pull-to-refresh and pull-to-load-more around a list.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds the list (id swipe_target) with an optional header above it (swipe_refresh_header) and
 * footer below it (swipe_load_more_footer); without those ids the children count as header,
 * target, footer in order. Pulling the list down past the header starts a refresh, pulling it up
 * past the footer starts a load-more; the header or footer stays shown until the state ends.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = STATUS_DEFAULT;
    private float mDownY;
    private boolean mDragging;
    private boolean mDragDown;
    private int mDrag;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewById(idOf("swipe_refresh_header"));
        mTargetView = findViewById(idOf("swipe_target"));
        mFooterView = findViewById(idOf("swipe_load_more_footer"));
        if (mTargetView == null && getChildCount() > 0) {
            boolean three = getChildCount() >= 3;
            mHeaderView = three ? getChildAt(0) : null;
            mTargetView = getChildAt(three ? 1 : 0);
            mFooterView = three ? getChildAt(2) : null;
        }
    }

    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? NO_ID : id;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** true shows the header and calls the refresh listener (once, after the caller returns). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == (mStatus == STATUS_REFRESHING)) return;
        mStatus = refreshing ? STATUS_REFRESHING : STATUS_DEFAULT;
        requestLayout();
        if (refreshing) {
            mHandler.post(() -> {
                if (mStatus == STATUS_REFRESHING && mRefreshListener != null) mRefreshListener.onRefresh();
            });
        }
    }

    /** true (only when load-more is enabled and nothing else runs) shows the footer and calls the load-more listener. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore ? mStatus != STATUS_DEFAULT || !mLoadMoreEnabled : mStatus != STATUS_LOADING_MORE) return;
        mStatus = loadingMore ? STATUS_LOADING_MORE : STATUS_DEFAULT;
        requestLayout();
        if (loadingMore) {
            mHandler.post(() -> {
                if (mStatus == STATUS_LOADING_MORE && mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mTargetView) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        // The header or footer jumps straight to its offset on the next layout, with no scrolling.
        // The library instead animates the list into and out of the refreshing and loading
        // positions.
        int offset = mDragging ? mDrag
                : mStatus == STATUS_REFRESHING ? height(mHeaderView)
                : mStatus == STATUS_LOADING_MORE ? -height(mFooterView) : 0;
        if (mTargetView != null) mTargetView.layout(left, top + offset, right, bottom + offset);
        if (mHeaderView != null) mHeaderView.layout(left, top + offset - height(mHeaderView), right, top + offset);
        if (mFooterView != null) mFooterView.layout(left, bottom + offset, right, bottom + offset + height(mFooterView));
    }

    private static int height(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && mStatus == STATUS_DEFAULT && mTargetView != null) {
                    mDragDown = dy > mTouchSlop && mHeaderView != null && !mTargetView.canScrollVertically(-1);
                    mDragging = mDragDown || dy < -mTouchSlop && mLoadMoreEnabled && mFooterView != null
                            && !mTargetView.canScrollVertically(1);
                }
                if (mDragging) {
                    mDrag = mDragDown ? Math.max(0, (int) dy / 2) : Math.min(0, (int) dy / 2);
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mDragDown && mDrag > 0 && mDrag >= height(mHeaderView)) {
                        setRefreshing(true);
                    } else if (!mDragDown && mDrag < 0 && -mDrag >= height(mFooterView)) {
                        setLoadingMore(true);
                    }
                    requestLayout();
                    return true;
                }
                break;
        }
        return mDragging;
    }
}
