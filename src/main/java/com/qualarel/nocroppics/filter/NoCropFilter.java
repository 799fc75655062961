/*
 * Describes one selectable filter by its index and its preview drawable and name string resource
 * ids, and turns that index into a runnable Filter. getFilter picks the implementation from the
 * index range, and filterBitmap runs that filter on a bitmap. OPTS is shared by every filter built
 * here and by the image adjust screen, so changing its decoder affects both.
 */
package com.qualarel.nocroppics.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.qualarel.filter.jni.JNIFilter;
import com.qualarel.filter.opengl.Filter;
import com.qualarel.filter.opengl.FilterOptions;

public class NoCropFilter {
	public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder()).build();
	private int mFilterIndex;
	private int mPreviewResId;
	private int mNameResId;

	public NoCropFilter (int index, int preview, int nameResId) {
		mFilterIndex = index;
		mPreviewResId = preview;
		mNameResId = nameResId;
	}

	/**
	 * 滤镜索引
	 * @return
     */
	public int getFilterIndex () {
		return mFilterIndex;
	}

	public int getPreviewResId () {
		return mPreviewResId;
	}

	public int getNameResId () {
		return mNameResId;
	}

	/**
	 * 处理图片用此方法
	 * @param context
	 * @param bitmap
	 * @return
	 * @throws Resources.NotFoundException
	 * @throws Exception
     */
	public Bitmap filterBitmap (Context context, Bitmap bitmap) throws Resources.NotFoundException, Exception {
		// A new Filter is built on every call, since getFilter caches nothing.
		return getFilter(context).filterBitmap(context, bitmap, false);// 这里false是不回收原图
	}

	public Filter getFilter (Context context) throws Resources.NotFoundException, Exception {
		Filter filter;
		// The lookup test must come first because every index of 10000 or more also passes the JNI
		// test. For example, 10008 takes the lookup branch, 1500 gets a JNIFilter, and 93 falls to
		// the last branch.
		if(isLookupFilter()){
			filter = Filter.getFilterByIndex(context, mFilterIndex, OPTS);
		} else if (isJniFilter()) {
			filter = new JNIFilter(mFilterIndex);
		} else {
			filter = Filter.getFilterByIndex(context, mFilterIndex, OPTS);
		}
		return filter;
	}

	//地址索引大于等于1000为jni的滤镜
	private boolean isJniFilter () {
		return mFilterIndex >= 1000;
	}
	//地址索引大于等于10000为lookup滤镜
	private boolean isLookupFilter(){
		return mFilterIndex >= 10000;
	}
}
