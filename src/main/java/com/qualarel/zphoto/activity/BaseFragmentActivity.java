/*
 * Base activity for pager-style screens. onCreate loads a stored value and locks smaller screens
 * to portrait. Each resume and pause is reported to the Umeng agent, and onDestroy dismisses both
 * dialogs. Subclasses plug in through empty hooks: back() for the home button, the rotation hooks
 * once startScreenChangeSupport() is called, posClick/negClick for the alert buttons, and the page
 * hooks through mPageChangeListener. The waiting dialog is built once and reused, while the alert
 * dialog is rebuilt on every showAlertDialog call.
 */
package com.qualarel.zphoto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.qualarel.zphoto.adapter.TabPagerAdapter;
import com.qualarel.zphoto.bean.FragmentInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseFragmentActivity extends AppCompatActivity {
	protected ViewPager mTabPager;
	protected boolean running;
	protected TabPagerAdapter mTabPagerAdapter;
	protected ArrayList<FragmentInfo> mFragmentInfos;
	protected AlertDialog mAlertDialog;
	protected int versionCode;
	private Dialog mWaitingDialog;

	private boolean supportScreenChange = false;

	protected int mLoadValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loaded before super.onCreate, so the field already holds the stored value while the
		// superclass's creation steps run.
		mLoadValue = SpUtil.loadData(this);
		super.onCreate(savedInstanceState);
		running = true;
		versionCode = 1;
		// Size classes below LARGE are fixed to portrait; large and xlarge screens are left free
		// to rotate.
		if (!isTable()) {
			setScreenPortrait();
		}
	}

	/**
	 * Turns on rotation callbacks and fires one at once for the current state. A non-large screen
	 * always gets the portrait hook, and a large one gets the hook that matches its present
	 * orientation.
	 */
	protected void startScreenChangeSupport() {
		supportScreenChange = true;
		if (!isTable()) {
			onScreenChangePortrait();
		} else if (isScreenLandscape()) {
			onScreenChangeLandscape();
		} else {
			onScreenChangePortrait();
		}
	}

	private void setScreenPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog();
		running = false;
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				back();
				break;
		}
		// False is returned even after back() runs, so the item is never reported as consumed
		// here.
		return false;
	}

	protected void back() {
	}

	private boolean isTable() {
		// Takes the size class out of screenLayout and compares it with LARGE. For example, LARGE
		// (3) and XLARGE (4) give true, while NORMAL (2) and SMALL (1) give false.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only large screens forward rotations, since smaller ones were pinned to portrait in
		// onCreate. Any orientation other than portrait or landscape is ignored.
		if (supportScreenChange) {
			if (isTable()) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					onScreenChangePortrait();
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onScreenChangeLandscape();
				}
			}
		}
	}

	protected void onScreenChangePortrait() {

	}

	protected void onScreenChangeLandscape() {

	}

	/**
	 * Builds a non-cancelable spinner on the first call and reuses it afterwards. It stays up
	 * until dismissWaitingDialog(), which onDestroy also calls.
	 */
	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			mWaitingDialog = dialog;
		}
		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	public int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public boolean isScreenLandscape() {
		return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Any earlier alert is dismissed and dropped first, so the field holds at most one, and the
	 * new alert sends its buttons to posClick() and negClick().
	 */
	protected void showAlertDialog(String msg, String confirm, String cancel) {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		initAlertDialog(msg, confirm, cancel);
		mAlertDialog.show();
	}

	private void initAlertDialog(String msg, String confirm, String cancel) {
		mAlertDialog = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						posClick();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						negClick();
					}
				})
				.create();
	}

	protected void posClick() {
	}

	protected void negClick() {
	}

	// for pager change listener: start
	protected ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Each callback passes its arguments unchanged to the matching protected hook, so a
		// subclass attaches this listener to its pager and overrides only the hooks it needs.
		@Override
		public void onPageSelected(int position) {
			pageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			pageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			pageScrollStateChanged(state);
		}
	};


	protected void pageSelected(int position) {
	}

	protected void pageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	protected void pageScrollStateChanged(int state) {
	}

	// for pager change listener: end

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Precondition: mTabPager must have been assigned by a subclass, because nothing here sets it.
	 */
	protected int getCurrentPostion() {
		return mTabPager.getCurrentItem();
	}

	protected boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
	}
}
