/*
 * Full-screen image viewer: a black overlay holding a ViewPager whose pages each load one Uri
 * through the supplied Loader. show replaces the list, rebuilds the adapter, makes the view
 * visible and takes focus. A tap, the Back key or handleBackPressed hides it again. Index, loading
 * and extra views can be plugged in, and each show and close is reported to the state listeners
 * with an action tag. setLoader must be called before show, because every page calls the Loader.
 */
package com.android.back.garden.widget.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看：a full-screen pager of pictures. A tap or Back closes it, a long press goes to the
 * OnPictureLongPressListener.
 */
public class ImageWatcher extends FrameLayout {
    /**
     * Action tags passed to onStateChanged on show and on close.
     */
    public static final int STATE_ENTER_DISPLAYING = 3;
    public static final int STATE_EXIT_HIDING = 4;

    private final ViewPager viewPager;
    private List<Uri> urls = new ArrayList<>();
    private Loader loader;
    private int errorImageRes;
    private IndexProvider indexProvider;
    private LoadingUIProvider loadingUIProvider;
    private OnPictureLongPressListener longPressListener;
    private final List<OnStateChangedListener> stateListeners = new ArrayList<>();

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        // Lets requestFocus in show succeed on a touch device, so this view receives the Back key
        // in dispatchKeyEvent.
        setFocusableInTouchMode(true);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the index view in step as the user swipes.
                if (indexProvider != null) indexProvider.onPageChanged(ImageWatcher.this, position, urls);
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        stateListeners.add(listener);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setIndexProvider(IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        // The provider's view is added after the pager, so it is drawn on top of it; each call
        // adds another view.
        addView(indexProvider.initialView(getContext()));
    }

    public void setLoadingUIProvider(LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
    }

    public void setOtherView(View otherView) {
        // Also layered over the pager, above anything added before it.
        addView(otherView);
    }

    public void show(List<Uri> urls, int position) {
        this.urls = urls;
        // A new adapter each time, so pages from an earlier list are not reused.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        requestFocus();
        // Called directly because the pager does not raise onPageSelected when it is already at
        // the target position, such as 0 right after a new adapter.
        if (indexProvider != null) indexProvider.onPageChanged(this, position, urls);
        notifyState(position, STATE_ENTER_DISPLAYING);
    }

    /**
     * Closes the viewer; false if it was not showing.
     */
    public boolean handleBackPressed() {
        // Returns false without notifying anyone when the viewer is already hidden.
        if (getVisibility() != VISIBLE) return false;
        setVisibility(GONE);
        // Reports the page that was showing at the moment of closing.
        notifyState(viewPager.getCurrentItem(), STATE_EXIT_HIDING);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            // While the viewer is showing, both the down and the up event of Back are consumed, so
            // the activity never sees them; only the up event closes the viewer.
            if (event.getAction() == KeyEvent.ACTION_UP) handleBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void notifyState(int position, int actionTag) {
        // An empty list or an out-of-range position gives a null uri instead of an exception.
        Uri uri = position < urls.size() ? urls.get(position) : null;
        for (OnStateChangedListener listener : stateListeners) {
            listener.onStateChanged(this, position, uri, actionTag);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own FrameLayout.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = getContext();
            FrameLayout page = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The loading view is optional; with no provider, or a provider that returns null, the
            // page shows only the image.
            View loadingView = loadingUIProvider == null ? null : loadingUIProvider.initialView(context);
            if (loadingView != null) {
                page.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            Uri uri = urls.get(position);
            imageView.setOnClickListener(v -> handleBackPressed());
            imageView.setOnLongClickListener(v -> {
                if (longPressListener != null) longPressListener.onPictureLongPress(imageView, uri, position);
                // Returning true consumes the long press, so the tap-to-close click does not
                // follow it.
                return true;
            });
            loader.load(context, uri, new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    // The loading UI is stopped on both success and failure, so it never stays
                    // running.
                    if (loadingView != null) loadingUIProvider.stop(loadingView);
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (loadingView != null) loadingUIProvider.start(loadingView);
                    imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (loadingView != null) loadingUIProvider.stop(loadingView);
                    // A nonzero errorImageRes takes priority over the drawable the loader
                    // supplies.
                    if (errorImageRes != 0) imageView.setImageResource(errorImageRes);
                    else imageView.setImageDrawable(errorDrawable);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnStateChangedListener {
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionTag);

        /**
         * actionTag is STATE_ENTER_DISPLAYING or STATE_EXIT_HIDING.
         */
        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    public interface Loader {
        /**
         * Implementations report progress through lc; those callbacks set the page's image, so
         * they must run on the UI thread.
         */
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface IndexProvider {
        /**
         * Called once, from setIndexProvider.
         */
        View initialView(Context context);

        /**
         * Receives the whole current list with the selected position, on every swipe and every
         * show.
         */
        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }

    public interface LoadingUIProvider {
        /**
         * Called once for each page created; returning null means that page has no loading view.
         */
        View initialView(Context context);

        void start(View loadView);

        void stop(View loadView);
    }
}
