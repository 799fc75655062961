/*
 * Draws an image file by splitting it into a 10x10 grid of regions, decoding each region with a
 * BitmapRegionDecoder during onDraw and scaling it into the matching cell of the measured view.
 * setImagePath opens the decoder and derives the region size from the file's bounds. Detaching
 * recycles the decoder and attaching reopens it from the stored path.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class ImageBackgroundView extends View {

	private BitmapRegionDecoder mDecoder;
	
	private Rect mRegionRect = new Rect();
	
	private int mRegionWidthPiece = DEFAULT_REGION_RECT_WIDTH_PIECE;
	
	private int mRegionHeightPiece = DEFAULT_REGION_RECT_HEIGHT_PIECE;
	
	/**
	 * One source cell, from integer division of the file size by the piece counts, so up to 9 edge
	 * pixels on the right and bottom are never shown: a 1005-pixel width gives 100 and shows 1000.
	 */
	private int mRegionWidth;
	
	private int mRegionHeight;
	
	private static final int DEFAULT_REGION_RECT_WIDTH_PIECE = 10;
	
	private static final int DEFAULT_REGION_RECT_HEIGHT_PIECE = 10;
	
	private Rect mImageDstRect = new Rect();
	
	private String mBgImagePath;
	
	public ImageBackgroundView(Context context) {
		super(context);
	}
	
	public ImageBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageBackgroundView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		// Each frame decodes all 100 regions at full resolution; for a 1000x750 file in a 500x300
		// view, each 100x75 region is drawn into a 50x30 cell.
		if (mDecoder != null) {
			
			int imageDstWidth = getMeasuredWidth() / mRegionWidthPiece;
			
			int imageDstHeight =  getMeasuredHeight() / mRegionHeightPiece;
			
			for (int i = 0; i < mRegionHeightPiece; i++) {
				mRegionRect.top = mRegionHeight * i;
				mRegionRect.bottom = mRegionRect.top + mRegionHeight; 
				
				mImageDstRect.top = i * imageDstHeight;
				mImageDstRect.bottom = mImageDstRect.top + imageDstHeight;
				for (int j = 0; j < mRegionWidthPiece; j++) {
					
					mRegionRect.left = mRegionWidth * j;
					mRegionRect.right = mRegionRect.left + mRegionWidth;
					
					mImageDstRect.left = j * imageDstWidth;
					mImageDstRect.right = mImageDstRect.left + imageDstWidth;
					
					Bitmap bitmap = mDecoder.decodeRegion(mRegionRect, null);
					
					canvas.drawBitmap(bitmap, null, mImageDstRect, null);
				}
			}
		}
		canvas.restore();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reopens a decoder recycled by onDetachedFromWindow; a failed open leaves mDecoder null,
		// so onDraw draws nothing.
		if (mDecoder == null && mBgImagePath != null) {
			try {
				mDecoder = BitmapRegionDecoder.newInstance(mBgImagePath, false);
			} catch (IOException e) {
				mDecoder = null;
			}
			invalidate();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mDecoder != null && !mDecoder.isRecycled()) {
			mDecoder.recycle();
		}
		mDecoder = null;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Throws if the region decoder cannot open the file; by then a live previous decoder has
	 * already been recycled and nulled, so mDecoder stays null.
	 */
	public void setImagePath(String imagePath) throws IOException {
		
		if (mDecoder != null && !mDecoder.isRecycled()) {
			mDecoder.recycle();
			mDecoder = null;
		}
		
		mBgImagePath = imagePath;
		
		mDecoder = BitmapRegionDecoder.newInstance(mBgImagePath, false);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mBgImagePath, opts);
		
		int width = opts.outWidth; 
		int height = opts.outHeight;
		
		mRegionWidth = width / mRegionWidthPiece;
		mRegionHeight =  height / mRegionHeightPiece;
		
		invalidate();
	}

}
