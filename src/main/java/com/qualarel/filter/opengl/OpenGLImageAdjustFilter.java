/*
 * An adjustment filter with the fixed index -100 that takes nothing from its JSON config. It
 * stores seven integer settings as percentages, and each render builds an ImageAdjustFilter with
 * every setting divided by 100. Brightness, contrast, saturation and temperature start at 100,
 * meaning 1.0; blur, sharpen and vignette start at 0. On any failure filterBitmap returns the
 * source bitmap instead of null.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.filter.ImageAdjustFilter;
import com.qualarel.filter.opengl.filter.OpenGLFilterInf;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLImageAdjustFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	private int mBrightness = 100;

	private int mContrast = 100;

	private int mSaturation = 100;

	private int mTemperature = 100;

	private int mBlur = 0;

	private int mSharpen = 0;

	private int mVignette = 0;

	/**
	 * The superclass is built without options, so only the ImageAdjustFilter created here receives
	 * this copy.
	 */
	private transient FilterOptions mOpts;
	
	private static final int BRIGHTNESS_DEFAULT = 100;
	private static final int CONTRAST_DEFAULT = 100;
	private static final int SATURATION_DEFAULT = 100;
	private static final int TEMPERATURE_DEFAULT = 100;
	private static final int BLUR_DEFAULT = 0;
	private static final int SHARPEN_DEFAULT = 0;
	private static final int VIGNETTE_DEFAULT = 0;

	public OpenGLImageAdjustFilter() {
		this((FilterOptions) null);
	}
	
	public OpenGLImageAdjustFilter(FilterOptions opts) {
		super(-100, false);
		this.mOpts = opts;
	}

	@Override
	public OpenGLFilterInf getOpenGLFilter(Context context) throws Exception {
		final ImageAdjustFilter filter = new ImageAdjustFilter(context, mOpts);
		// Each percentage becomes a factor; for example, brightness 150 gives 1.5 and blur 25
		// gives 0.25.
		filter.setBrightness(mBrightness / 100f);
		filter.setBlur(mBlur / 100f);
		filter.setContrast(mContrast / 100f);
		filter.setSaturation(mSaturation / 100f);
		filter.setSharpen(mSharpen / 100f);
		filter.setTemperature(mTemperature / 100f);
		filter.setVignette(mVignette / 100f);
		return filter;
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource, boolean recyleSource) {
		Bitmap bitmapDest = bitmapSource;
		try {
			final OpenGLFilterInf filter = getOpenGLFilter(context);
			bitmapDest = doFilter(context, filter, bitmapSource);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmapDest;
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig)
			throws JSONException {
	}

	public void setBrightness(int brightness) {
		this.mBrightness = brightness;
	}

	public void setContrast(int contrast) {
		this.mContrast = contrast;
	}

	public void setSaturation(int saturation) {
		this.mSaturation = saturation;
	}

	public void setTemperature(int temperature) {
		this.mTemperature = temperature;
	}

	public void setSharpen(int sharpen) {
		this.mSharpen = sharpen;
	}

	public void setBlur(int blur) {
		this.mBlur = blur;
	}

	public void setVignette(int vignette) {
		this.mVignette = vignette;
	}

	@Override
	public boolean isLomoEnable() {
		return false;
	}

	@Override
	public void setLomo(boolean enable) {

	}

}
