/*
 * Shows a swipeable pager of full-size photos, one page per item in the intent's list, starting at
 * the given index. startThis packs the member id, list, start index and avatar. initView finds the
 * pager, and obtainData then builds the pages from the extras, so initView must run first. Every
 * page gets the same member id and avatar.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.UserDetailBean;
import com.android.back.garden.ui.adapter.FragmentAdapter;
import com.android.back.garden.ui.fragment.PhotoPageFragment;
import com.android.back.garden.widget.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片大图：one PhotoPageFragment per photo, opened at currentIndex.
 */
public class PhotoPageActivity extends ToolbarBaseActivity {
    /**
     * Read by the pages in their initView.
     */
    public NoScrollViewPager ppViewPager;

    public static void startThis(Context context, String memberId, ArrayList<UserDetailBean.PicsBean> pics, int currentIndex, String headPic) {
        Intent intent = new Intent(context, PhotoPageActivity.class);
        intent.putExtra("member_id", memberId);
        intent.putParcelableArrayListExtra("pics", pics);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("headPic", headPic);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_photo_page;
    }

    @Override
    protected void initView() {
        ppViewPager = findViewById(R.id.pp_viewPager);
        // Turns swiping on for this pager.
        ppViewPager.setScrollable(true);
    }

    @Override
    protected void obtainData() {
        Intent intent = getIntent();
        String memberId = intent.getStringExtra("member_id");
        String headPic = intent.getStringExtra("headPic");
        ArrayList<UserDetailBean.PicsBean> pics = intent.getParcelableArrayListExtra("pics");
        List<Fragment> fragments = new ArrayList<>();
        // A missing list leaves the pager with no pages.
        if (pics != null) {
            for (UserDetailBean.PicsBean pic : pics) {
                fragments.add(PhotoPageFragment.getInstance(memberId, pic, headPic));
            }
        }
        ppViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // The index counts within this list, photos only, and defaults to 0 when absent; false
        // jumps to it without animation.
        ppViewPager.setCurrentItem(intent.getIntExtra("currentIndex", 0), false);
    }

    @Override
    protected void initEvent() {
    }
}
