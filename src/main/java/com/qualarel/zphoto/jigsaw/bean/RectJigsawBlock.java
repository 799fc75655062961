/*
 * Draws one image inside a rectangular cell of a canvas whose total size is given. The constructor
 * fixes the cell, the largest corner radius and an expected image size of 1.5 times the cell.
 * onDraw opens a layer over the drawn area, clips it to the rounded corners and then draws by
 * state. The states are the image, an empty placeholder with a dashed border and an add icon, a
 * swap view or the save output. scaleBlock shrinks the drawn area toward the cell's centre, and
 * setRectRound scales the corner radius.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.jigsaw.utils.ImageDstUtils;

/**
 * read Source Bitmap From ImagePath, and draw the bitmap in BlockRect
 * 
 */
public class RectJigsawBlock extends AbsJigsawBlock {
	/**
	 * The area actually drawn. It starts equal to mBlockRect, and scaleBlock insets it; it bounds
	 * the layer, the round clip and the border.
	 */
	private RectF mDrawRect;
	/**
	 * The cell in output pixels, used for hit tests, the image matrices, the placeholder and the
	 * swap cover.
	 */
	private Rect mBlockRect;
	private float rectRound = 0F;
	/**
	 * The corner radius for percent 1, which is half the cell's shorter side.
	 */
	private float mMaxRound = 100;

	private Xfermode mXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * The anti-aliased, bitmap-filtering paint with which drawNormal draws the image, in place of
	 * the paint passed in.
	 */
	private Paint mTempPaint;

	private int mEmptyColor;
	private int mEmptyDashLineColor;

	private static final float MAX_IMAGE_WIDTH = 1500;
	private static final float MAX_IMAGE_HEIGHT = 1500;

	private static final int EMPTY_DASH_BOARDER_DASH_WIDTH = 20;
	private PathEffect mEmptyBoarderPathEffect;

	/**
	 * The constructor overwrites these defaults; only the width is read, to size the add icon.
	 */
	private int mTotalWidth = 1080, mTotalHeight = 1080;

	/**
	 * Computed on the first empty draw from mBlockRect and then reused as it is.
	 */
	private Rect mEmptyAddImageRect;

	private static final float BITMAP_QUALITY_COEFFICIENT_HIGH = 2f;
	private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.5f;
	private static final float BITMAP_QUALITY_COEFFICIENT_LOW = 1f;

	private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;

	public RectJigsawBlock(Context context, String imagePath, Rect blockRect, int totalWidth, int totalHeight) {
		super(context, imagePath);
		mTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mEmptyBoarderPathEffect = new DashPathEffect(new float[] { EMPTY_DASH_BOARDER_DASH_WIDTH, EMPTY_DASH_BOARDER_DASH_WIDTH }, 0);
		mTotalWidth = totalWidth;
		mTotalHeight = totalHeight;
		mEmptyColor = context.getResources().getColor(R.color.com_rcplatform_jigsaw_bg_template_jigsaw_empty);
		mEmptyDashLineColor = context.getResources().getColor(R.color.com_rcplatform_jigsaw_dash_line_color_template_jigsaw_empty);
		// A copy, so later changes to the caller's Rect don't move the cell.
		mBlockRect = new Rect(blockRect);
		// Must follow the assignment of mBlockRect, because getMaxRectRound reads it.
		mMaxRound = getMaxRectRound();
		mDrawRect = new RectF(blockRect);
		// A 400 by 300 cell with the coefficient 1.5 asks for 600 by 450.
		setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient), (int) (mBlockRect.height() * mBitmapQulityCofficient));
		initBitmap();
	}

	private float getMaxRectRound() {

		// A 400 by 300 cell gives 150.
		return mBlockRect.width() > mBlockRect.height() ? (mBlockRect.height() / 2f) : (mBlockRect.width() / 2f);
	}

	@Override
	protected Matrix getSourceMatrix() {
		Matrix matrix;
		matrix = ImageDstUtils.getBitmapCenterInsideMatrix(getImageBitmap(), mBlockRect, 0);
		return matrix;
	}

	@Override
	protected Matrix getCenterCropMatrix() {
		Matrix matrix;
		matrix = ImageDstUtils.getBitmapCenterCropMatrix(getImageBitmap(), mBlockRect, 0);
		return matrix;
	}

	@Override
	public boolean contains(float x, float y) {
		// Tests the whole cell, not the inset mDrawRect; Rect.contains excludes the right and
		// bottom edges.
		return mBlockRect.contains((int) x, (int) y);
	}

	@Override
	protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
		super.onDraw(state, canvas, paint);
		// The layer confines the clip and all drawing to mDrawRect, and restoreToCount removes
		// both when drawing ends.
		int saveCount = canvas.saveLayer(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, null, Canvas.ALL_SAVE_FLAG);
		// The corner round cuts the cell's corners, for the photo and the placeholder alike.
		if (rectRound > 0) {
			Path roundRect = new Path();
			roundRect.addRoundRect(mDrawRect, rectRound, rectRound, Path.Direction.CW);
			canvas.clipPath(roundRect);
		}
		drawBitmapByState(state, canvas, paint);
		if (isHasBoarder()) {
			drawBoarder(canvas, paint);
		}
		canvas.restoreToCount(saveCount);

	}

	private void drawBoarder(Canvas canvas, Paint paint) {
		setPaintBoarderMode(paint);
		canvas.drawRect(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, paint);
	}

	private void drawBitmapByState(BlockState state, Canvas canvas, Paint tempPaint) {
		switch (state) {
		case NORMAL:
			drawNormal(canvas, tempPaint);
			break;
		case EMPTY:
			drawEmpty(canvas, tempPaint);
			break;
		case SWITCH:
			drawSwitch(canvas, tempPaint);
			break;
		case SAVE:
			drawSave(canvas, tempPaint);
			break;
		default:
			break;
		}
	}

	/**
	 * drawNormal
	 */
	private void drawNormal(Canvas canvas, Paint tempPaint) {
		// The passed paint is only reset to a white fill; the image itself is drawn with
		// mTempPaint.
		tempPaint.setColor(0xffffffff);
		tempPaint.setStyle(Paint.Style.FILL);
		drawBitmap(canvas, mTempPaint);
	}

	/**
	 * drawSave
	 */
	private void drawSave(Canvas canvas, Paint tempPaint) {
		// In the save output an empty cell draws nothing, with no placeholder.
		if (!isEmpty()) {
			drawNormal(canvas, tempPaint);
		}
	}

	/**
	 * drawSwitch
	 */
	private void drawSwitch(Canvas canvas, Paint tempPaint) {
		if (!isEmpty()) {
			drawNormal(canvas, tempPaint);
		}
		// The selected cell gets a dark cover; every other cell gets an outline.
		if (isSelected()) {
			drawSwitchStateCover(canvas, tempPaint);
		} else {
			drawBoarder(canvas, tempPaint);
		}
	}

	private void drawSwitchStateCover(Canvas canvas, Paint tempPaint) {
		tempPaint.setColor(0xff000000);
		// setColor sets an opaque alpha, so the half alpha must come after it. The alpha is put
		// back to 255 so that later fills with this paint are opaque.
		tempPaint.setAlpha(127);
		tempPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mBlockRect, tempPaint);
		tempPaint.setAlpha(0xff);
	}

	/**
	 * drawEmpty
	 */
	private void drawEmpty(Canvas canvas, Paint tempPaint) {
		tempPaint.setStyle(Paint.Style.FILL);
		tempPaint.setColor(mEmptyColor);
		canvas.drawRect(mBlockRect, tempPaint);

		tempPaint.setStyle(Paint.Style.STROKE);
		tempPaint.setColor(mEmptyDashLineColor);
		tempPaint.setStrokeWidth(getBoarderWidth());

		// The dash pattern is 20 pixels on and 20 off. The effect is removed right after the draw,
		// so later strokes are solid.
		tempPaint.setPathEffect(mEmptyBoarderPathEffect);
		canvas.drawRect(mBlockRect, tempPaint);
		tempPaint.setPathEffect(null);
		Drawable emptyAddDrawable = getEmptyAddDrawable();
		if (mEmptyAddImageRect == null) {
			// The icon side is about 7.6 percent of the total width, and the icon is centred in
			// the cell. For a cell at left 0 that is 500 wide, an icon side of 80 gives a left of
			// 210.
			int width = (int) (mTotalWidth * 0.075925924f);
			int height = width;
			int left = mBlockRect.left + (mBlockRect.width() - width) / 2;
			int top = mBlockRect.top + (mBlockRect.height() - height) / 2;
			int right = left + width;
			int bottom = top + height;
			mEmptyAddImageRect = new Rect(left, top, right, bottom);
		}

		emptyAddDrawable.setBounds(mEmptyAddImageRect);
		emptyAddDrawable.draw(canvas);
	}

	public float getRectRound() {
		return rectRound;
	}

	public void setRectRound(float percent) {
		// percent is a fraction of mMaxRound: 0.5 on a 400 by 300 cell gives a radius of 75.
		this.rectRound = mMaxRound * percent;
	}

	@Override
	public void setJigsawBitmap(String imagePath) {
		super.setJigsawBitmap(imagePath);
	}

	@Override
	public void scaleBlock(float scale) {
		float lastWidth = mDrawRect.width();
		// The inset is rebuilt from mBlockRect on every call, so calls don't accumulate. A scale
		// of 1 gives no inset. For a 400-wide cell with minScale 0.8 and a scale of 0, dw = 400 ×
		// 0.2 × 1 × 0.5 = 40, leaving a width of 320.
		float dw = mBlockRect.width() * (1 - getMinScale()) * (1 - scale) * 0.5f;
		float dh = mBlockRect.height() * (1 - getMinScale()) * (1 - scale) * 0.5f;
		mDrawRect.set(mBlockRect);
		mDrawRect.left += dw;
		mDrawRect.right -= dw;
		mDrawRect.top += dh;
		mDrawRect.bottom -= dh;
		float nextWidth = mDrawRect.width();
		float centerX = mBlockRect.left + mBlockRect.width() * 0.5f;
		float centerY = mBlockRect.top + mBlockRect.height() * 0.5f;
		// The image is scaled by the ratio of the new drawn width to the previous one, so it
		// follows the change about the cell's centre.
		scaleByCenter(nextWidth / lastWidth, centerX, centerY);
	}

	@Override
	protected Path getSourceImagePath() {
		Path path = new Path();
		// The bitmap's full bounds in its own coordinates; this needs a loaded bitmap.
		path.addRect(0, 0, getImageBitmap().getWidth(), getImageBitmap().getHeight(), Path.Direction.CCW);
		return path;
	}
}
