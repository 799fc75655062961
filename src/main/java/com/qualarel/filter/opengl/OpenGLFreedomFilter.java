/*
 * A general OpenGL filter driven by JSON config. Besides the shader names, it reads an
 * argumentConfig object of named float values and a textureConfig object that maps names to image
 * sources. Each filterBitmap call builds a new FreedomFilter from the cached shader sources and
 * applies those values and the decoded texture bitmaps. It sets intensity from the real progress
 * and applies the lomo flag, then renders with doFilter. Subclasses change only the GL filter
 * type, through createFilter.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.filter.AbsOpenGLImageFilter;
import com.qualarel.filter.opengl.filter.FreedomFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLFreedomFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to mSpecialValues: both arrays are filled together in onConfig with the same length
	 * and order.
	 */
	private String[] mSpecialNames;

	private float[] mSpecialValues;

	private String[] mTextureNames;

	/**
	 * File paths for downloaded filters; otherwise drawable ids as decimal strings.
	 */
	private String[] mTextureBitmapPaths;

	public OpenGLFreedomFilter(int filterIndex, boolean isDownload, FilterOptions opts) {
		super(filterIndex, isDownload, opts);
	}

	private boolean mIsLomoOpened = false;

	@Override
	public AbsOpenGLImageFilter getOpenGLFilter(Context context) throws Exception {
		final FreedomFilter filter = createFilter(context);

		// onConfig assigns both arrays in the same block, so in practice they are set or unset
		// together.
		if (mSpecialValues != null && mSpecialNames != null) {
			filter.setSpecialArguments(mSpecialNames, mSpecialValues);
		}

		if (mTextureNames != null) {
			// Texture bitmaps are decoded again on every call, not kept between renders.
			filter.setTexture(mTextureNames, getTextureBitmaps(context));
		}

		return filter;
	}

	protected FreedomFilter createFilter(Context context) throws Resources.NotFoundException, Exception {
		final FreedomFilter filter = new FreedomFilter(
				getVertextShaderSource(context),
				getFragmentShaderSource(context));
		return filter;
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean recyleSource) {
		Bitmap bitmapDestination = null;
		try {
			final AbsOpenGLImageFilter filter = getOpenGLFilter(context);
			// Scales the 0-to-100 real progress to 0 to 1; for example, 35 becomes 0.35.
			filter.setSpecIntensity(getRealProgress() / 100f);
			filter.setLomo(mIsLomoOpened);
			bitmapDestination = doFilter(context, filter, bitmapSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapDestination;
	}

	@Override
	public boolean isFilterProgressAble() {
		return true;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig) throws JSONException {
		// The superclass runs first so the shader names are set. If a block is absent, its arrays
		// keep their previous values, which are null on the first config.
		super.onConfig(context, jsonConfig);
		if (jsonConfig.has("argumentConfig")) {
			final JSONObject jsonArgumentConfig = jsonConfig
					.getJSONObject("argumentConfig");
			// names() returns null for an empty object, which leaves the arrays untouched.
			// Example: {"a":0.5,"b":2} gives names a and b with values 0.5 and 2.0, in the key
			// order JSONObject reports.
			final JSONArray jsonArgumentNames = jsonArgumentConfig.names();
			if (jsonArgumentNames != null) {
				mSpecialNames = new String[jsonArgumentNames.length()];
				mSpecialValues = new float[jsonArgumentNames.length()];
				for (int i = 0; i < jsonArgumentNames.length(); i++) {
					final String name = jsonArgumentNames.getString(i);
					final float value = (float) jsonArgumentConfig
							.getDouble(name);
					mSpecialNames[i] = name;
					mSpecialValues[i] = value;
				}
			}
		}
		if (jsonConfig.has("textureConfig")) {
			final JSONObject jsonTextureConfig = jsonConfig
					.getJSONObject("textureConfig");
			final JSONArray jsonTextureNames = jsonTextureConfig.names();
			if (jsonTextureNames != null) {
				mTextureNames = new String[jsonTextureNames.length()];
				mTextureBitmapPaths = new String[jsonTextureNames
						.length()];

				for (int i = 0; i < jsonTextureNames.length(); i++) {
					final String name = jsonTextureNames.getString(i);
					String path = jsonTextureConfig.getString(name);
					mTextureNames[i] = name;
					// For packaged filters, the drawable name becomes its resource id as text. A
					// name with no matching drawable gives "0".
					mTextureBitmapPaths[i] = isDownload() ? path : context
							.getResources().getIdentifier(path, "drawable",
									context.getPackageName())
							+ "";
				}
			}
		}
	}

	private Bitmap[] getTextureBitmaps(Context context) {
		// The loop is sized by the path array, which onConfig always fills alongside
		// mTextureNames.
		final Bitmap[] textureBitmaps = new Bitmap[mTextureBitmapPaths.length];
		for (int i = 0; i < textureBitmaps.length; i++) {
			textureBitmaps[i] = getFilterBitmap(context, mTextureBitmapPaths[i]);
		}
		return textureBitmaps;
	}

	@Override
	public boolean isLomoEnable() {
		return true;
	}

	@Override
	public void setLomo(boolean enable) {
		mIsLomoOpened = enable;
	}

}
