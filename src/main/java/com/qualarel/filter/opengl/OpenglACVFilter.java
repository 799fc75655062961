/*
 * Tone-curve filter built from ACV curve data. Both constructors read the whole stream into a byte
 * array once. Each getOpenGLFilter call can then parse a fresh ACVFilter from a new
 * ByteArrayInputStream over those cached bytes. filterBitmap turns progress into an intensity
 * between 0 and 1 before calling doFilter. Equality and hashing use only the name, so two
 * instances with the same name but different curves compare equal.
 */
package com.qualarel.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualarel.filter.opengl.filter.ACVFilter;
import com.qualarel.filter.opengl.filter.OpenGLFilterInf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenglACVFilter extends OpenGLFilter {


	public OpenglACVFilter(String pathAcvfile) throws IOException {
		super(-101, false);
		File acvFile = new File(pathAcvfile);
		// Only the last path segment is kept, so "/sdcard/curves/warm.acv" is named "warm.acv".
		this.mName = acvFile.getName();
		FileInputStream acvStream = new FileInputStream(acvFile);
		try {
			cacheAcvData(acvStream);
		} finally {
			acvStream.close();
		}
	}
	
	public OpenglACVFilter(String name,InputStream acvinputStream) throws IOException {
		super(-101, false);
		mName = name;
		cacheAcvData(acvinputStream);
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, holding the whole file in
	 * memory; an empty stream yields a zero-length array.
	 */
	private void cacheAcvData(InputStream acvStream) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len1 = -1;
		while ((len1 = acvStream.read(buf)) != -1) {
			bos.write(buf, 0, len1);
		}
		bos.flush();
		bos.close();
		acvData = bos.toByteArray(); 
	}

	private static final long serialVersionUID = 1L;

	private String mName;// 名称

	private byte[] acvData;

	public String getName() {
		return this.mName;
	}

	@Override
	public OpenGLFilterInf getOpenGLFilter(Context context) throws Exception {
		ACVFilter filter = new ACVFilter();
		// A new stream is wrapped around the cached bytes on every call, because parsing consumes
		// the stream and the bytes must be reusable.
		filter.setFromCurveFileInputStream(new ByteArrayInputStream(acvData));
		return filter;
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean canDestroyOldBmp) {
		try {
			OpenGLFilterInf filter = getOpenGLFilter(context);
			// The intensity is set after the curve is parsed, so a real progress of 75 gives
			// 0.75f.
			filter.setSpecIntensity(getRealProgress()/100.0f);
			bitmapSource = doFilter(context, filter, bitmapSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapSource;
	}

	@Override
	public boolean isFilterProgressAble() {
		return true;
	}

	@Override
	public boolean isLomoEnable() {
		return false;
	}

	@Override
	public void setLomo(boolean isOpen) {
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null&&o instanceof OpenglACVFilter) {
			OpenglACVFilter o2 = (OpenglACVFilter) o;
			// Only the names are compared, never the curve bytes.
			equals = o2.getName().equals(this.mName);
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, and equal names give equal hashes, which matches equals.
		return mName == null ? 0 : mName.hashCode();
	}
}
