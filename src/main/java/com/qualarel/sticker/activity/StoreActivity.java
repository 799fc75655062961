package com.qualarel.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.qualarel.sticker.R;
import com.qualarel.sticker.fragment.StoreFragment;

/**
 * Store page of one store type (1 stickers, 2 backgrounds). The hosted StoreFragment sets the
 * result: downloaded and removed categories under its RESULT_KEY_* extras, or RESULT_CANCELED.
 */
public class StoreActivity extends ActionBarActivity implements StoreFragment.OnStoreItemDownloadedListener {
	public static final String PARAM_KEY_TYPE = "type";

	private StoreFragment mStoreFragment;

	public static final void startActivityForResult(Activity activity, int requestCode, int type) {
		Intent intent = new Intent(activity, StoreActivity.class);
		intent.putExtra(PARAM_KEY_TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The result goes to the fragment's onActivityResult.
	 */
	public static final void startActivityForResult(Fragment fragment, int requestCode, int type) {
		Intent intent = new Intent(fragment.getActivity(), StoreActivity.class);
		intent.putExtra(PARAM_KEY_TYPE, type);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_store);
		initActionBar();
		if (savedInstanceState == null) {
			// A missing type falls back to 1, the sticker store.
			int type = getIntent().getIntExtra(PARAM_KEY_TYPE, 1);
			mStoreFragment = (StoreFragment) StoreFragment.getInstance(type);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_store_content, mStoreFragment).commit();
		} else {
			mStoreFragment = (StoreFragment) getSupportFragmentManager().findFragmentById(R.id.fl_store_content);
		}
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.com_cyteto_sticker_page_title_store);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * A confirmed download closes the store at once, so the caller can use the new category.
	 */
	@Override
	public void onStoreItemDownloadConfirmed() {
		mStoreFragment.finishPage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Handled here so the fragment does not finish the page a second time.
			mStoreFragment.finishPage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		mStoreFragment.finishPage();
	}
}
