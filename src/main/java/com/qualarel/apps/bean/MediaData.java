package com.qualarel.apps.bean;

import java.io.Serializable;

/**
 * One file of the media store. Equality is identity: the same photo picked twice gives two
 * entries, and removing one removes only that entry.
 */
public class MediaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int fileId;
	private String path;
	private String displayName;
	private long addedTime;
	private long size;

	/**
	 * @param addedTimeMs when the file was added, in milliseconds
	 * @param size        the file size in bytes
	 */
	public MediaData(int fileId, String path, String displayName, long addedTimeMs, long size) {
		this.fileId = fileId;
		this.path = path;
		this.displayName = displayName;
		this.addedTime = addedTimeMs;
		this.size = size;
	}

	public int getFileId() {
		return fileId;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getAddedTime() {
		return addedTime;
	}

	public long getSize() {
		return size;
	}
}
