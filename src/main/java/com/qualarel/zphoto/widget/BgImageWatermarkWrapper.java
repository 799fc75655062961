package com.qualarel.zphoto.widget;

import android.content.Context;

/**
 * Holds the photo as the bottom layer among the watermarks. It has no handles and no border, and
 * it is exactly the size of the photo view, so the watermark layer that wraps it takes the photo's
 * size. TouchParentLayout still drags, pinches and rotates it, but never brings it to the front.
 */
public class BgImageWatermarkWrapper extends ViewGroupWatermarkWrapper {

	public BgImageWatermarkWrapper(Context context) {
		super(context, null, false);
	}
}
