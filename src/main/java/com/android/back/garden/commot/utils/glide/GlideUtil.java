package com.android.back.garden.commot.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.android.back.garden.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loading. A size is either a dimension resource id or a width in px: callers pass both.
 */
public class GlideUtil {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Square tile of the given size, centre-cropped with rounded corners.
     */
    public static void loadRound(Context context, String url, int size, ImageView imageView) {
        Glide.with(context).load(url).apply(roundOptions(context, size)).into(imageView);
    }

    /**
     * Same, with placeholderRes shown while loading and on error.
     */
    public static void loadRound(Context context, int placeholderRes, String url, int size, ImageView imageView) {
        RequestOptions options = roundOptions(context, size).placeholder(placeholderRes).error(placeholderRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadCircle(Context context, String url, int size, ImageView imageView) {
        int px = toPx(context, size);
        Glide.with(context).load(url).apply(new RequestOptions().override(px).circleCrop()).into(imageView);
    }

    private static RequestOptions roundOptions(Context context, int size) {
        int px = toPx(context, size);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.dp5);
        return new RequestOptions().override(px).transform(new CenterCrop(), new RoundTransform(context, radius));
    }

    /**
     * Resource ids are 0x01000000 and above; smaller values are already px.
     */
    private static int toPx(Context context, int size) {
        return size >= 0x01000000 ? context.getResources().getDimensionPixelSize(size) : size;
    }
}
