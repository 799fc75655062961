package com.qualarel.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.qualarel.sticker.Constants;
import com.qualarel.sticker.PackagedStickers;
import com.qualarel.sticker.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.fragment.PackagedStickerFragment;
import com.qualarel.sticker.fragment.StickerFragment;
import com.qualarel.sticker.fragment.StoreFragment;
import com.qualarel.sticker.fragment.inf.OnStickerSelectedListener;
import com.qualarel.sticker.task.StickerImageLoader;
import com.qualarel.sticker.umeng.UmengUtils;
import com.qualarel.sticker.utils.StickerUtils;
import com.qualarel.zphoto.manager.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker: one tab per packaged set, then one per downloaded sticker category, and a store
 * button. A picked sticker goes back as RESULT_OK with the sticker file as the data Uri and the id
 * of its set under "id".
 */
public class StickersActivity extends ActionBarActivity implements OnStickerSelectedListener, View.OnClickListener {
	public static final String RESULT_KEY_ID = "id";
	private static final String STATE_KEY_CURRENT_ID = "current_id";
	private static final int REQUEST_CODE_STORE = 10000;
	/**
	 * Sticker categories are store type 1.
	 */
	private static final int STORE_TYPE_STICKER = 1;
	private static final int[] PACKAGED_IDS = {
			Constants.PACKAGED_STICKER_CATE_ID_0, Constants.PACKAGED_STICKER_CATE_ID_1,
			Constants.PACKAGED_STICKER_CATE_ID_2, Constants.PACKAGED_STICKER_CATE_ID_3,
			Constants.PACKAGED_STICKER_CATE_ID_4, Constants.PACKAGED_STICKER_CATE_ID_5,
			Constants.PACKAGED_STICKER_CATE_ID_6, Constants.PACKAGED_STICKER_CATE_ID_7};

	private ViewGroup mTabContainer;
	private List<StickerTab> mTabs = new ArrayList<StickerTab>();
	private StickerTab mCurrentTab;
	private ImageSize mTabIconSize;

	public static final void startActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, StickersActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers);
		initActionBar();
		mTabContainer = (ViewGroup) findViewById(R.id.ll_sticker_tabs);
		findViewById(R.id.tv_sticker_store).setOnClickListener(this);
		int iconSize = getResources().getDimensionPixelSize(R.dimen.sticker_tab_size);
		mTabIconSize = new ImageSize(iconSize, iconSize);
		initTabs();

		StickerTab first = mTabs.get(0);
		if (savedInstanceState != null) {
			StickerTab saved = findTab(savedInstanceState.getInt(STATE_KEY_CURRENT_ID, first.id));
			if (saved != null) {
				first = saved;
			}
		}
		selectTab(first);
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.page_charlet_title);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Packaged sets first, then the downloaded categories whose files are still there.
	 */
	private void initTabs() {
		for (int id : PACKAGED_IDS) {
			addTab(new StickerTab(id, null));
		}
		List<StickerCate> cates = DatabaseHelper.getStickerDatabase(this)
				.getDownloadedStickerCatesByType(STORE_TYPE_STICKER);
		for (StickerCate cate : cates) {
			if (StickerUtils.isStickerDownloaded(cate)) {
				addTab(new StickerTab(cate.getId(), cate));
			}
		}
	}

	private void addTab(final StickerTab tab) {
		ImageView tabView = (ImageView) LayoutInflater.from(this)
				.inflate(R.layout.tab_sticker_cate, mTabContainer, false);
		if (tab.cate == null) {
			// The first sticker of the set stands for it.
			String[] stickers = PackagedStickers.getPackagedStickerPathsById(tab.id);
			StickerImageLoader.getInstance(this).displaySticker(stickers[0], tabView,
					R.drawable.com_st_sticker_sticker_loading);
		} else {
			tabView.setContentDescription(tab.cate.getName());
			String preview = new File(tab.cate.getStickerDirPath(), Constants.STICKER_CATE_PREVIEW_FILE_NAME).getPath();
			ImageLoaderHelper.getInstance().displayLocalImage(preview, tabView, mTabIconSize,
					R.drawable.com_st_sticker_sticker_loading, R.drawable.com_st_sticker_sticker_loading);
		}
		tabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(tab);
			}
		});
		tab.view = tabView;
		mTabs.add(tab);
		mTabContainer.addView(tabView);
	}

	private void removeTab(StickerTab tab) {
		mTabs.remove(tab);
		mTabContainer.removeView(tab.view);
		if (tab == mCurrentTab) {
			mCurrentTab = null;
			selectTab(mTabs.get(0));
		}
	}

	private StickerTab findTab(int id) {
		for (StickerTab tab : mTabs) {
			if (tab.id == id) {
				return tab;
			}
		}
		return null;
	}

	private void selectTab(StickerTab tab) {
		if (tab == mCurrentTab) {
			return;
		}
		Fragment fragment;
		if (tab.cate == null) {
			fragment = PackagedStickerFragment.getInstance(PackagedStickers.getPackagedStickerPathsById(tab.id));
		} else {
			fragment = StickerFragment.getInstance(tab.cate);
			if (fragment == null) {
				// The category's files are gone.
				removeTab(tab);
				return;
			}
		}
		for (StickerTab other : mTabs) {
			other.view.setSelected(other == tab);
		}
		mCurrentTab = tab;
		getFragmentManager().beginTransaction().replace(R.id.fl_stickers_content, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_sticker_store) {
			UmengUtils.Sticker.stickerStore(this);
			StoreActivity.startActivityForResult(this, REQUEST_CODE_STORE, STORE_TYPE_STICKER);
		}
	}

	/**
	 * A packaged sticker not yet fetched has no file, so the tap is ignored.
	 */
	@Override
	public void onStickerSelected(String path) {
		if (path == null) {
			return;
		}
		File sticker = new File(path);
		if (!sticker.isFile()) {
			return;
		}
		Intent data = new Intent();
		data.setData(Uri.fromFile(sticker));
		data.putExtra(RESULT_KEY_ID, mCurrentTab.id);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_STORE || resultCode != RESULT_OK || data == null) {
			return;
		}
		if (data.hasExtra(StoreFragment.RESULT_KEY_REMOVED_STICKERS)) {
			List<StickerCate> removed = (List<StickerCate>) data.getSerializableExtra(StoreFragment.RESULT_KEY_REMOVED_STICKERS);
			for (StickerCate cate : removed) {
				StickerTab tab = findTab(cate.getId());
				if (tab != null && tab.cate != null) {
					removeTab(tab);
				}
			}
		}
		if (data.hasExtra(StoreFragment.RESULT_KEY_DOWNLOADED_STICKERS)) {
			List<StickerCate> downloaded = (List<StickerCate>) data.getSerializableExtra(StoreFragment.RESULT_KEY_DOWNLOADED_STICKERS);
			StickerTab firstNew = null;
			for (StickerCate cate : downloaded) {
				if (findTab(cate.getId()) == null && StickerUtils.isStickerDownloaded(cate)) {
					StickerTab tab = new StickerTab(cate.getId(), cate);
					addTab(tab);
					if (firstNew == null) {
						firstNew = tab;
					}
				}
			}
			// Shows what was just downloaded.
			if (firstNew != null) {
				selectTab(firstNew);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentTab != null) {
			outState.putInt(STATE_KEY_CURRENT_ID, mCurrentTab.id);
		}
	}

	@Override
	protected void onDestroy() {
		StickerImageLoader.getInstance(this).release();
		super.onDestroy();
	}

	/**
	 * A packaged set (cate null, negative id) or a downloaded category.
	 */
	private static class StickerTab {
		final int id;
		final StickerCate cate;
		View view;

		StickerTab(int id, StickerCate cate) {
			this.id = id;
			this.cate = cate;
		}
	}
}
