package com.qualarel.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualarel.apps.bean.AndroidApp;
import com.qualarel.apps.db.DatabaseHelper;
import com.qualarel.moreapp.protocol.buffer.MoreAppInfo;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.SendProtocolBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the more-apps list from the server (protobuf AppRequest, answered by an AppRespone),
 * stores it, and tells every registered callback on the main thread. execute() may be called
 * again; while a load runs, further calls only wait for it.
 */
public class LoadAndroidAppTask {

	/** Server address; -Dmoreapp.server.address sets it, by default the replacement (stubs/server PromoServer). */
	private static final String SERVER_ADDRESS_PROPERTY = "moreapp.server.address";
	private static final String DEFAULT_SERVER_ADDRESS = "127.0.0.2";
	private static final String LIST_PATH = ":8085/pbtest/getList.do";
	private static final int APP_COUNT = 20;
	private static final int APP_TYPE = 0;

	private static LoadAndroidAppTask sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<MoreAppsLoadingCallbacks> mCallbacks = new ArrayList<MoreAppsLoadingCallbacks>();
	private boolean isLoading;

	public static synchronized LoadAndroidAppTask getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoadAndroidAppTask(context.getApplicationContext());
		}
		return sInstance;
	}

	private LoadAndroidAppTask(Context context) {
		mContext = context;
	}

	public void addMoreAppsLoadingCallback(MoreAppsLoadingCallbacks callback) {
		synchronized (mCallbacks) {
			if (!mCallbacks.contains(callback)) {
				mCallbacks.add(callback);
			}
		}
	}

	public void removeCallbacks(MoreAppsLoadingCallbacks callback) {
		synchronized (mCallbacks) {
			mCallbacks.remove(callback);
		}
	}

	public synchronized void execute() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		new Thread("LoadAndroidAppTask") {
			@Override
			public void run() {
				List<AndroidApp> apps = null;
				boolean hasNew = false;
				try {
					apps = loadApps();
					hasNew = saveApps(apps);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(apps, hasNew);
			}
		}.start();
	}

	private List<AndroidApp> loadApps() throws Exception {
		MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.newBuilder()
				.setId(getAppId())
				.setPack(mContext.getPackageName())
				.setLang(STAppUtils.getLanguage())
				.setNum(APP_COUNT)
				.setType(APP_TYPE)
				.build();
		String url = "http://" + System.getProperty(SERVER_ADDRESS_PROPERTY, DEFAULT_SERVER_ADDRESS) + LIST_PATH;
		MoreAppInfo.AppRespone response = MoreAppInfo.AppRespone.parseFrom(
				SendProtocolBuffer.send(url, request.toByteArray()));
		List<AndroidApp> apps = new ArrayList<AndroidApp>();
		for (MoreAppInfo.AppRespone.AdInfo info : response.getAdInfoesList()) {
			apps.add(new AndroidApp(info.getId(), info.getName(), info.getPack(), info.getIcon(),
					info.getDesc(), info.getUrl()));
		}
		return apps;
	}

	/**
	 * Stores the list. An app the stored list did not hold marks new apps in STAppsKeeper; the
	 * result is whether unseen new apps remain.
	 */
	private boolean saveApps(List<AndroidApp> apps) {
		DatabaseHelper db = DatabaseHelper.getDatabase(mContext);
		Set<Integer> known = new HashSet<Integer>();
		for (AndroidApp app : db.getApps()) {
			known.add(app.getAppId());
		}
		boolean hasNew = false;
		for (AndroidApp app : apps) {
			if (!known.contains(app.getAppId())) {
				hasNew = true;
			}
		}
		db.replaceApps(apps);
		if (hasNew) {
			STAppsKeeper.setHasNewApps(mContext);
		}
		return STAppsKeeper.hasNewApps(mContext);
	}

	/** Each callback gets its own copy of the list, which it may reorder. */
	private void deliver(final List<AndroidApp> apps, final boolean hasNew) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LoadAndroidAppTask.this) {
					isLoading = false;
				}
				List<MoreAppsLoadingCallbacks> callbacks;
				synchronized (mCallbacks) {
					callbacks = new ArrayList<MoreAppsLoadingCallbacks>(mCallbacks);
				}
				for (MoreAppsLoadingCallbacks callback : callbacks) {
					if (apps == null) {
						callback.onFailed();
					} else {
						callback.onLoaded(new ArrayList<AndroidApp>(apps), hasNew, null);
					}
				}
			}
		});
	}

	private int getAppId() {
		try {
			return Integer.parseInt(STAppUtils.getRCAdId(mContext));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
