/*
 * Renders an image file as a blurred or mosaic background that fills the view, cropped to the
 * view's aspect ratio. Setting a path, blur radius or mosaic level calls startDraw, which drops
 * the current bitmap and queues a DrawRunnable on a single-thread pool. The runnable crops and
 * decodes the file with a region decoder, rotates it by the angle STImageUtils reports, blurs or
 * pixelates it into mBluredBitmap and invalidates. mDrawOverRunnable then reports success or
 * failure to the listener on the UI thread. The pool is shut down on detach and recreated on
 * attach or at the next draw, and onMeasure must have run first because the runnable reads mWidth
 * and mHeight.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.zphoto.utils.MosaicProcessor;
import com.npi.blureffect.Blur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class FullImageBackgroundView extends View {
	
	/**
	 * onImageDrawStart fires from startDraw on the caller's thread; the other two fire from
	 * mDrawOverRunnable on the UI thread, or from startDraw's fallback when writing the JPEG copy
	 * fails.
	 */
	public static interface OnImageBackgroundChangeListener {
		
		void onImageDrawStart();
		
		void onImageBackgroundChangedSuccess();
		
		void onImageBackgroundChangeFailed();
		
	}
	
	private String mBgImagePath;
	
	/**
	 * Upper limit in pixels for the decoded side, combined with the view size in
	 * caculateInSampleSize.
	 */
	private final int EXPECT_WIDTH = 1080;
	
	private final int EXPECT_HEIGHT = 1080;
	
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * One worker thread, so redraws run in the order they were requested; the cast works because
	 * the returned scheduled executor extends ThreadPoolExecutor.
	 */
	private ThreadPoolExecutor mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
			
	/**
	 * Result of the last finished draw; null while a draw is pending or after a failed one, which
	 * onDraw treats as nothing to paint and mDrawOverRunnable treats as failure.
	 */
	private Bitmap mBluredBitmap;

	/**
	 * Tile grid counts used by draw0 and draw90; with both at 1 the loops run once and the whole
	 * crop is decoded as a single tile.
	 */
	private int mRegionWidthPiece = DEFAULT_REGION_RECT_WIDTH_PIECE;
	
	private int mRegionHeightPiece = DEFAULT_REGION_RECT_HEIGHT_PIECE;
	
	public static final int DEFAULT_BLUR = 18;
	
	private int mBlur = DEFAULT_BLUR; 
	
	private static final int DEFAULT_REGION_RECT_WIDTH_PIECE = 1;
	
	private static final int DEFAULT_REGION_RECT_HEIGHT_PIECE = 1;
	
	private OnImageBackgroundChangeListener mListener;
	
	/**
	 * Size recorded by onMeasure; DrawRunnable reads these on the worker thread to shape the crop.
	 */
	private int mWidth;
	private int mHeight;
	
	private Rect mDstRect;
	
	/**
	 * Picks mosaic over blur in drawBitmap; every blur setter resets it to false.
	 */
	private boolean isMosaic = false;
	
	private int mMosaicProcess = 18;
	
	/**
	 * Redraws only when the radius changes, but switches back to blur mode even when it does not.
	 */
	public void setBlur(int blur) {
		isMosaic = false;
		if (mBlur != blur) {
			mBlur = blur;
			if (isHasImage()) {
				startDraw();
			}
		}
	}
	
	/**
	 * Unlike setBlur, this redraws even when the level is unchanged.
	 */
	public void setMosaicProcess(int process) {
		isMosaic = true;
		mMosaicProcess = process;
		if (isHasImage()) {
			startDraw();
		}
	}
	
	private boolean isHasImage() {
		return !TextUtils.isEmpty(mBgImagePath);
	}
	
	public void setImagePath(String imagePath) throws IOException {
		isMosaic = false;
		changeImage(imagePath,DEFAULT_BLUR);
	}
	
	public void setImagePath(String imagePath,int blur) throws IOException {
		isMosaic = false;
		changeImage(imagePath, blur);
	}
	
	/**
	 * Sets all three fields directly and always redraws, with no empty-path check.
	 */
	public void setImageMaso(String imagePath,boolean isMaso,int mosaicProcess){
		isMosaic = isMaso;
		mBgImagePath = imagePath;
		mMosaicProcess = mosaicProcess;
		startDraw();
	}
	
	private void changeImage(String imagePath,int blur) {
		this.setBackgroundColor(Color.TRANSPARENT);
		// The setBackgroundColor call above goes through this class's override, which runs clear()
		// and nulls mBgImagePath, so this test always holds and every call starts a redraw.
		if (mBgImagePath == null || !mBgImagePath.equals(imagePath) || mBlur != blur) {
			mBgImagePath = imagePath;
			mBlur = blur;
			startDraw();
		}
	}
	
	/**
	 * Only forgets the path; mBluredBitmap is kept, so onDraw keeps painting it while
	 * drawBackground falls back to the background drawable.
	 */
	public void clear() {
		this.mBgImagePath = null;
	}

	private void startDraw() {
		// Cleared so onDraw paints nothing from the previous image until the new draw finishes.
		mBluredBitmap = null;
		// Drops a pending completion report from an earlier draw, so the listener is not told
		// about a result that is being replaced.
		removeCallbacks(mDrawOverRunnable);
		if (mPool == null) {
			mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
		}
		if (mListener != null) {
			mListener.onImageDrawStart();
		}
		try {
			// DrawRunnable's constructor opens the region decoder here on the calling thread, so a
			// file it cannot read throws IOException before anything is queued.
			mPool.execute(new DrawRunnable(mBgImagePath));
		} catch (IOException e) {
			// The region decoder could not open the file: re-encode a copy as JPEG and retry on it
			Bitmap tmpBitmap = BitmapFactory.decodeFile(mBgImagePath);
			// The whole file is decoded at full size on this thread; if BitmapFactory cannot read
			// it either, the null bitmap makes compress throw and the catch below reports failure.
			try {
			    // A quality-80 JPEG copy in the cache folder; the user's file stays as it is.
			    File copy = new File(getContext().getCacheDir(), "background.jpg");
			    FileOutputStream out = new FileOutputStream(copy);
			    try {
			        tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			    } finally {
			        out.close();
			    }
				// The copy always uses the same cache file name, so each fallback overwrites the
				// previous copy.
				mPool.execute(new DrawRunnable(copy.getPath()));
			} catch (Exception e1) {
				e1.printStackTrace();
				if (mListener != null) {
					mListener .onImageBackgroundChangeFailed();
				}
			}
		} 
	}
	
	public FullImageBackgroundView(Context context) {
		super(context);
	}
	
	public FullImageBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FullImageBackgroundView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public void setOnImageBackgroundChangeListener(OnImageBackgroundChangeListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Paints the processed image stretched to the whole canvas when there is a path and a finished
	 * bitmap; otherwise paints the background drawable at canvas size and puts its old bounds back
	 * afterwards.
	 */
	public void drawBackground(Canvas canvas) {
		if (!TextUtils.isEmpty(mBgImagePath) && mBluredBitmap != null) {
			canvas.drawBitmap(mBluredBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		} else {
			Drawable bgDrawable = getBackground();
			if (bgDrawable != null) {
				Rect oldBounds =  new Rect();
				bgDrawable.copyBounds(oldBounds);
				bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				bgDrawable.draw(canvas);
				bgDrawable.setBounds(oldBounds);
				// The background is set again on the superclass directly, so any image path that
				// has no bitmap yet is kept.
				super.setBackgroundDrawable(bgDrawable);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the pool that onDetachedFromWindow shut down.
		if (mPool == null) {
			mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mPool != null) {
			// shutdown lets a queued or running draw finish; the next startDraw or attach creates
			// a fresh pool.
			mPool.shutdown();
			mPool = null;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Exact positive layout-param sizes win over the measure spec; otherwise normal measuring
		// applies. Either way mWidth and mHeight are refreshed.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.width > 0 && params.height > 0) {
			mWidth = params.width;
			mHeight = params.height;
			setMeasuredDimension(mWidth, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();
		}
	}

	public String getImagePath() {
		return mBgImagePath;
	}
	
	public int getBlur() {
		return mBlur;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Setting a color or drawable forgets the image path, so drawBackground paints the
		// background instead.
		clear();
		super.setBackgroundColor(color);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		clear();
		super.setBackgroundDrawable(background);
	}
	
	 /**
	  * Rounds the estimate up to a power of two while it is at most 8 and to a multiple of 8
	  * beyond that, e.g. 3 becomes 4, 5 becomes 8 and 10 becomes 16.
	  */
	 public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
	        int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
	 
	        int roundedSize;
	        if (initialSize <= 8) {
	            roundedSize = 1;
	            while (roundedSize < initialSize) {
	                roundedSize <<= 1;
	            }
	        } else {
	            roundedSize = (initialSize + 7) / 8 * 8;
	        }
	 
	        return roundedSize;
	    }
	 
	 /**
	  * lowerBound is the smallest factor that keeps the pixel count under maxNumOfPixels,
	  * upperBound the largest that keeps both sides at least minSideLength, and -1 disables a
	  * limit. For a 4000x4000 image with limits 1080 and 1080x1080, lowerBound is
	  * ceil(sqrt(16000000/1166400)) = 4 and upperBound is floor(4000/1080) = 3, so the pixel limit
	  * wins and 4 is returned.
	  */
	 private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
	        double w = options.outWidth;
	        double h = options.outHeight;
	 
	        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
	 
	        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));
	 
	        if (upperBound < lowerBound) {
	            return lowerBound;
	        }
	 
	        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
	            return 1;
	        } else if (minSideLength == -1) {
	            return lowerBound;
	        } else {
	            return upperBound;
	        }
	    }
	
	/**
	 * Sizes the sample for the whole file, not a region: the bounds are replaced by a square of
	 * the shorter side, and both limits are capped at 1080 and the canvas size. inJustDecodeBounds
	 * is reset to false so opts can serve the real decode.
	 */
	private int caculateInSampleSize(BitmapFactory.Options opts,String path,int canvasWidth,int canvasHeight) {
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.outWidth = Math.min(opts.outWidth, opts.outHeight);
		opts.outHeight =  opts.outWidth;
		int minSideLength = Math.min(EXPECT_WIDTH, canvasWidth);
		int maxNumOfPixels = Math.min(EXPECT_WIDTH, canvasWidth) * Math.min(EXPECT_HEIGHT, canvasHeight);
		int inSampleSize = computeSampleSize(opts, minSideLength, maxNumOfPixels);
		opts.inJustDecodeBounds = false;
		return inSampleSize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilt whenever the view size differs from the one it was built with.
		if (mDstRect == null || mDstRect.width() != mWidth || mDstRect.height() != mHeight) {
			mDstRect = new Rect(0, 0, mWidth, mHeight);
		}
		if (mBluredBitmap != null && !mBluredBitmap.isRecycled()) {
			canvas.drawBitmap(mBluredBitmap, null, mDstRect, null);
		}
	}
	
	/**
	 * Posted to the UI thread after each draw; it reports only when no other draw waits in the
	 * queue, so a burst of changes yields one callback, and success only means mBluredBitmap is
	 * non-null.
	 */
	private Runnable mDrawOverRunnable  = new Runnable() {
		
		@Override
		public void run() {
			if (mListener != null && (mPool == null || mPool.getQueue().size() == 0)) {
				if (mBluredBitmap != null) {
				    mListener.onImageBackgroundChangedSuccess();
				} else {
					mListener.onImageBackgroundChangeFailed();
				}
			}
		}
	};
	
	
	class DrawRunnable implements Runnable {
		
		private BitmapRegionDecoder mDecoder;
		
		private final String mPath;
		
		public DrawRunnable(String path) throws IOException {
			mPath = path;
			// Opening the decoder here makes the constructor throw for files the region decoder
			// cannot read, which startDraw catches.
			mDecoder = BitmapRegionDecoder.newInstance(path, false);
		}
		
		private void recyleDecoder() {
			if (mDecoder != null && !mDecoder.isRecycled()) {
				mDecoder.recycle();
				mDecoder = null;
			}
		}
		
		@Override
		public void run() {
			try {
				if (mDecoder != null && !mDecoder.isRecycled()) {
					final int viewWidth = mWidth;
					final int viewHeight = mHeight;
					final int imageAngle = STImageUtils.getImageAngle(mPath);
					Log.e("CUTIMAGE", imageAngle + "");
					Matrix matrixAngle = null;
					if (imageAngle != 0) {
						matrixAngle = new Matrix();
						matrixAngle.postRotate(imageAngle);
					}
					// At 90 and 270 degrees the file's width becomes the shown height, so the crop
					// is computed with the view's sides swapped.
					boolean isRotate = imageAngle == 90 || imageAngle == 270;
				 	BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(mPath, opts);
					final int width = opts.outWidth; 
					final int height = opts.outHeight;
					Log.e("CUTIMAGE", width + "..." +height);
					Log.e("CUTIMAGE", viewWidth + "..." +viewHeight);
					int cutWidth;
					int cutHeight;
					int imageDstWidth;
					int imageDstHeight;
					if (!isRotate) {
						// Largest centered crop with the view's aspect ratio: for a 4000x3000 file
						// and a 1080x1920 view, scale is min(3.70, 1.5625) = 1.5625, the crop
						// 1688x3000 and offsetX (4000-1688)/2 = 1156.
						float scale = Math.min((float)width / viewWidth, (float)height / viewHeight);
						cutWidth = Math.round(viewWidth * scale);
						cutHeight = Math.round(viewHeight * scale);
						imageDstWidth = viewWidth / mRegionWidthPiece;
						imageDstHeight = viewHeight / mRegionHeightPiece;
					} else {
						// Same in file coordinates with sides swapped: a 4000x3000 file rotated 90
						// in a 1080x1920 view gives scale min(2.78, 2.08) = 2.08, a 4000x2250 crop
						// and offsetY 375.
						float scale = Math.min((float)height / viewWidth, (float)width / viewHeight);
						cutWidth = Math.round(viewHeight * scale);
						cutHeight = Math.round(viewWidth * scale);
						imageDstWidth = viewWidth / mRegionHeightPiece;
						imageDstHeight = viewHeight / mRegionWidthPiece;
					}
					int offsetX = (width - cutWidth) / 2;
					int offsetY = (height - cutHeight) / 2;
					int regionWidth = cutWidth / mRegionWidthPiece;
					int regionHeight =  cutHeight / mRegionHeightPiece;
					if (isRotate) {
						draw90(regionWidth, regionHeight, imageDstWidth, imageDstHeight, offsetX, offsetY,matrixAngle,viewWidth,viewHeight);
						
					} else {
						draw0(regionWidth, regionHeight, imageDstWidth, imageDstHeight, offsetX, offsetY,matrixAngle,viewWidth,viewHeight);
					}	
					postInvalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The decoder is recycled whether or not the draw worked, so each DrawRunnable
				// decodes only once.
				recyleDecoder();
			}
			// Posted even after an error, which mDrawOverRunnable then sees as failure because
			// mBluredBitmap stays null.
			post(mDrawOverRunnable);
		}
		
		private boolean isCouldDraw() {
			return true;
		}
		
		/**
		 * Walks file rows and places row i in view column n-1-i, the layout a quarter turn gives;
		 * the first row's column is stretched to the right edge and the last row's to the left.
		 */
		private void draw90( int regionWidth,int regionHeight,int imageDstWidth,int imageDstHeight,int offsetX,int offsetY,Matrix matrixAngle,
				int viewWidth,int viewHeight) {
			Rect regionRect = new Rect();
			Rect imageDstRect = new Rect();
			for (int i = 0; i < mRegionHeightPiece; i++) {
				if (!isCouldDraw()) {
					break;
				}
				regionRect.top = i * regionHeight + offsetY;
				regionRect.bottom = regionRect.top + regionHeight;
				 
				imageDstRect.left = (mRegionHeightPiece - 1 - i) * imageDstWidth;
				imageDstRect.right = imageDstRect.left + imageDstWidth;
				
				if (i == 0) {
					imageDstRect.right = viewWidth;
				} else if (i == mRegionHeightPiece - 1) {
					imageDstRect.left = 0;
				}
				for (int j = 0; j < mRegionWidthPiece; j++) {
					if (!isCouldDraw()) {
						break;
					}
					regionRect.left = j * regionWidth + offsetX;
					regionRect.right = regionRect.left + regionWidth;
					
					imageDstRect.top = j * imageDstHeight;
					imageDstRect.bottom = viewHeight;
					drawBitmap(viewWidth, viewHeight, regionRect, imageDstRect, matrixAngle);
				}
			}
		}
		
		/**
		 * Row-major walk whose last row is stretched to the view's bottom edge.
		 */
		private void draw0( int regionWidth,int regionHeight,int imageDstWidth,int imageDstHeight,int offsetX,int offsetY,Matrix matrixAngle,
				int viewWidth,int viewHeight) {
			Rect regionRect = new Rect();
			Rect imageDstRect = new Rect();
			for (int i = 0; i < mRegionHeightPiece; i++) {
				if (!isCouldDraw()) {
					break;
				}
				regionRect.top = i * regionHeight + offsetY;
				regionRect.bottom = regionRect.top + regionHeight;
				
				imageDstRect.top = i * imageDstHeight;
				imageDstRect.bottom = imageDstRect.top + imageDstHeight;
				
				if (i == mRegionHeightPiece - 1) {
					imageDstRect.bottom = viewHeight;
				}
				for (int j = 0; j < mRegionWidthPiece; j++) {
					if (!isCouldDraw()) {
						break;
					}
					regionRect.left = j * regionWidth + offsetX;
					regionRect.right = regionRect.left + regionWidth;
					
					imageDstRect.left = j * imageDstWidth;
					imageDstRect.right = viewWidth;
					drawBitmap(viewWidth, viewHeight, regionRect, imageDstRect, matrixAngle);
				}
				
			}
		}
		
		/**
		 * imageDstRect is only logged here; the tile becomes mBluredBitmap, which onDraw scales to
		 * the whole view.
		 */
		private void drawBitmap(int expectWidth, int expectHeight, Rect regionRect, Rect imageDstRect, Matrix angleMatrix) {
			if (mDecoder != null && !mDecoder.isRecycled()) {
				Log.e("CUTIMAGE", "cut part is " + regionRect.toString());
				Log.e("CUTIMAGE", "draw at is "+imageDstRect.toString());
				
				// Odd region sides are trimmed by one pixel so both are even.
				if (regionRect.width() % 2 != 0) {
					regionRect.right -= 1;
				}
				 
				if (regionRect.height() % 2 != 0) {
					regionRect.bottom -= 1;
				}
				BitmapFactory.Options opts = new BitmapFactory.Options(); 
				// The factor comes from the whole file and the view size, not from this region.
				opts.inSampleSize = caculateInSampleSize(opts, mPath, expectWidth, expectHeight);
				Log.e("View", "in sample size is " + opts.inSampleSize);
				Bitmap bitmap = mDecoder.decodeRegion(regionRect, opts);
				if (angleMatrix != null) {
					// Rotation is applied after decoding, to the already subsampled tile.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), angleMatrix, false);
				}
				Bitmap result = bitmap;
				// Blur and mosaic exclude each other; with mBlur at 0 and mosaic off the tile is
				// kept as decoded.
				if( mBlur > 0 && !isMosaic){
					// blur radius is capped at 25
					result = Blur.fastblur(getContext(), bitmap, mBlur >= 25 ? 25 : mBlur); 
				}else if(isMosaic){
					// The mosaic gets the rotated, unblurred tile, an empty Rect and
					// mMosaicProcess.
					result = MosaicProcessor.makeMosaic(result, new Rect(), mMosaicProcess);
				}
				// Written on the worker thread; postInvalidate in run then lets onDraw pick it up.
				mBluredBitmap = result;
			}
		}
	}
	
}
