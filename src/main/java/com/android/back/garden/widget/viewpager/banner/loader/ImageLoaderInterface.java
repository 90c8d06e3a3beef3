/*
 * Contract for banner image loading: createImageView supplies the view, and displayImage fills
 * that view from an untyped path object. Implementations must also be Serializable.
 */
package com.android.back.garden.widget.viewpager.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 图片加载类的基类，如果要使用该banner，必须实现此接口，完成图片的加载。
 * 根据需求可以选择glide，picasso，imageLoader等开源库，或者使用原生的{@link android.graphics.BitmapFactory}等方法
 */

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
