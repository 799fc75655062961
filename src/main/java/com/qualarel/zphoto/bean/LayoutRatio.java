/*
 * Stores a width:height ratio and turns it into pixel sizes. The longer side is scaled to the
 * result resolution width read from preferences when the object is built.
 */
package com.qualarel.zphoto.bean;

import android.content.Context;

import com.qualarel.zphoto.prefs.ApplicationPreference;

public class LayoutRatio {

	private int w;
	private int h;
	float ratioValue = 0;
	
	public int MAX_SIZE;

	
	public LayoutRatio(Context context, int w, int h) {
		super();
		
		// Read once here, so a later change to the preference does not affect this instance.
		MAX_SIZE = ApplicationPreference.getResultResolution(context).getWidth();
		
		this.w = w;
		this.h = h;
		ratioValue = (float) w / h;
	}

	public float ratioValue() {
		
		return ratioValue;
	}

	public String getString() {
		
		return w + ":" + h;
	}

	public int getHeight() {
		return h;
	}

	public int getWidth() {
		return w;
	}
	
	/**
	 * The longer or equal side gets MAX_SIZE and the other side scales by the ratio. For example,
	 * 3:4 with MAX_SIZE 1080 gives width (int)(1080 * 0.75) = 810 and height 1080, while 2:1 gives
	 * height 540.
	 */
	public int getRealWidth()
	{
		return w >= h ? MAX_SIZE : (int)(MAX_SIZE * ratioValue());
	}
	
	public int getRealHeight()
	{
		return h >= w ? MAX_SIZE : (int) (MAX_SIZE / ratioValue());
	}
	
}
