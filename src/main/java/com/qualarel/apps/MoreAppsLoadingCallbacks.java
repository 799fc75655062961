package com.qualarel.apps;

import com.qualarel.apps.bean.AppInfo;

import java.util.List;

/**
 * Told on the main thread when the more-apps list has loaded or failed.
 */
public interface MoreAppsLoadingCallbacks {

	/**
	 * @param hasNew whether the list holds apps the user has not seen yet
	 * @param data   extra data of the source, or null
	 */
	void onLoaded(List<? extends AppInfo> apps, boolean hasNew, String data);

	void onFailed();
}
