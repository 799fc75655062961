package com.qualarel.zphoto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.qualarel.nocroppics.R;

/**
 * Base of the zphoto screens: phones are pinned to portrait, tablets may opt in to orientation
 * hooks. It provides the support action bar set-up, one reusable waiting dialog, one alert dialog
 * and an orientation lock for long work.
 */
public class BaseActivity extends ActionBarActivity {

	protected AlertDialog mAlertDialog;
	private Dialog mWaitingDialog;

	private boolean supportScreenChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!isTablet()) {
			setScreenPortrait();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Home as up with the title shown, no home icon and no logo.
	 */
	protected ActionBar initActionbar(int titleRes) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(titleRes);
		return actionBar;
	}

	/**
	 * A subclass calls this to opt in to orientation hooks. One hook fires at once for the current
	 * state, and phones always get the portrait hook.
	 */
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
		return super.onOptionsItemSelected(item);
	}

	protected void back() {
	}

	/**
	 * Large and xlarge screens count as tablets.
	 */
	protected boolean isTablet() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (supportScreenChange && isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				onScreenChangePortrait();
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onScreenChangeLandscape();
			}
		}
	}

	protected void onScreenChangePortrait() {
	}

	protected void onScreenChangeLandscape() {
	}

	/**
	 * The dialog is built on first use and reused after that. It is not cancelable, so only
	 * dismissWaitingDialog closes it.
	 */
	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			// Shown once before setContentView, so the custom layout replaces the one
			// ProgressDialog installs when it is first shown.
			ProgressDialog dialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
			dialog.setCancelable(false);
			mWaitingDialog = dialog;
			mWaitingDialog.show();
			mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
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

	/**
	 * Phones always return false, even when held in landscape.
	 */
	public boolean isScreenLandscape() {
		return isTablet() && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Any earlier alert is dismissed and replaced, so at most one is on screen. Its buttons call
	 * posClick and negClick.
	 */
	protected void showAlertDialog(String msg, String confirm, String cancel) {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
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
		mAlertDialog.show();
	}

	protected void posClick() {
	}

	protected void negClick() {
	}

	/**
	 * Tablets only: keeps the current orientation until unLockScreenOrientation. Phones are
	 * already pinned to portrait.
	 */
	public void lockScreenOrientation() {
		if (isTablet()) {
			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void unLockScreenOrientation() {
		if (isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
