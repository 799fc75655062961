/*
 * Plain holder of one recommended app's name, texts, package name and image URLs, with getters and
 * setters only. Nothing here checks which URL is set or what type holds.
 */
package com.qualarel.zphoto.bean;

/**
 * One recommended app as served by the recommend request and cached in RecommendDb.
 * type 1 means the preview is a GIF (gifUrl).
 */
public class RecommendInfo {

	/**
	 * Unlike MediaInfo, this class is not Serializable, so it cannot be put into a Bundle as a
	 * Serializable extra.
	 */
	private String appName;
	private String previewUrl;
	private String packageName;
	private String gifUrl;
	/**
	 * Stored unchecked. An unset type reads as 0, not 1, so such an entry does not count as a GIF
	 * preview.
	 */
	private int type;
	private String title;
	private String content;
	private String downloadDesc;
	private String iconUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadDesc() {
		return downloadDesc;
	}

	public void setDownloadDesc(String downloadDesc) {
		this.downloadDesc = downloadDesc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
