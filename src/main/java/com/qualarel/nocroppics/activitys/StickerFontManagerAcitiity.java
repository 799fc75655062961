/*
 * Hosts two tabbed pages, a sticker manager and a list of downloaded fonts, and is opened for a
 * result with an int type extra. initViews reads that type and sets the action bar title, and
 * initFragments builds both fragments and ties the pager to the tabs. Back, from either the system
 * or the toolbar home button, is handed to the sticker fragment.
 */
package com.qualarel.nocroppics.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.StoreFragmentAdapter;
import com.qualarel.sticker.fragment.StickerManagerFragment;
import com.qualarel.zphoto.fragment.FontAlreadyDownFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerFontManagerAcitiity extends BaseStoreActivity {
    public static final String PARAM_KEY_TYPE = "type";
    private int mType;

    private List<Fragment> mFragments = new ArrayList<Fragment>();


    /**
     * Callers use this helper so the type is stored under PARAM_KEY_TYPE; the result returns to
     * the caller with requestCode.
     */
    public static final void startActivityForResult(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, StickerFontManagerAcitiity.class);
        intent.putExtra(PARAM_KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
        // A missing extra gives type 0.
        mType = getIntent().getIntExtra(PARAM_KEY_TYPE, 0);

        initActionBar(R.string.com_cyteto_sticker_page_title_manager);
    }

    @Override
    public void initFragments() {
        // The titles are listed in the same order as the fragments added below, so each tab gets
        // its matching page.
        String[] mTitles = {getResources().getString(R.string.page_charlet_title),
                getResources().getString(R.string.local_font)};
        mFragments.add(StickerManagerFragment.getFragmentIntence(1));
        mFragments.add(FontAlreadyDownFragment.getFragmentIntence(1));
        StoreFragmentAdapter adapter = new StoreFragmentAdapter(getSupportFragmentManager(), mTitles, mFragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * super is not called, so closing is left to the fragment. The cast relies on index 0 holding
     * the StickerManagerFragment that initFragments adds first.
     */
    @Override
    public void onBackPressed() {
        ((StickerManagerFragment) mFragments.get(0)).finishPage(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button goes through onBackPressed, so both ways out reach finishPage.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
