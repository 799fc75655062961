package com.qualarel.apps.tasks;

import android.content.Context;
import android.os.Build;

import com.qualarel.moreapp.protocol.buffer.MoreAppInfo;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.moreapp.util.SendProtocolBuffer;

/**
 * Reports a click on an app of the more-apps list (protobuf AppLogRequest, answered by a
 * BaseResponse). Runs on a worker thread; a failed report is only printed.
 */
public class MoreAppClickLogTask implements Runnable {

	/** Server address; -Dmoreapp.server.address sets it, by default the replacement (stubs/server PromoServer). */
	private static final String SERVER_ADDRESS_PROPERTY = "moreapp.server.address";
	private static final String DEFAULT_SERVER_ADDRESS = "127.0.0.2";
	private static final String LOG_PATH = ":8085/pbtest/sendLog.do";

	private final Context mContext;
	private final int mClickedAppId;

	/**
	 * @param type where the click happened; the log message has no field for it
	 */
	public MoreAppClickLogTask(Context context, int appId, int type) {
		mContext = context.getApplicationContext();
		mClickedAppId = appId;
	}

	@Override
	public void run() {
		try {
			MoreAppInfo.AppLogRequest.Builder builder = MoreAppInfo.AppLogRequest.newBuilder()
					.setId(getAppId())
					.setPack(mContext.getPackageName())
					.setLang(STAppUtils.getLanguage())
					.setCid(mClickedAppId)
					.setModel(Build.MODEL)
					.setBrand(Build.BRAND);
			String mac = STAppUtils.getMACAddress(mContext);
			if (mac != null) {
				builder.setMac(mac);
			}
			String url = "http://" + System.getProperty(SERVER_ADDRESS_PROPERTY, DEFAULT_SERVER_ADDRESS) + LOG_PATH;
			MoreAppInfo.BaseResponse.parseFrom(SendProtocolBuffer.send(url, builder.build().toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getAppId() {
		try {
			return Integer.parseInt(STAppUtils.getRCAdId(mContext));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
