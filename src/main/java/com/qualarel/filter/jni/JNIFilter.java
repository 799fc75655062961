/*
 * Filters a bitmap through native routines in ImageProcessManager instead of OpenGL. It allocates
 * an ARGB_8888 destination the size of the source, calls start, filter and end on the manager with
 * this filter's index, and returns the destination. Progress and lomo are reported as unsupported,
 * and configuration is ignored.
 */
package com.qualarel.filter.jni;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.photo.process.ImageProcessManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JNIFilter extends Filter {

	private static final long serialVersionUID = 1L;

	public JNIFilter(int filterIndex) {
		super(filterIndex);
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean recyleSource) {
		final Bitmap bitmapDestination = Bitmap.createBitmap(
				bitmapSource.getWidth(), bitmapSource.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The three manager calls all take the same filter index. The source is recycled only
		// after all of them have been given it, since each call receives the source bitmap.
		ImageProcessManager.getInstance().StartImageFilter(bitmapSource,
				bitmapDestination, bitmapSource.getWidth(),
				bitmapSource.getHeight(), getFilterIndex());
		ImageProcessManager.getInstance().ImageFilter(bitmapSource,
				bitmapDestination, getFilterIndex(),
				context.getApplicationContext().getAssets());
		ImageProcessManager.getInstance().EndImageFilter(getFilterIndex());
		if (recyleSource)
			bitmapSource.recycle();
		return bitmapDestination;
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig)
			throws JSONException {

	}

	@Override
	public boolean isLomoEnable() {
		return false;
	}

	@Override
	public void setLomo(boolean enable) {

	}

	/**
	 * The indexes this class handles. A new array is returned on each call, so a caller that
	 * changes it affects no one else.
	 */
	public static final int[] getJNIFilterIds() {
		return new int[] { 0, 1002, 1012, 1007, 1008, 1001, 1006, 2003, 2004,
				2005, 2009, 2010, 1014, 1005, 1010 };
	}

}
