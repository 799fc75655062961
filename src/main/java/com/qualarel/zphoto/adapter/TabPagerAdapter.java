/*
 * Pager adapter whose page count and titles come from a list of FragmentInfo, while the fragment
 * for each page is created by a callback interface given with that list. setData has to be called
 * with a non-null list before getItem is reached, since the interface is null until then.
 */
package com.qualarel.zphoto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualarel.zphoto.bean.FragmentInfo;
import com.qualarel.zphoto.interfaces.TabFragmentActivityInterface;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private TabFragmentActivityInterface tabInterface;
    private ArrayList<FragmentInfo> fragmentInfos = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<FragmentInfo> fragmentInfos, TabFragmentActivityInterface tabInterface) {
        if (fragmentInfos != null) {
            // A null list is ignored, and the interface is not replaced in that case either.
            this.fragmentInfos = fragmentInfos;
            this.tabInterface = tabInterface;
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return fragmentInfos.get(i).title;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for that position.
        return tabInterface.newInstanceFragment(i);
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }
}
