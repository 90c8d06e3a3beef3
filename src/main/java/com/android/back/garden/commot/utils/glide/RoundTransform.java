/*
 * Glide bitmap transformation that rounds the corners of a loaded bitmap with a fixed pixel
 * radius. Glide uses transform for the pixels, and uses updateDiskCacheKey, equals and hashCode to
 * tell one transformation from another. All three of those are built from the same two things, the
 * class ID and the radius, so they agree with each other.
 */
package com.android.back.garden.commot.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounded corners with the given radius in px.
 */
public class RoundTransform extends BitmapTransformation {
    /**
     * Fixed key prefix, shared by the disk cache key and by hashCode.
     */
    private static final String ID = "com.android.back.garden.commot.utils.glide.RoundTransform";
    private final int radius;

    public RoundTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are not applied here; the corners are cut on the
        // bitmap at its own size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius goes in as four big-endian bytes, so radius 8 and radius 12 give different
        // disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
