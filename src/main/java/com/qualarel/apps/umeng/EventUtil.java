package com.qualarel.apps.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the more-apps list.
 */
public class EventUtil {

	public static class MoreApps {

		private static final String EVENT_NAME = "MoreApps_popup";

		/** An app of the list was opened; the label is its name. */
		public static void popup(Context context, String appName) {
			if (context != null) {
				MobclickAgent.onEvent(context, EVENT_NAME, appName);
			}
		}
	}
}
