/*
 * Holds one filter entry's index with its preview and name resource ids, and turns the index into
 * a Filter when asked. filterBitmap asks getFilter for the Filter and runs it on the source
 * bitmap. getFilter picks the implementation from the index range and shares the static OPTS,
 * built once with a NoCropDecoder, with every instance.
 */
package com.qualarel.zphoto.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.qualarel.filter.jni.JNIFilter;
import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.FilterOptions;
import com.qualarel.nocroppics.filter.NoCropDecoder;

/**
 * @ClassName: NoCropFilter
 * @Description: 滤镜的对象
 */
public class NoCropFilter {
	/**
	 * 预览图的资源id
	 */
	private int previewResId;

	/**
	 * 滤镜名字的资源id
	 */
	private int nameResId;

	/**
	 * This value chooses the implementation in getFilter: 10000 and up, or below 1000, go to
	 * Filter.getFilterByIndex, while 1000 through 9999 build a new JNIFilter on each call.
	 */
	private int filterIndex;

	/**
	 * 每种滤镜的设置
	 */
	public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder()).build();

	public NoCropFilter(int FilterIndex, int previewResId, int nameResId) {
		this.filterIndex = FilterIndex;
		this.previewResId = previewResId;
		this.nameResId = nameResId;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public int getPreviewResId() {
		return previewResId;
	}

	public int getNameResId() {
		return nameResId;
	}

	/**
	 * 调用filter 滤镜处理图片
	 * 
	 * @param context
	 * @param src
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws Exception
	 */
	public Bitmap filterBitmap(Context context, Bitmap src) throws Resources.NotFoundException,
			Exception {
		Filter f = getFilter(context);
		return f.filterBitmap(context, src, false);
	}

	/**
	 * 返回滤镜
	 * 
	 * @param context
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws Exception
	 */
	public Filter getFilter(Context context) throws Resources.NotFoundException, Exception {
		Filter f;
		// The 10000 test has to come first, since every index that passes it also passes the 1000
		// test; without that order, 10001 would become a JNIFilter.
		if (isLookupFilter()) {
			f = Filter.getFilterByIndex(context, filterIndex, OPTS);
		} else if (isJniFilter()) {
			f = new JNIFilter(filterIndex);
		} else {
			f = Filter.getFilterByIndex(context, filterIndex, OPTS);
		}
		return f;
	}

	private boolean isJniFilter() {
		return filterIndex >= 1000;
	}

	private boolean isLookupFilter() {
		return filterIndex >= 10000;
	}
}
