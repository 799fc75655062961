/*
 * Serves a fixed list of fragments to a ViewPager with matching tab titles. The page count comes
 * from the fragment list, so titles needs at least that many entries or getPageTitle throws.
 */
package com.qualarel.nocroppics.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed store or manager page; titles[i] is the tab title of fragments.get(i).
 */
public class StoreFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    /**
     * Both the array and the list are held as given, not copied.
     */
    private List<Fragment> mFragments;

    public StoreFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
