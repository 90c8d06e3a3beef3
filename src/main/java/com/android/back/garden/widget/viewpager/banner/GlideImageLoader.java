/*
 * Banner image loader: displayImage hands the page's path object to Glide, which loads it into the
 * given ImageView.
 */
package com.android.back.garden.widget.viewpager.banner;

import android.content.Context;
import android.widget.ImageView;

import com.android.back.garden.widget.viewpager.banner.loader.ImageLoader;
import com.bumptech.glide.Glide;

/**
 * Banner image loader with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    public GlideImageLoader(Context context) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
