/*
 * Callbacks for saving to the gallery, sharing, closing the menu and returning home.
 */
package com.qualarel.zphoto.activity;

public interface OnSaveImageListener {
	public void onSaveToGallery(boolean create);

	public void onShareToInstagram(boolean create);

	public void onShareMore(boolean create);

	public void onCloseMenu();

	public void onBackHome();
}
