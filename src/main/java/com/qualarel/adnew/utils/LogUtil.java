/*
 * Offers logging calls at five levels, each with and without a tag; every method body is empty, so
 * any call returns at once and writes nothing.
 */
package com.qualarel.adnew.utils;

public class LogUtil {
	private static final String TAG_DEFAULT = "AD";

	public static void i(String msg) {
	}

	public static void i(String TAG, String msg) {
	}

	public static void e(String msg) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void d(String msg) {
	}

	public static void d(String TAG, String msg) {
	}

	public static void w(String msg) {
	}

	public static void w(String TAG, String msg) {
	}

	public static void v(String msg) {
	}

	public static void v(String TAG, String msg) {
	}

}
