/*
 * Holds a rectangular layout as fractions of the output size and turns it into a JigsawTemplate of
 * RectJigsawBlocks sized to resultWidth by resultHeight. Images are assigned to cells in list
 * order. The preview comes from a drawable resource.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * a data converter,
 * RectInner Data: <br>
 * 1.build to JigsawTemplate <br>
 * 2.get Preview Drawable
 */
public class RectInnerJigsawData extends AbsJigsawData {

	/** serialVersion UID */
	private static final long serialVersionUID = 1L;
	/** mPreviewDrawableId , mResultWidth , mResultHeight */
	private int mPreviewDrawableId, resultWidth, resultHeight;
	/** rectDatasPercent */
	private float[] rectDatasPercent, minScales;

	/**
	 * rectDatasPercent holds four fractions per cell, in the order left, top, right, bottom.
	 * minScales needs one entry per cell, because createJigsawTemplate reads minScales[i] for
	 * every cell.
	 */
	public RectInnerJigsawData(int id, float[] rectDatasPercent, float[] minScales, int previewDrawableId, int resultWidth, int resultHeight) {
		super(id);
		this.rectDatasPercent = rectDatasPercent;
		this.minScales = minScales;
		mPreviewDrawableId = previewDrawableId;
		this.resultWidth = resultWidth;
		this.resultHeight = resultHeight;
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		Resources resources = context.getResources();
		Drawable result = resources.getDrawable(mPreviewDrawableId);
		return result;
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context, List<String> images) {
		// Each group of four fractions becomes one pixel Rect, and the integer division drops a
		// trailing partial group. With a 1000 by 800 result, the fractions 0.1, 0.25, 0.5 and 1.0
		// give Rect(100, 200, 500, 800).
		Rect[] rects = new Rect[rectDatasPercent.length / 4];
		for (int i = 0; i < rects.length; i++) {
			Rect rect = new Rect();
			int left = Math.round(rectDatasPercent[i * 4] * resultWidth);
			int top = Math.round(rectDatasPercent[i * 4 + 1] * resultHeight);
			int right = Math.round(rectDatasPercent[i * 4 + 2] * resultWidth);
			int bottom = Math.round(rectDatasPercent[i * 4 + 3] * resultHeight);
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
			rects[i] = rect;
		}

		AbsJigsawBlock[] blocks = new AbsJigsawBlock[rects.length];
		for (int i = 0; i < rects.length; i++) {
			Rect rect = rects[i];
			String imagePath = null;
			// When there are fewer images than cells, the remaining blocks get a null image path;
			// extra images are ignored.
			if (i < images.size()) {
				imagePath = images.get(i);
			}
			RectJigsawBlock block = new RectJigsawBlock(context, imagePath, rect, resultWidth, resultHeight);
			block.setMinScale(minScales[i]);
			blocks[i] = block;
		}

		JigsawTemplate result = new JigsawTemplate(blocks);
		return result;
	}

	@Override
	public int getImageCount() {
		// Counts the cells in the same way createJigsawTemplate does, four fractions per cell.
		return rectDatasPercent.length / 4;
	}
}
