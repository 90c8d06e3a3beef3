/*
 * Gives banner image loaders a plain ImageView as their target view, so subclasses only implement
 * displayImage.
 */
package com.android.back.garden.widget.viewpager.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * image load implements
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
