/*
 * Numeric codes for image background categories. BackgroundCategory.getBgList uses six of them as
 * category ids.
 */
package com.qualarel.zphoto.bean;

public class ImageBackgroundCategory {
	
	public static final int CATEGORY_DOT = 0;
	
	public static final int CATEGORY_RECT = 1;
	
	public static final int CATEGORY_RULE_IMAGE = 2;
	
	public static final int CATEGORY_CARTON = 3;
	
	public static final int CATEGORY_STRIPE = 4;
	
	public static final int CATEGORY_FRESH = 5;
	
	public static final int CATEGORY_TRUTH = 6;
	
	public static final int CATEGORY_CLASSICAL = 7;
	
	public static final int CATEGORY_PINK = 8;
	
	public static final int CATEGORY_PAINT = 9;
	
	public static final int CATEGORY_NAVY = 10;
}
