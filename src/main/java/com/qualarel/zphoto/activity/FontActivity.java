/*
 * Font store screen that keeps two fragments in a SparseArray. The list of fonts not yet
 * downloaded is shown first, and the manager menu item stacks the downloaded list on top of it in
 * the same container. isShow tracks which list is on top and decides whether the menu is inflated
 * and which title is shown. Fragments report font moves through addFontAlreadyDown/addFontUnDown,
 * which mark the result as changed. Leaving the screen clears download status and returns
 * RESULT_OK if anything changed.
 */
package com.qualarel.zphoto.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.fragment.FontAlreadyDownFragment;
import com.qualarel.zphoto.fragment.FontUnDownloadFragment;
import com.qualarel.zphoto.manager.MDownloadKeeping;

public class FontActivity extends BaseFragmentActivity {
	public static final int FONT_UN_DOWNLOAD_FRAGMENT = 0;
	public static final int FONT_DOWNLOAD_FRAGMENT = 1;

	ActionBar actionBar;

	private boolean isChange = false;

	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	private boolean isShow = true;

	public void addFragment(int index, Fragment fragment) {
		fragments.put(index, fragment);
	}

	public void addFontAlreadyDown(FontBean bean) {
		// Depends on initFragment() having filled the array. The change flag makes back() report
		// RESULT_OK.
		FontAlreadyDownFragment fontDownUpFragment = (FontAlreadyDownFragment) fragments.get(FONT_DOWNLOAD_FRAGMENT);
		fontDownUpFragment.addFontBean(bean);
		isChange = true;
	}

	public void addFontUnDown(FontBean bean) {
		FontUnDownloadFragment fontDownUpFragment = (FontUnDownloadFragment) fragments.get(FONT_UN_DOWNLOAD_FRAGMENT);
		fontDownUpFragment.addFontBean(bean);
		isChange = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font);
		MyPhotoApplication.getApplication().addActivity(this);
		initFragment();
		initActionBar();
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.font);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the downloaded list is on top, no menu is inflated, so the manager item cannot be
		// chosen again.
		if (isShow) {
			getMenuInflater().inflate(com.qualarel.sticker.R.menu.menu_sticker_store, menu);
			actionBar.setTitle(R.string.font);
		} else {
			actionBar.setTitle(com.qualarel.sticker.R.string.com_cyteto_sticker_page_title_manager);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		if (item.getItemId() == com.qualarel.sticker.R.id.item_manager) {
			setRepleceFragment(fragments.get(FONT_DOWNLOAD_FRAGMENT));
			isShow = false;
			invalidateOptionsMenu();
		} else if (item.getItemId() == android.R.id.home) {
			// Home returns true and skips the superclass handler; onBackPressed() then decides
			// whether to pop the downloaded list or leave.
			isShow = true;
			onBackPressed();
			invalidateOptionsMenu();
			return isHandled;
		}
		isHandled = super.onOptionsItemSelected(item);
		return isHandled;
	}

	private void setRepleceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Adds rather than replaces, so the list underneath stays in the container, and the
		// back-stack entry lets a back press remove the top one.
		ft.add(R.id.fl_content_font, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	private void initFragment() {
		addFragment(FONT_UN_DOWNLOAD_FRAGMENT, new FontUnDownloadFragment());
		addFragment(FONT_DOWNLOAD_FRAGMENT, new FontAlreadyDownFragment());
		setRepleceFragment(fragments.get(FONT_UN_DOWNLOAD_FRAGMENT));
	}

	@Override
	public void onBackPressed() {
		// Index 1 is FONT_DOWNLOAD_FRAGMENT. While it is added, back pops it and restores the
		// store menu; otherwise back() decides whether to finish, so the first fragment's
		// back-stack entry is never popped.
		if (fragments.get(1) != null && fragments.get(1).isAdded()) {
			isShow = true;
			invalidateOptionsMenu();
			super.onBackPressed();
		} else {
			back();
		}

	}

	@Override
	protected void back() {
		// If downloads are running, the first back cancels them and the screen stays open; once
		// none are running, back finishes.
		if (!hasDownTask()) {
			MDownloadKeeping.getInstance().clearItemStatus();
			if (isChange) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	private boolean hasDownTask() {
		boolean flag = false;
		FontUnDownloadFragment fontDownloadFragment = (FontUnDownloadFragment) fragments.get(FONT_UN_DOWNLOAD_FRAGMENT);
		if (fontDownloadFragment.hasDownTask()) {
			fontDownloadFragment.cancelAllDownTask();
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPhotoApplication.getApplication().removeElement(this);
	}

}
