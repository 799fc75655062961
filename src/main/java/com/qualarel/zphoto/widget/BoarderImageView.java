/*
 * Shows a bitmap and paints a border around the area it occupies after center-inside scaling.
 * setImageBitmap stores the bitmap, onMeasure turns the bitmap and view sizes into mBoarderRect,
 * and onDraw hands that rect to the current AbsBoarder. A shared ColorBoarder is the default, and
 * the setters switch between it and custom borders, then invalidate to repaint.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualarel.zphoto.boarder.AbsBoarder;
import com.qualarel.zphoto.boarder.ColorBoarder;

public class BoarderImageView extends ImageView {

	private Bitmap mBitmap;
	private Rect mBoarderRect;
	private ColorBoarder mColorBoarder=new ColorBoarder(0, 0, 0);
	/**
	 * Starts as the color border, so a border is drawn as soon as a bitmap is set and measured.
	 */
	private AbsBoarder mCurrentBoarder=mColorBoarder;
	
	public BoarderImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BoarderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoarderImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Passing the same bitmap again does nothing, so the border is not reset. A null or
		// recycled bitmap clears the image, bitmap and rect, so no border is drawn.
		if(bm!=mBitmap){
			if(mCurrentBoarder!=mColorBoarder){
				mCurrentBoarder.resetBitmapBoarder();
			}
			if(bm!=null&&!bm.isRecycled()){
				mBitmap=bm;
				BitmapDrawable bd=new BitmapDrawable(getResources(), bm);
				bd.setAntiAlias(true);
				bd.setFilterBitmap(true);
				setImageDrawable(bd);
			}else{
				mBitmap=null;
				mBoarderRect=null;
				setImageDrawable(null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mBitmap!=null){
			mBoarderRect=getBitmapRectCenterInsideHelper(mBitmap.getWidth(), mBitmap.getHeight(), getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBoarder(canvas);
	}

	private void drawBoarder(Canvas canvas){
		if(mBitmap!=null&&mBoarderRect!=null&&mCurrentBoarder!=null){
			mCurrentBoarder.draw(getContext(), canvas, mBoarderRect);
		}
	}
	
	/**
	 * Returns where a bitmap lands when scaled to fit inside the view while keeping its aspect
	 * ratio: 200x100 in 300x300 scales by the smaller ratio 1.5 to 300x150, giving left 0, top 75,
	 * right 300, bottom 225.
	 */
	private static Rect getBitmapRectCenterInsideHelper(int bwidth,
			int bheight, int vwidth, int vheight) {
		final float widthRatio = (float) vwidth / bwidth;
		final float heightRatio = (float) vheight / bheight;
		final float scaleRatio = widthRatio < heightRatio ? widthRatio : heightRatio;

		final float scaledBitmapWidth = bwidth * scaleRatio;
		final float scaledBitmapHeight = bheight * scaleRatio;

		final int left = (int) ((vwidth - scaledBitmapWidth) / 2.0f);
		final int top = (int) ((vheight - scaledBitmapHeight) / 2.0f);
		final int leftOffset = (int) Math.ceil((vwidth - scaledBitmapWidth) / 2.0f);
		final int topOffset = (int) Math.ceil((vheight - scaledBitmapHeight) / 2.0f);

		// Left and top are truncated, while right and bottom add the rounded-up size to the
		// rounded-up margin, so a fractional margin widens the rect by one pixel.
		final Rect bounds = new Rect(left, top, (int) Math.ceil(scaledBitmapWidth) + leftOffset,
				(int) Math.ceil(scaledBitmapHeight) + topOffset);

		return bounds;
	}
	
	public void setColorBoarderWidth(int width){
		mColorBoarder.setBoarderWidth(width);
		mCurrentBoarder=mColorBoarder;
		invalidate();
	}
	
	public void setBoarderColor(int color){
		mColorBoarder.setColor(color);
		if(mCurrentBoarder!=null){
			if(mCurrentBoarder!=mColorBoarder){
				// Only a custom border is recycled here; the shared color border is kept for
				// reuse.
				mCurrentBoarder.recyle();
			}
			
		}
		mCurrentBoarder=mColorBoarder;
		invalidate();
	}
	
	/**
	 * Recycles whatever border is current, the shared color border included, before switching; a
	 * null border makes drawBoarder skip painting.
	 */
	public void setBoarder(AbsBoarder boarder){
		if(mCurrentBoarder!=null){
			mCurrentBoarder.recyle();
		}
		mCurrentBoarder=boarder;
		invalidate();
	}
}
