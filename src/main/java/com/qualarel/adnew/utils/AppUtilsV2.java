/*
 * Reads identity details of the running app and the device for callers that hold only a Context or
 * nothing at all. The package name comes from PackageManager and the phone and OS fields from
 * static Build constants. Country and time zone come from the default Locale and TimeZone, and the
 * device id and SIM operator from the TelephonyManager system service. Each method is static and
 * stands alone, with no shared state and no required call order.
 */
package com.qualarel.adnew.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class AppUtilsV2 extends AppUtils {
	
	public static String getPackageName(Context context){
		String packName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Looks the app up by its own package name with flags 0; if that lookup throws
			// NameNotFoundException, the stack trace is printed and null is returned.
			PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
			packName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			{
				e.printStackTrace();
			}
		}

		return packName;
	}

	public static String getPhoneModel(){
		String model = Build.MODEL;
		return model;
	}

	public static String getPhoneBrand(){
		String Brand=Build.MANUFACTURER;
		return Brand;
	}

	public static String getOsVersion(){
		String RELEASE=Build.VERSION.RELEASE;
		return RELEASE;
	}

	public static String getOsName(){
		String PRODUCT=Build.PRODUCT;
		return PRODUCT;
	}

	public static String getCountry(){
		// The default locale's country is used as the country part of a Locale with no language.
		// The name shown comes from that code and is written in the default locale's language.
		Locale loc=new Locale("",Locale.getDefault().getCountry());
		String  country=loc.getDisplayCountry();
		return country;
	}

	public static String getDeviceId(Context context){
		TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String deviceid=tm.getDeviceId();
		return deviceid;
	}

	public static String getSimOperatorName(Context context){
		TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String simOperatorName=tm.getSimOperatorName();
		return simOperatorName;
	}

	public static String getTimeZone(){
		TimeZone tz = TimeZone.getDefault();
		String timeZone = tz.getDisplayName();
		return timeZone;
	}

}
