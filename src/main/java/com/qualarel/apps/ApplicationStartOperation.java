package com.qualarel.apps;

import android.app.Activity;
import android.content.Context;

/**
 * Start-up steps run by the app: a one-time user info update and an optional shortcut offer.
 */
public abstract class ApplicationStartOperation {
	
	/**
	 * Returns a new default instance on every call; that class keeps its state only in shared
	 * preferences.
	 */
	public static ApplicationStartOperation getApplicationStartOperation() {
		return new ApplicationStartOperationDefault();
	}
	
	/**
	 * 1.update user info.
	 * 2.show create shortcut dialog.
	 */
	public abstract void doAllStartOperation(final Activity context, final int appNameResId, final int appIconResId, final boolean autoCreateShortcut,
			final boolean attention,final String shortCutClassName);
	
	public abstract void updateUserInfoFirstTime(Context context);
	
	/**
	 * create shortcut and the shortcut message content is id {@code appNameResId}
	 */
	public abstract void createShortcut(final Activity context, final int appNameResId, final int appIconResId, boolean attention,
			final String shortCutClassName);
}
