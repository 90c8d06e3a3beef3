/*
 * Loads a picture for the image viewer with Glide and passes Glide's target events on to the
 * viewer's LoadCallback: the placeholder when loading starts, the drawable when it is ready, and
 * the error drawable on failure. A CustomTarget is used rather than a view, so Glide gives the
 * drawable to the callback instead of drawing it into a view.
 */
package com.android.back.garden.widget.imagewatcher.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.android.back.garden.widget.imagewatcher.ImageWatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the viewer's pictures with Glide.
 */
public class GlideSimpleLoader implements ImageWatcher.Loader {

    @Override
    public void load(Context context, Uri uri, ImageWatcher.LoadCallback lc) {
        Glide.with(context).load(uri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                lc.onResourceReady(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                lc.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                lc.onLoadFailed(errorDrawable);
            }

            // Clearing passes nothing on to the callback.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
