package com.qualarel.nocroppics.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.qualarel.nocroppics.R;

/**
 * Tabbed page: a toolbar as the action bar, a tab strip and a pager. The subclass reads its extras
 * and sets the title in initViews, then fills the pager and ties the tabs to it in initFragments.
 * Home is left to the subclass (it does not finish here), so the page can hand back its result.
 */
public abstract class BaseStoreActivity extends BaseActivityAppCompat {
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_store);
        // The activity's theme has no action bar of its own, so the toolbar can take its place.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_store);
        setSupportActionBar(toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_store);
        mViewPager = (ViewPager) findViewById(R.id.vp_store);
        initViews();
        initFragments();
    }

    /**
     * Title from titleRes, with the up arrow and without the logo.
     */
    protected void initActionBar(int titleRes) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(titleRes);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    public abstract void initViews();

    public abstract void initFragments();
}
