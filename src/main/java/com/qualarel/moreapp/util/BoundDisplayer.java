package com.qualarel.moreapp.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap and bounds the view to it: once the view has a width, its height is set so
 * the view keeps the bitmap's aspect ratio (a 600x300 preview in a 360 px wide row gets 180 px).
 */
public class BoundDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		View view = imageAware.getWrappedView();
		if (view == null || bitmap == null || bitmap.getWidth() <= 0) {
			return;
		}
		int width = view.getWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width <= 0 || lp == null) {
			return;
		}
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		if (lp.height != height) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}
}
