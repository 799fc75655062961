/*
 * Callbacks for a background picker: a chosen drawable with a reset flag, or a cancel.
 */
package com.qualarel.zphoto.interfaces;

import android.graphics.drawable.Drawable;

public interface OnBackgroundSelectedListener {
	public void onBackgroundDrawableSelected(boolean reset, Drawable drawable);
	public void onBackgroundSelectCancel();
}
