/*
 * Applies a vignette pass whose strength follows the progress control. getOpenGLFilter builds a
 * new VignetteFilter on each call, and filterBitmap runs it through doFilter, keeping the source
 * bitmap when rendering fails. Lomo is switched off.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.filter.OpenGLFilterInf;
import com.qualarel.filter.opengl.filter.VignetteFilter;

public class OpenGLVignetteFilter extends OpenGLFilter {

	public OpenGLVignetteFilter() {
		super(-1, false);
	}
	
	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#isLomoEnable()
	 */
	@Override
	public boolean isLomoEnable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#setLomo(boolean)
	 */
	@Override
	public void setLomo(boolean isOpen) {
	}
	
	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#isFilterProgressAble()
	 */
	@Override
	public boolean isFilterProgressAble() {
		return true;
	}


	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#getOpenGLFilter(android.content.Context)
	 */
	@Override
	public OpenGLFilterInf getOpenGLFilter(Context context) throws Exception {
		 VignetteFilter  filter = new VignetteFilter();
		// The real progress is passed unscaled here, whereas the ACV and special filters divide
		// their progress by 100.
		filter.setSpecIntensity(getRealProgress());
		return filter;
	}


	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#filterBitmap(android.content.Context, android.graphics.Bitmap, boolean)
	 */
	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean canDestroyOldBmp) {
		Bitmap bmp = null;
		try {
			bmp = doFilter(context, getOpenGLFilter(context), bitmapSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result or an exception both fall back to the input, so null comes back only if
		// the source itself was null.
		return bmp == null ? bitmapSource : bmp;
	}
}
