package com.qualarel.apps.bean;

/**
 * An Android app of the more-apps list: its id on the server, name, package, icon, description
 * and the url it is downloaded from (a market:// or web link).
 */
public class AndroidApp extends AppInfo {

	private static final long serialVersionUID = 1L;

	private int appId;
	private String appName;
	private String packageName;
	private String iconUrl;
	private String description;
	private String downloadUrl;

	public AndroidApp(int appId, String appName, String packageName, String iconUrl, String description,
			String downloadUrl) {
		this.appId = appId;
		this.appName = appName;
		this.packageName = packageName;
		this.iconUrl = iconUrl;
		this.description = description;
		this.downloadUrl = downloadUrl;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
