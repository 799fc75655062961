/*
 * Lists other apps offered to the user, styled from theme attributes, and opens one when tapped.
 * The list comes either straight from the launching intent or from a LoadAndroidAppTask whose
 * onLoaded or onFailed callback this activity receives while a spinner dialog shows. onLoaded
 * moves installed apps to the end, builds the adapter and marks new apps as seen. A tap logs the
 * click, sends a broadcast with the package name and starts the download URL, and onDestroy
 * unregisters the activity from the task.
 */
package com.qualarel.apps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.qualarel.apps.adapter.AndroidAppsAdapter;
import com.qualarel.apps.bean.AndroidApp;
import com.qualarel.apps.bean.AppInfo;
import com.qualarel.apps.tasks.MoreAppClickLogTask;
import com.qualarel.apps.umeng.EventUtil;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.STThreadPool;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplicationsActivity extends Activity implements MoreAppsLoadingCallbacks, AdapterView.OnItemClickListener{
	
	public static final String PARAM_KEY_APPS = "apps";
	public static final String PARAM_KEY_APP_NAME_COLORS = "app_name_colors";
	private int[] mAppNameColors;
	private LoadAndroidAppTask mTask;
	private ListView mLvApps;
	public AndroidAppsAdapter mAdapter;
	private ProgressDialog mLoadingDialog;
	private int mAppNameStyle;
	private int mAppDescStyle;
	private int mFinishAnim;
	private int mItemBg;
	private int mListBg;
	private String mGAMoreAppParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme values must be read before initView, because applyListStyle uses mListBg.
		initTheme();
		setContentView(R.layout.com_rcplatform_sdk_activity_android_apps);
		initView();
		initActionBar();
		// Any exception from initData, such as this package's info not being found, closes the
		// activity.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			// Leaving uses no enter animation and the theme's finishAnim for the exit; 0 from a
			// missing attribute means no animation.
			overridePendingTransition(0, mFinishAnim);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar() {
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(R.string.com_rcplatform_android_apps_title);
	}
	
	private void initTheme() {
		android.content.res.Resources.Theme theme = this.getTheme();
		if (theme != null) {
			// Attributes missing from the theme read as 0, so the related style or background
			// resource is not applied.
			TypedArray typeArray = theme.obtainStyledAttributes(R.styleable.AndroidAppList);
			mAppDescStyle = typeArray.getResourceId(R.styleable.AndroidAppList_appDesc, 0);
			mAppNameStyle = typeArray.getResourceId(R.styleable.AndroidAppList_appName, 0);
			mFinishAnim = typeArray.getResourceId(R.styleable.AndroidAppList_finishAnim, 0);
			mItemBg = typeArray.getResourceId(R.styleable.AndroidAppList_itemBackgroundRc, 0);
			mListBg = typeArray.getResourceId(R.styleable.AndroidAppList_pageBackground, 0);
			typeArray.recycle();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initData() throws Exception {
		// Optional name colors for the adapter; null when the extra is absent.
		mAppNameColors = getIntent().getIntArrayExtra(PARAM_KEY_APP_NAME_COLORS);
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PARAM_KEY_APPS)) {
			ArrayList<AndroidApp> apps = (ArrayList<AndroidApp>) getIntent().getSerializableExtra(PARAM_KEY_APPS);
			// Apps passed in the intent skip the task and are shown at once.
			onLoaded(apps, STAppsKeeper.hasNewApps(getApplicationContext()), null);
		} else {
			showLoadingDialog();
			// The task comes from getInstance, and this activity registers as a callback before
			// execute.
			mTask = LoadAndroidAppTask.getInstance(this);
	    	mTask.addMoreAppsLoadingCallback(this);
	    	mTask.execute();
		}
		// Reads an optional manifest meta-data string; mGAMoreAppParams stays null without it.
		ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		if (appInfo.metaData != null && appInfo.metaData.containsKey("ga_googleplay_params")) {
			mGAMoreAppParams = appInfo.metaData.getString("ga_googleplay_params");
		}
    }
	
	private void initView() {
		mLvApps = (ListView) findViewById(R.id.lv_apps);
		mLvApps.setOnItemClickListener(this);
		applyListStyle();
	}
	
	private void applyListStyle() {
		mLvApps.setBackgroundResource(mListBg);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, mFinishAnim);
	}

	@Override
	public void onLoaded(List<? extends AppInfo> appinfos, boolean hasNew, String data) {
		// The list is reordered in place before the adapter takes it; the casts assume the
		// delivered items are AndroidApp.
		filterApps((List<AndroidApp>) appinfos);
		mAdapter = new AndroidAppsAdapter(this, (List<AndroidApp>) appinfos);
		mAdapter.setStyles(mAppNameStyle, mAppDescStyle, mItemBg);
		mAdapter.setAppNameColors(mAppNameColors);
		mLvApps.setAdapter(mAdapter);
		STAppsKeeper.setNewAppSaw(getApplicationContext());
		dismissLoadingDialog();
	}
	
	/**
	 * Moves installed apps to the end and keeps their relative order: with A, B, C and only B
	 * installed, the list becomes A, C, B.
	 */
	private void filterApps(List<AndroidApp> appinfos) {
		List<AndroidApp> willRemoveApps = new ArrayList<AndroidApp>();
		for (AndroidApp app: appinfos) {
			if (STAppUtils.isApplicationInstalled(this, app.getPackageName())) {
				willRemoveApps.add(app);
			}
		}
		if (willRemoveApps.size()>0) {
			appinfos.removeAll(willRemoveApps);
			appinfos.addAll(willRemoveApps);
		}
	}

	@Override
	public void onFailed() {
		Toast.makeText(getApplicationContext(), R.string.applist_loaded_failed, Toast.LENGTH_SHORT).show();
		dismissLoadingDialog();
		finish();
	}
	
	private void showLoadingDialog() {
		// The dialog is created once and reused on later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(AndroidApplicationsActivity.this);
			mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			// The custom layout is set after show, since the progress dialog builds its own
			// content when first shown; this replaces that content.
			mLoadingDialog.setContentView(R.layout.com_rcplatform_sdk_loading_dialog);
		}
	}
	
	private void dismissLoadingDialog() {
		if (mLoadingDialog!=null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask!=null) {
			mTask.removeCallbacks(this);
		}
		// Closes the spinner if it is still showing, so it is not left open on a finished
		// activity.
		dismissLoadingDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AndroidApp app = mAdapter.getItem(position);
		// Click logging is queued on the thread pool rather than run during the tap.
		STThreadPool.getInstance().addTask(new MoreAppClickLogTask(this, app.getAppId(), 1));
		EventUtil.MoreApps.popup(getApplicationContext(), app.getAppName());
		
		// The broadcast carries the package name under this extra key, spelled as here; receivers
		// must use the same key.
		Intent intent = new Intent("custom.intent.action.getpacakgeinfo");
		intent.putExtra("pagekageNamge", app.getPackageName());
		sendBroadcast(intent);
		
		STAppUtils.startApplicationByDownloadUrl(this, app.getDownloadUrl(), app.getPackageName());
	}

}
