/*
 * Describes one entry in the background picker and builds the fixed list of entries. Each entry
 * carries a kind code (default, colour, image, or one of the huge-image kinds), a category id, a
 * name, an icon path or icon resource, and a packaged flag. getBgList fixes the order the entries
 * appear in. Equality compares the category id alone.
 */
package com.qualarel.zphoto.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.edmodo.cropper.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory {
	
	/**
	 * Kind codes stored in backgroundCategory. Non-negative values are the colour and image kinds.
	 * Negative values are the default and the huge-image kinds, including the downloaded kind used
	 * by FullImageBgCate.
	 */
	public static final int BACKGROUND_CATE_DEFAULT = -1;
	
	public static final int BACKGROUND_CATE_COLOR = 0;
	
	public static final int BACKGROUND_CATE_IMAGE = 1;
	
	public static final int BACKGROUND_CATE_ALBUM_HUGE_IMAGE = -2;
	
	public static final int BACKGROUND_DOWNLOADED_HUGE_IMAGE = -3;
	
	public static final int BACKGROUND_CATE_MOSA_HUGE_IMAGE = -4;
	
	private int cateId;
	
	private int backgroundCategory;
	
	private String cateName;
	
	private String cateIconPath;
	
	/**
	 * The constructor always overwrites this, so the initial true only matters if a new
	 * constructor skips the assignment.
	 */
	private boolean isPackaged = true;
	
	private int cateIconResId;
	
	public BackgroundCategory(int bgCate, int cateId, String cateName, String cateIconPath, boolean isPackaged, int cateIconResId) {
		
		super();
		
		this.backgroundCategory = bgCate;
		this.cateName = cateName;
		this.cateIconPath = cateIconPath;
		this.isPackaged = isPackaged;
		this.cateIconResId = cateIconResId;
		this.cateId = cateId;
	}

	public int getBackgroundCategory() {
		return backgroundCategory;
	}
	
	public int getCateId(){
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getCateIconPath() {
		return cateIconPath;
	}

	public boolean isPackaged() {
		return isPackaged;
	}
	
	/**
	 * Returns null when no icon resource was given (cateIconResId of 0), as for the album and
	 * mosaic entries built in getBgList. Callers must handle a null icon.
	 */
	public Drawable getIconDrawable(Context context) {
		Drawable bgDrawable = null;
		if (cateIconResId != 0) {
			bgDrawable = context.getResources().getDrawable(cateIconResId);
		}
		return bgDrawable;
	}
	
	/**
	 * Builds the list in display order: default, colour, then, only when isHasImageBg is true, the
	 * album and mosaic huge-image entries, then six image categories. The list has eight entries
	 * without image backgrounds and ten with them.
	 */
	public static List<BackgroundCategory> getBgList(Context context, boolean isHasImageBg) {
		
		List<BackgroundCategory> cates = new ArrayList<BackgroundCategory>();
			
		BackgroundCategory cate = new BackgroundCategory(BACKGROUND_CATE_DEFAULT, -1, context.getString(R.string.app_name), null, true, com.qualarel.nocroppics.R.drawable.listitem_bg_default);
		cates.add(cate);
		
		BackgroundCategory cate1 = new BackgroundCategory(BACKGROUND_CATE_COLOR, 0, context.getString(R.string.app_name), null, true, com.qualarel.nocroppics.R.drawable.listitem_bg_color);
		cates.add(cate1);
		
		if (isHasImageBg) {
			
			BackgroundCategory cate2 = new BackgroundCategory(BACKGROUND_CATE_ALBUM_HUGE_IMAGE, -2, context.getString(R.string.app_name), null, true, 0);
			cates.add(cate2);
			
			BackgroundCategory cate3 = new BackgroundCategory(BACKGROUND_CATE_MOSA_HUGE_IMAGE, -4, context.getString(R.string.app_name), null, true, 0);
			cates.add(cate3);
		}
		
		// The cateId values here match ImageBackgroundCategory codes: 7 classical, 0 dot, 5 fresh,
		// 6 truth, 2 rule image, 3 carton. Image entries have no name and rely on their preview
		// icon.
		BackgroundCategory cate2 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 7, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_classical);
		cates.add(cate2);
		
		BackgroundCategory cate3 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 0, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_dot);
		cates.add(cate3);
		
		BackgroundCategory cate4 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 5, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_fresh);
		cates.add(cate4);
		
		BackgroundCategory cate5 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 6, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_truth);
		cates.add(cate5);
		
		BackgroundCategory cate6 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 2, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_rule_image);
		cates.add(cate6);
		
		BackgroundCategory cate7 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 3, null, null, true, com.qualarel.nocroppics.R.drawable.bg_category_preview_carton);
		cates.add(cate7);
		
		return cates;
	}
	
	/**
	 * Matches only on cateId and ignores the kind. For example, the colour entry (id 0) and the
	 * dot image entry (id 0) compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (o instanceof BackgroundCategory) {
			
			BackgroundCategory bc = (BackgroundCategory)o;
			
			return bc.getCateId() == cateId;
			
		} else {
			
			return false;
		}
	}
	

}
