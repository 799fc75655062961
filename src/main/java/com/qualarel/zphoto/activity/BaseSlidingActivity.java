/*
 * Base activity that wraps its content in a right-side SlidingMenu. The setContentView override
 * builds the menu, inflates the layout and then attaches the menu around that layout. Smaller
 * screens are pinned to portrait, Umeng hears of each resume and pause, and subclasses react
 * through empty hooks for back, rotation and the alert buttons. On large screens,
 * lockScreenOrientation() and unLockScreenOrientation() pin and release the current orientation.
 * The waiting dialog uses a transparent theme and a custom layout.
 */
package com.qualarel.zphoto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.qualarel.zphoto.ad.noadlib.util.SpUtil;
import com.cyteto.adnew.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSlidingActivity extends ProgressAttentionActivity implements SlidingMenu.OnClosedListener {

	protected Fragment curFragment;
	protected AlertDialog mAlertDialog;
	protected int versionCode;
	private Dialog mWaitingDialog;

	private boolean supportScreenChange = false;
	private SlidingMenu mSlidingMenu;

	protected int mLoadValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!isTablet()) {
			setScreenPortrait();
		}
		mLoadValue = SpUtil.loadData(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int res) {
		// A new menu is built on every call, so initSlidingMenu() always configures a menu for the
		// layout that was just set; its null check only matters when it is called on its own.
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(res);
		initSlidingMenu();
	}

	protected void initSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setOnClosedListener(this);
		// With TOUCHMODE_NONE, swiping over the content does not drag the menu open.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// This runs after the dimension resource is applied, so the behind offset in effect is 0.
		mSlidingMenu.setBehindOffset(0);
		// Runs after super.setContentView, so the layout is already in place when the menu wraps
		// the content area.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// add menu
		mSlidingMenu.setMenu(com.qualarel.nocroppics.R.layout.fragment_main_sliding_menu_right);
	}

	@Override
	protected void startScreenChangeSupport() {
		supportScreenChange = true;
		if (!isTablet()) {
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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog();
		mWaitingDialog = null;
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
		// After back() runs, the superclass decides the return value.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void back() {

	}

	@Override
	protected boolean isTablet() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (supportScreenChange) {
			if (isTablet()) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					onScreenChangePortrait();
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onScreenChangeLandscape();
				}
			}
		}
	}

	@Override
	protected void onScreenChangePortrait() {

	}

	@Override
	protected void onScreenChangeLandscape() {

	}

	@Override
	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			// On first creation the dialog is shown before setContentView. AlertDialog-based
			// dialogs install their own view during the first show, so a layout set afterwards
			// replaces that view instead of being overwritten by it.
			ProgressDialog dialog = new ProgressDialog(this, com.qualarel.nocroppics.R.style.Theme_Dialog_Transparent);
			dialog.setCancelable(false);
			mWaitingDialog = dialog;
			mWaitingDialog.show();
			mWaitingDialog.setContentView(getLayoutInflater().inflate(com.qualarel.nocroppics.R.layout.dialog_waiting, null));
		}
		mWaitingDialog.show();
	}

	@Override
	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	public int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	@Override
	public boolean isScreenLandscape() {
		// Unlike getScreenOrientation(), this gives true only on large screens; a non-large screen
		// always gives false.
		return isTablet() && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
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


	@Override
	protected void posClick() {
	}

	@Override
	protected void negClick() {
	}

	@Override
	public void lockScreenOrientation() {
		// Pins a large screen to the orientation it has now; a tablet in landscape, for example,
		// gets SCREEN_ORIENTATION_LANDSCAPE. Smaller screens are skipped because onCreate already
		// fixed them to portrait.
		if (isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void unLockScreenOrientation() {
		if (isTablet()) {
			// UNSPECIFIED hands orientation back to the system. Smaller screens are skipped so
			// their portrait lock from onCreate stays in place.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
