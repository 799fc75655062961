/*
 * Wraps one SpecialFilter entry as an OpenGLFilter. Each getOpenGLFilter call creates a new GL
 * filter instance by reflection and sets its intensity from the progress value scaled to 0..1.
 * filterBitmap then runs that filter over the bitmap through doFilter. Lomo is switched off and
 * the progress control is enabled.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.filter.OpenGLFilterInf;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLSpecialFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	private SpecialFilter mFilter;

	public OpenGLSpecialFilter(SpecialFilter filter) {
		super(-1, false);
		this.mFilter = filter;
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
		OpenGLFilterInf  filter = this.mFilter.getFilter();
		// Progress is divided by 100, so a progress of 50 gives an intensity of 0.5f.
		filter.setSpecIntensity(getFilterProgress()/100.0f);
		return filter;
	}


	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#onConfig(android.content.Context, org.json.JSONObject)
	 */
	@Override
	protected void onConfig(Context context, JSONObject jObj)
			throws JSONException {
		
	}
	
	/* (non-Javadoc)
	 * @see com.qualarel.filter.opengl.OpenGLFilter#filterBitmap(android.content.Context, android.graphics.Bitmap, boolean)
	 */
	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean canDestroyOldBmp) {
		// Catching Throwable covers reflection failures from getFilter as well as rendering
		// errors; in every failure case the caller gets the unchanged source bitmap back.
		try {
			bitmapSource = doFilter(context, getOpenGLFilter(context),
					bitmapSource);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmapSource;
	}
}
