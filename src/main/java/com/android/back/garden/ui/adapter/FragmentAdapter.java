/*
 * Feeds a fixed list of fragments to a view pager. Page titles come from an optional list of
 * strings or from an optional array, and the list wins when both are set.
 */
package com.android.back.garden.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept as the caller's reference, so getCount reflects the list's current size.
     */
    private List<Fragment> fragments;
    private String[] strings;
    private List<String> titleArr;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] strings) {
        super(fm);
        this.fragments = fragments;
        this.strings = strings;
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titleArr) {
        super(fm);
        this.fragments = fragments;
        this.titleArr = titleArr;
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title indexes are not checked, so a title list or array shorter than the fragment list
        // throws once the pager asks for a title past its end.
        if (titleArr != null && titleArr.size() != 0) {
            return titleArr.get(position);
        } else if (strings != null && strings.length != 0) {
            return strings[position];
        }
        // When neither title source is set or non-empty, the pager's default title is returned,
        // which is null for PagerAdapter.
        return super.getPageTitle(position);
    }
}
