/*
 * Runs one-time start-up work: an optional home-screen shortcut, either asked for in a dialog or
 * created directly, and a first-run step that collects device, locale and location details on a
 * pool thread. Each step's done state is a boolean in the private preferences file, read and
 * written with commit by the has and set helpers. doAllStartOperation runs the shortcut step, then
 * the user-info step, then marks the shortcut as created.
 */
package com.qualarel.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.STThreadPool;

import java.util.Locale;
import java.util.TimeZone;

public class ApplicationStartOperationDefault extends ApplicationStartOperation {
	private static final String PFEF_KEY_HAS_USERINFO_UPDATE = "hasuserinfoupdate";
	private static final String PREF_KEY_HAS_CREATE_SHORTCUT = "hascreateshortcut";
	private static final String PREF_NAME = "applicationstart";
	
	private boolean hasUpdateUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(PFEF_KEY_HAS_USERINFO_UPDATE, false);
	}
	
	private void setUserInfoUpdated(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(PFEF_KEY_HAS_USERINFO_UPDATE, true).commit();
	}
	
	private boolean hasCreateShortcut(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(PREF_KEY_HAS_CREATE_SHORTCUT, false);
	}
	
	private void setCreatedShortcut(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(PREF_KEY_HAS_CREATE_SHORTCUT, true).commit();
	}
	
	@Override
	public void updateUserInfoFirstTime(Context context) {
		// Runs at most once: the flag is set before the background work starts, so it stays set
		// even if that work throws.
		if (!hasUpdateUserInfo(context)) {
			 final String deviceID = STAppUtils.getMACAddress(context);
			 // With no identifier nothing is marked, so the next call tries again.
			 if(deviceID != null){
				 setUserInfoUpdated(context);
				 startUpload(context, deviceID);
			 }
		}
	}
	
	/**
	 * Gathers the values on a pool thread; any exception is printed and swallowed.
	 */
	private void startUpload(final Context context, final String deviceID) {

		STThreadPool.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				try {
					String rcadid = STAppUtils.getRCAdId(context);
					String versionCode = STAppUtils.getApplicationVersionCode(context)+"";
					String packageName = context.getPackageName();
					String systemVersion = Build.VERSION.CODENAME + "";
					String systemVersionCode = Build.VERSION.SDK_INT + "";
					String brand = Build.BRAND;
					String model = Build.MODEL;
					String screenSize = STAppUtils.getScreenSizeStr(context);

					String language = context.getResources().getConfiguration().locale.getLanguage();
					String country = Locale.getDefault().getCountry();
					String timeZoneId = STAppUtils.getTimeZoneId(context) + "";
					String simCareportator = STAppUtils.getSIMCarrieroperator(context);
					String timeZone = TimeZone.getDefault().getDisplayName();
					// Both coordinates stay 0 when no quick location is available.
					double longitude = 0;
					double latitude = 0;
					Location location = STAppUtils.getLocationQuick(context);
					if(location != null){
						longitude = location.getLongitude();
						latitude = location.getLatitude();
					}
					String sLongitude = longitude + "";
					String sLatitude = latitude + "";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void createShortcut(final Activity context,final int appNameResId, final int appIconResId, boolean attention,
			final String shortCutClassName) {
		// Does nothing once the created flag is set; attention chooses between asking the user and
		// creating the shortcut at once.
		if (!hasCreateShortcut(context)) {
			if (attention) {
				showCreateShortcutDialog(context,appNameResId, appIconResId, 
						shortCutClassName);
			} else {
				STAppUtils.createShortcut(context, appNameResId, appIconResId, shortCutClassName);
			}
		}
	}
	
	private void showCreateShortcutDialog(final Activity context, final int appNameResId, final int appIconResId, final String shortCutClassName) {
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button creates the shortcut; the negative button has no
				// listener and just closes the dialog.
				if (which==DialogInterface.BUTTON_POSITIVE) {
					STAppUtils.createShortcut(context, appNameResId, appIconResId, shortCutClassName);
				}
				
			}
		};
		final AlertDialog dialog = (STAppUtils.getAlertDialogBuilder(context)).setMessage(context.getString(R.string.rc_apps_dialog_create_shortcut_msg
				, context.getString(appNameResId))).setPositiveButton(R.string.rc_apps_dialog_create_shortcut_confirm, l)
				.setNegativeButton(R.string.rc_apps_dialog_create_shortcut_cancel, null)
				.create();
		dialog.show();
	}

	@Override
	public void doAllStartOperation(final Activity context,final int appNameResId, final int appIconResId,
			final boolean autoCreateShortcut, final boolean attention,
			final String shortCutClassName) {
		if (autoCreateShortcut) {
			createShortcut(context, appNameResId, appIconResId, attention, shortCutClassName);
		}
		updateUserInfoFirstTime(context);
		
		// The flag is set on every call, even when autoCreateShortcut is false or the user
		// declines the dialog, so later createShortcut calls do nothing.
		setCreatedShortcut(context);
	}
}
