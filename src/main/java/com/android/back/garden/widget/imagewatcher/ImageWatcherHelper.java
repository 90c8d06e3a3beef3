/*
 * Builder that wires an ImageWatcher to an activity. with creates the viewer and sets its Loader,
 * and the setters forward options and return this for chaining. show attaches the viewer to the
 * activity's content view on first use and then displays the list. handleBackPressed is meant for
 * the activity's Back handling and returns whether the viewer consumed the press.
 */
package com.android.back.garden.widget.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Sets up an ImageWatcher for an activity and lays it over the activity's content on first show.
 */
public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher imageWatcher;

    /**
     * Private, so instances come only from with, which always sets a Loader before any show.
     */
    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        imageWatcher = new ImageWatcher(activity);
        imageWatcher.setLoader(loader);
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * Status bar height to keep clear at the top, 0 for none.
     */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        // Replaces any other padding on the viewer, leaving only this top inset.
        imageWatcher.setPadding(0, statusBarHeight, 0, 0);
        return this;
    }

    public ImageWatcherHelper setErrorImageRes(int resErrorImage) {
        imageWatcher.setErrorImageRes(resErrorImage);
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        imageWatcher.setOnPictureLongPressListener(listener);
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        imageWatcher.addOnStateChangedListener(listener);
        return this;
    }

    public ImageWatcherHelper setOtherView(View otherView) {
        imageWatcher.setOtherView(otherView);
        return this;
    }

    public ImageWatcherHelper addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        imageWatcher.addOnPageChangeListener(listener);
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider indexProvider) {
        imageWatcher.setIndexProvider(indexProvider);
        return this;
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        imageWatcher.setLoadingUIProvider(loadingUIProvider);
        return this;
    }

    public void show(int initPos, List<Uri> urls) {
        // getParent is null only before the first show, so the viewer is added once and reused
        // afterwards.
        if (imageWatcher.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Added last, so it lies above the existing content, and sized to fill the content
            // area.
            content.addView(imageWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The argument order here is the reverse of ImageWatcher.show(urls, position).
        imageWatcher.show(urls, initPos);
    }

    public boolean handleBackPressed() {
        return imageWatcher.handleBackPressed();
    }
}
