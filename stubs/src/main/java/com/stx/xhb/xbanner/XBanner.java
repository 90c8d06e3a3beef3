// Stand-in for the unserved XBanner library: a swipeable row of banner images.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    private List<ImageView> mPages = new ArrayList<>();

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One ImageView page per model; tips (page titles) are not shown. */
    public void setData(List<?> models, List<String> tips) {
        final List<ImageView> pages = new ArrayList<>();
        for (int i = 0; models != null && i < models.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(page);
        }
        mPages = pages;
        // The pager neither plays on its own nor loops past the last page. The library's banner
        // auto-plays by default.
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeAllViews();
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The adapter fills every page of the data set last (the app sets it after each setData). */
    public void setmAdapter(XBannerAdapter adapter) {
        for (int i = 0; i < mPages.size(); i++) {
            adapter.loadBanner(this, mPages.get(i), i);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }
}
