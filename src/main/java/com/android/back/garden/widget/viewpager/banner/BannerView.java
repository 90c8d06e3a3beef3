/*
 * Shows a list of images as the pages of one inner ViewPager and moves to the next page every
 * DELAY milliseconds. Callers set the images, the loader and the click listener through the
 * chaining setters, then call start(). start() installs an adapter that reads those fields and
 * posts the auto-play runnable on this view's message queue. Detaching from the window removes
 * that runnable.
 */
package com.android.back.garden.widget.viewpager.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.back.garden.widget.viewpager.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：pages of images drawn by the image loader, turning every 3 s.
 */
public class BannerView extends FrameLayout {
    private static final int DELAY = 3000;

    private ViewPager viewPager;
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;

    /**
     * Moves one page forward and posts itself again. With 3 images, page 2 goes to (2 + 1) % 3 =
     * 0, back to the first page. With one image or none it does not post again, so auto-play ends
     * until start() posts it anew.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                postDelayed(this, DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerView setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public BannerView setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BannerView setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerView start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new view from the loader, and an ImageView is cropped to fill
                // the page. The click handler reads listener when the click happens, so a listener
                // set after start() still gets the page's position.
                View view = imageLoader.createImageView(getContext());
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                // The view is both added to the container and returned as the page's key.
                // isViewFromObject compares that key by identity, and destroyItem removes the same
                // view.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing the runnable first keeps a repeated start() from queuing a second copy, which
        // would turn the pages twice as often.
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, DELAY);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would go on posting itself after the view has left the window.
        // Attaching again does not restart auto-play; only start() does.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }
}
