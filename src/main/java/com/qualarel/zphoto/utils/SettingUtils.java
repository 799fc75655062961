/*
 * Static helpers behind settings actions: open a feedback email, share a text message, open the
 * app's store page or an Instagram profile, and broadcast a restore-purchase request.
 */
package com.qualarel.zphoto.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.analytics.EventUtil;

public class SettingUtils {
	public static void feedback(Context context) {
 
		// A NameNotFoundException from buildFeedbackText also lands in this catch, so no email
		// opens in that case.
		try {
			Intent sendIntent = new Intent(
					Intent.ACTION_SENDTO,
					Uri.fromParts(
							"mailto",
							context.getString(R.string.feedback_email),
							null));
		
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					buildFeedbackText(context));
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					buildFeedbackTitle(context));
			context.startActivity(sendIntent);
		} catch (Exception e) {
			// Compares exact class names, so only a plain ActivityNotFoundException shows the
			// toast; subclasses and every other exception are swallowed silently.
			if (e.getClass().getName().equals(ActivityNotFoundException.class.getName())) {
	        	ToastUtils.showToast(context, com.cyteto.adnew.R.string.rc_apps_no_email_client, Toast.LENGTH_SHORT);
	        }
		}
	}

	/**
	 * Comma-joined device info, for example version code, model, Android release, screen size and
	 * language in that order, with no spaces.
	 */
	private static String buildFeedbackText(Context context) throws PackageManager.NameNotFoundException {
		StringBuilder builder = new StringBuilder();
		String split = ",";
		builder.append(STAppUtils.getApplicationVersionCode(context))
				.append(split).append(Build.MODEL).append(split)
				.append(Build.VERSION.RELEASE).append(split)
				.append(STAppUtils.getScreenSizeStr(context)).append(split)
				.append(STAppUtils.getLanguage());
		return builder.toString();
	}

	/**
	 * App name and the feedback label separated by two spaces; app_name comes from the cropper
	 * library's R class.
	 */
	private static String buildFeedbackTitle(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append(context.getString(com.edmodo.cropper.R.string.app_name)).append("  ")
				.append(context.getString(R.string.feedback));
		return builder.toString();
	}
	
	/**
	 * No try block here, so an ActivityNotFoundException from startActivity reaches the caller.
	 */
	public static void share(Context context){
		
		String shareMsg = context.getString(R.string.share_msg);
		Intent intent=new Intent(Intent.ACTION_SEND);     
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);     
        context.startActivity(intent); 
	}
	
	public static void score(Context context){
		
		// Same call as update; both open the store search for this package.
		STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
	}
	
	public static void startUsInstagramPage(Context context){

		STAppUtils.startInstagramUserProfile(context, "");
	}
	
	public static void update(Context context){
		
		STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
	}
	
	/**
	 * Logs the menu event, then sends a broadcast with action "intent.zphoto.bkbuy.ad" and extra
	 * "tag" set to 0 for a receiver to handle.
	 */
	public static void restorePurchase(Context context){
		EventUtil.Home.menu_restore_purchase(context);
		Intent intent = new Intent("intent.zphoto.bkbuy.ad");
		intent.putExtra("tag", 0);
		context.sendBroadcast(intent);
	}
}
