/*
 * Abstract base for image filters identified by an integer index. It keeps a user-facing progress
 * from 0 to 100 and a "real" progress mapped into a configured start-to-end range. It loads
 * per-index JSON config text from a raw resource named after the index and caches that text in a
 * static map shared by all filters. setConfig applies the optional progressConfig block, then
 * passes the parsed object to the subclass through onConfig. getFilterByIndex always builds a
 * non-downloaded OpenGLFreedomFilter configured from that resource.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.qualarel.filter.opengl.utils.OpenGLUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int filterIndex;

	private int filterProgress = 100;

	private int realProgress = 100;

	private int progressStartValue = 0;

	private int progressEndValue = 100;

	/**
	 * Transient, so this is null after deserialization.
	 */
	private transient FilterOptions mOpts;

	/**
	 * Config text by index, shared by every instance. Once loaded, an entry stays for the life of
	 * the process.
	 */
	private static SparseArray<String> mCachedConfigs = new SparseArray<String>();

	public Filter(int filterIndex) {
		this(filterIndex, (FilterOptions) null);
	}

	public Filter(int filterIndex, FilterOptions opts) {
		this.filterIndex = filterIndex;
		mOpts = opts;
	}

	public abstract Bitmap filterBitmap(final Context context,
			final Bitmap bitmapSource, final boolean recyleSource);

	public abstract boolean isFilterProgressAble();

	public abstract boolean isLomoEnable();

	public abstract void setLomo(boolean enable);

	protected abstract void onConfig(Context context, final JSONObject jsonConfig)
			throws JSONException;

	public static Filter getFilterByIndex(Context context, final int filterIndex) throws Resources.NotFoundException, Exception {
		return getFilter(context, filterIndex, (FilterOptions)null);
	}

	public static Filter getFilterByIndex(Context context, final int filterIndex, FilterOptions opts) throws Resources.NotFoundException, Exception {
		return getFilter(context, filterIndex, opts);
	}

	private static Filter getFilter(Context context, final int filterIndex, FilterOptions opts) throws Resources.NotFoundException, Exception {
		Log.e("FILTER", "START INIT FILTER " + filterIndex);
		final Filter filter;
		// Both getFilterByIndex overloads end here, so the filter type is always
		// OpenGLFreedomFilter and the options are passed through unchanged.
		final OpenGLFreedomFilter openGLFreedomFilter = new OpenGLFreedomFilter(
				filterIndex, false, opts);
		final String configFileSource = getConfig(context, filterIndex);
		openGLFreedomFilter.setConfig(context, configFileSource);
		filter = openGLFreedomFilter;
		Log.e("FILTER", "INIT FILTER OVER " + filterIndex);
		return filter;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public void setFilterProgress(int filterProgress) {
		// Maps the user value linearly into [start, end] and rounds it. With start 20 and end 80,
		// user 50 gives 20 + 60 × 0.5 = 50, and user 25 gives 20 + 15 = 35.
		this.realProgress = Math.round(calculateProgress(filterProgress));
		this.filterProgress = filterProgress;
	}

	private float calculateProgress(int filterProgress) {
		return progressStartValue
				+ (progressEndValue - progressStartValue)
				* (filterProgress / 100f);
	}

	public int getFilterProgress() {
		return filterProgress;
	}

	public int getRealProgress() {
		return realProgress;
	}

	public static String getFilterInitParams(Context context,
			final int filterIndex) {
		// The resource name is built from the index. getIdentifier returns 0 when no such string
		// exists, and getString(0) then throws Resources.NotFoundException.
		String initParams = "";
		final Resources resources = context.getResources();
		final int resId = resources
				.getIdentifier("com_st_filter_init_params_" + filterIndex,
						"string", context.getPackageName());
		initParams = context.getString(resId);
		return initParams;
	}

	public void setConfig(Context context, String configJSONString) throws JSONException {
		final JSONObject jsonConfig = new JSONObject(configJSONString);
		// realProgress takes the default directly, and filterProgress is that default mapped back
		// onto 0 to 100, truncated. With start 20, end 80 and default 50: (50 − 20) / 60 × 100 =
		// 50. Missing keys fall back to 0, 100 and 100, which gives filterProgress 100.
		if (jsonConfig.has("progressConfig")) {
			final JSONObject jsonProgressConfig = jsonConfig
					.getJSONObject("progressConfig");
			if (jsonProgressConfig != null) {
				final int progressStartValue = jsonProgressConfig.optInt(
						"startProgress", 0);
				final int progressEndValue = jsonProgressConfig.optInt(
						"endProgress", 100);
				final int defaultProgressValue = jsonProgressConfig.optInt(
						"defaultProgress", 100);

				this.progressStartValue = progressStartValue;
				this.progressEndValue = progressEndValue;

				this.realProgress = defaultProgressValue;
				this.filterProgress = (int) ((defaultProgressValue - progressStartValue)
						/ (float) (progressEndValue - progressStartValue) * 100);
			}
		}
		// Called whether or not progressConfig was present, so subclasses always receive the whole
		// parsed object.
		onConfig(context, jsonConfig);
	}

	public final static String getConfig(Context context,
			final int filterIndex) throws Resources.NotFoundException, Exception {
		// A missing or empty cache entry triggers a resource lookup. If no raw resource matches,
		// null is returned and nothing is cached, so the lookup runs again on the next call.
		String configString = mCachedConfigs.get(filterIndex);
		if (TextUtils.isEmpty(configString)) {
			final Resources resources = context.getResources();
			final String configFileName = "com_st_filter_config_"
					+ filterIndex;
			final int id = resources.getIdentifier(configFileName, "raw",
					context.getPackageName());
			if (id != 0) {
				configString = OpenGLUtils.loadRawSource(context, id);
				mCachedConfigs.put(filterIndex, configString);
			}
		}
		return configString;
	}

}
