/*
 * Shared fixed values: a 1080 by 1080 bitmap size, storage paths built under the external storage
 * root, and size ratios for sticker borders and operation buttons.
 */
package com.qualarel.nocroppics;

import android.os.Environment;

public class Constants {
	public static final int BITMAP_WIDTH = 1080;
	public static final int BITMAP_HEIGHT = 1080;
	public static final String BASE_PATH = "/NCPI/";
	public static final String EDIT_DONE = "/Crop/edit/";
	public static final String INKPIC_PATH = Environment.getExternalStorageDirectory() + BASE_PATH;
	public static final String TEMP_SOURCE_IMAGE_PATH = INKPIC_PATH + ".tempSource";
	public static final float STICKER_BOARDER_SIZE_RATIO = 0.0046296297F;
	public static final float STICKER_OPERATION_BUTTON_SIZE_RATIO = 0.06944445F;
}
