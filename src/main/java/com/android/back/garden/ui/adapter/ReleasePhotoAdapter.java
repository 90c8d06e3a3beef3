/*
 * Shows a grid of photo tiles for a list of strings. Each non-empty string is a remote URL or a
 * local path, and an empty string is an "add picture" tile. Every tile is forced to a square of
 * imgW pixels, a third of the screen width after a dp60 margin. Taps go to an
 * OnReleasePhotoListener: onAdd for the empty tile and onLook with the position for a photo. Local
 * images load as bitmaps, get rounded, and are then rescaled by resizeImage.
 */
package com.android.back.garden.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.back.garden.R;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.adapter.ViewHolder;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.commot.utils.glide.RoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ReleasePhotoAdapter extends RecyclerBaseAdapter<String> {

    /**
     * Side of every tile in pixels, computed once in the constructor and used both for loading and
     * for the tile's layout size.
     */
    private final int imgW;

    public void setOnReleasePhotoListener(OnReleasePhotoListener onReleasePhotoListener) {
        this.onReleasePhotoListener = onReleasePhotoListener;
    }

    private OnReleasePhotoListener onReleasePhotoListener;

    public ReleasePhotoAdapter(Context c, List<String> data) {
        super(c, data);
        int sw = StatusBarUtils.getScreenWidth(getContext());
        int spW = c.getResources().getDimensionPixelSize(R.dimen.dp60);
        // For example, a 1080-pixel screen with dp60 at 180 pixels gives (1080 - 180) / 3 = 300
        // pixels per tile. Integer division drops any remainder.
        imgW = (sw-spW)/3;
    }

    @Override
    protected void bindDataForView(ViewHolder holder, final String item, final int position) {
        final ImageView rp_img = holder.getView(R.id.rp_img);
        final boolean empty = TextUtils.isEmpty(item);
        if (empty) {
            // Clearing first cancels a load still pending for this recycled view, so a late photo
            // cannot replace the add icon.
            Glide.with(getContext()).clear(rp_img);
            rp_img.setImageResource(R.drawable.common_btn_addpicture_default);
        }else {
            // Entries starting with "http" go through GlideUtil. Others load as a bitmap,
            // center-cropped to imgW with dp5 corners, then scaled to exactly imgW by imgW. Both
            // loads are tied to rp_img, so a later bind of the tile drops a load still pending.
            if (item.startsWith("http")) {
                GlideUtil.loadRound(getContext(), item, imgW, rp_img);
            }else {
                int pr = (int) getContext().getResources().getDimension(R.dimen.dp5);
                RequestOptions requestOptions = new RequestOptions().centerCrop().override(imgW);
                requestOptions = requestOptions.transforms(new RoundTransform(getContext(), pr));
                Glide.with(getContext()).asBitmap().load(item).apply(requestOptions).into(new BitmapImageViewTarget(rp_img) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        Logger.e("onResourceReady "+item+"     "+ imgW);
                        rp_img.setImageBitmap(resizeImage(bitmap, imgW, imgW));
                    }
                });
            }
        }
        // The size is reset on each bind, so every tile is imgW by imgW whatever the size of the
        // loaded image.
        ViewGroup.LayoutParams params = rp_img.getLayoutParams();
        params.height = imgW;
        params.width = imgW;
        rp_img.setLayoutParams(params);
        // The empty flag is captured at bind time. With no listener set, taps do nothing.
        rp_img.setOnClickListener(v -> {
            if (onReleasePhotoListener != null) {
                if (empty) {
                    onReleasePhotoListener.onAdd();
                }else {
                    onReleasePhotoListener.onLook(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_release_photo = getView(R.layout.item_release_photo, parent);
        return new ViewHolder(item_release_photo);
    }

    /**
     * Callbacks for tile taps: onAdd fires for the empty tile, and onLook receives the tapped
     * adapter position.
     */
    public interface OnReleasePhotoListener{
        void onAdd();
        void onLook(int position);
    }


    /**
     * Scales the bitmap separately in each axis to exactly w by h, so a source that is not w:h
     * gets stretched. For example, 600 by 400 into 300 by 300 uses factors 0.5 and 0.75. The last
     * argument to createBitmap turns on filtering, which gives smoother scaling.
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        float scaleWidth = ((float) w / mWidth);
        float scaleHeight = ((float) h / mHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, matrix, true);
    }


}
