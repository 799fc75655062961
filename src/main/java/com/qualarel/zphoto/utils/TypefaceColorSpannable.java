/*
 * A foreground-colour span that also applies an optional typeface; updateDrawState sets the
 * typeface, when one is set, before the parent applies the colour.
 */
package com.qualarel.zphoto.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class TypefaceColorSpannable extends ForegroundColorSpan{
	private Typeface mTypeface;
	public TypefaceColorSpannable(int color) {
		super(color);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mTypeface != null) {
			ds.setTypeface(mTypeface);
		}
		super.updateDrawState(ds);
	}
	
	public void setTypeface (Typeface typeface) {
		mTypeface = typeface;
	}
}
