/*
 * Holds one background choice: a preview path and preview resource id, a full resource path and
 * resource id, and a Drawable. All are fixed by the constructor and only read afterwards, since
 * the class has no setters.
 */
package com.qualarel.zphoto.bean;

import android.graphics.drawable.Drawable;

public class Background {
	
	private String previewPath;
	
	private int previewResId;
	
	private String resPath;
	
	private int resId;
	
	private Drawable background;
	
	public Background(String previewPath, int previewResId, String resPath, int resId, Drawable background) {
		super();
		this.previewPath = previewPath;
		this.previewResId = previewResId;
		this.resPath = resPath;
		this.resId = resId;
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public String getResPath() {
		return resPath;
	}

	public int getResId() {
		return resId;
	}
	
}
