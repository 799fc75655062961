package com.qualarel.moreapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.stfcmlibrary.data.MetaHelper;

import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App and device helpers: installed apps, store and profile links, shortcuts, dialogs and the
 * device facts sent to the servers.
 */
public class STAppUtils {

	private static final String MARKET_DETAILS = "market://details?id=";
	private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";
	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

	/**
	 * The app's id on the maker's servers (the manifest meta-data MetaHelper reads).
	 */
	public static String getRCAdId(Context context) {
		return MetaHelper.getSTAppId(context);
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the app when it is installed, otherwise the download url (a market:// url falls back
	 * to the store's web page when no store app is there).
	 */
	public static void startApplicationByDownloadUrl(Context context, String downloadUrl, String packageName) {
		if (isApplicationInstalled(context, packageName)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null && startActivity(context, launch)) {
				return;
			}
		}
		if (downloadUrl == null) {
			return;
		}
		if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
				&& downloadUrl.startsWith(MARKET_DETAILS)) {
			startActivity(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse(WEB_DETAILS + downloadUrl.substring(MARKET_DETAILS.length()))));
		}
	}

	/**
	 * The store page of packageName, in the store app or else in the browser.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName)))) {
			startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DETAILS + packageName)));
		}
	}

	/**
	 * The user's Instagram profile, in the Instagram app or else in the browser.
	 */
	public static void startInstagramUserProfile(Context context, String userName) {
		Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(INSTAGRAM_PACKAGE);
		if (!startActivity(context, intent)) {
			startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + userName)));
		}
	}

	/**
	 * False when no activity takes the intent. A context that is not an Activity starts a new
	 * task.
	 */
	private static boolean startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * The hardware address of the wifi interface, e.g. "aa:bb:cc:dd:ee:ff", or null when there is
	 * none.
	 */
	public static String getMACAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format(Locale.US, "%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Screen pixels as "width x height", e.g. "1080x1920".
	 */
	public static String getScreenSizeStr(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getSIMCarrieroperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimOperatorName();
	}

	public static int getApplicationVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * 0 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getTimeZoneId(Context context) {
		return TimeZone.getDefault().getID();
	}

	/**
	 * The newest last known location of any enabled provider, without waiting for a fix. Null
	 * when there is none or location access is not granted.
	 */
	public static Location getLocationQuick(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	/**
	 * Asks the launcher for a home screen shortcut to the activity className of this app.
	 */
	public static void createShortcut(Activity context, int appNameResId, int appIconResId, String className) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(context.getPackageName(), className));
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(appNameResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, appIconResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * A plain dialog without a title; the caller sets its content view.
	 */
	public static Dialog getCustomDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * The device language code, e.g. "en".
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * True on the app's birthday on this device: the day and month of its first install, in a
	 * later year.
	 */
	public static boolean isBirthday() throws PackageManager.NameNotFoundException {
		Context context = MyPhotoApplication.getApplication();
		long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(installed);
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) > birth.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) == birth.get(Calendar.DAY_OF_MONTH);
	}
}
