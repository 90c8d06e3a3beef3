/*
 * Hosts the four main pages in one pager, with a row of tab labels that switches between them.
 * initView finds the views and sets the login flag. obtainData builds the pages, selects the first
 * tab and connects IM. initEvent then wires each label to its page index, so the label order in
 * the layout must match the fragment order.
 */
package com.android.back.garden.ui.activity;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.help.rong.RongHelp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.FragmentAdapter;
import com.android.back.garden.ui.fragment.main.CommunityFragment;
import com.android.back.garden.ui.fragment.main.HomeFragment;
import com.android.back.garden.ui.fragment.main.MeFragment;
import com.android.back.garden.ui.fragment.main.MessageFragment;
import com.android.back.garden.widget.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：the four main tabs after login. It starts the logged-in session: token-expiry return to
 * login and the IM connection (HomeFragment asks for the location).
 */
public class MainActivity extends ToolbarBaseActivity {
    private NoScrollViewPager mainViewPager;
    private LinearLayout mainTabs;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // MeFragment uses iwHelper in its initEvent, so it is set up before the pages exist.
        initImageWatcher();
        OkHttpUtils.isLogin = true;
        mainViewPager = findViewById(R.id.main_viewPager);
        mainTabs = findViewById(R.id.main_tabs);
    }

    @Override
    protected void obtainData() {
        fragments.add(new HomeFragment());
        fragments.add(new CommunityFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MeFragment());
        mainViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit of size minus one (here 3) keeps every page alive once it is created, so
        // switching tabs does not rebuild fragments.
        mainViewPager.setOffscreenPageLimit(fragments.size() - 1);
        selectTab(0);
        RongHelp.connect(this);
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            // Copied to a local so each lambda captures its own index and not the loop variable.
            int index = i;
            mainTabs.getChildAt(i).setOnClickListener(v -> selectTab(index));
        }
    }

    private void selectTab(int index) {
        // Every child of mainTabs is cast to TextView, so the tab row must hold only TextViews;
        // the chosen one turns orange and the rest grey.
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            ((TextView) mainTabs.getChildAt(i)).setTextColor(i == index ? 0xFFF49C3F : 0xFF999999);
        }
        // false switches pages without the slide animation.
        mainViewPager.setCurrentItem(index, false);
    }
}
