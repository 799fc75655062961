/*
 * Draws a stack of freely placed photos that the user can drag, pinch-scale and rotate. Each
 * FreeImage decodes a bitmap and keeps a matrix helper that places it, plus a rectangular outline
 * path transformed by that matrix; the outline serves hit-testing, rounded-corner masking and
 * border drawing. Touch events feed three detectors. onDown picks the topmost image under the
 * finger and moves it to the end of the list, so the last element is both drawn on top and
 * returned by the "selected" getters; onUp releases the touch target. Images load either
 * synchronously or on a worker thread that posts completion back through a Handler, and onDraw
 * draws nothing while that load runs.
 */
package com.qualarel.zphoto.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.zphoto.exception.UnSupportImageException;
import com.qualarel.zphoto.gesture.GestureDetector;
import com.qualarel.zphoto.gesture.RotateGestureDetector;
import com.qualarel.zphoto.jigsaw.bean.FreeImageDst;
import com.qualarel.zphoto.jigsaw.utils.ImageDstUtils;
import com.qualarel.zphoto.jigsaw.utils.MatrixImageGestureOperationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreeImageView extends View implements RotateGestureDetector.OnRotateGestureListener,
		ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener
{
	private GestureDetector mSinglePointGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private RotateGestureDetector mRotateGestureDetector;
	/**
	 * Index 0 is drawn first (bottom) and the last element is drawn on top and treated as the
	 * selected image.
	 */
	private List<FreeImage> mFreeJigsaws;
	/**
	 * Image under the current gesture: set in onDown, cleared in onUp. It differs from the
	 * "selected" getters, which use the last list element.
	 */
	private FreeImage mSelectedJigsaw;
	private Paint mPaint;
	private Handler mHandler;
	/**
	 * Fraction of each image's largest possible corner radius (half its shorter bitmap side); 0
	 * turns rounding off.
	 */
	private float imageRoundPercent;
	private int boarderWidth;
	private int boarderColor=DEFAULT_BOARDER_COLOR;
	private static final int DEFAULT_BOARDER_COLOR=0xffffffff;
	
	
	
	
	
	
	
	/********* setter *********/
	public void setOnFreeImageClickListener(OnFreeImageClickListener listener)
	{
		mClickListener = listener;
	}


	private OnFreeImageClickListener mClickListener;

	public float getImageRoundPercent()
	{
		return imageRoundPercent;
	}

	/**
	 * Only a changed value is stored and pushed to every image; a redraw is requested only when
	 * images exist.
	 */
	public void setImageRoundPercent(float roundPercent)
	{
		if (imageRoundPercent != roundPercent)
		{
			this.imageRoundPercent = roundPercent;

			if (mFreeJigsaws.size() > 0)
			{
				for (FreeImage image : mFreeJigsaws)
				{
					image.setImageCorner(roundPercent);
				}
				invalidate();
			}
		}
	}

	public int getBoarderWidth()
	{
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth)
	{
		if (this.boarderWidth != boarderWidth)
		{
			this.boarderWidth = boarderWidth;

			if (mFreeJigsaws.size() > 0)
			{
				for (FreeImage image : mFreeJigsaws)
				{
					image.setStrokeWidth(boarderWidth);
				}

				invalidate();
			}
		}
	}

	public void setBoarderColor(int color)
	{
		if(this.boarderColor!=color){
			this.boarderColor=color;
			if (mFreeJigsaws.size() > 0)
			{
				for (FreeImage image : mFreeJigsaws)
				{
					image.setStrokeColor(boarderColor);
				}
				invalidate();
			}
		}
	}

	public int getBoarderColor()
	{
		return boarderColor;
	}

	/********** init ***********/
	public FreeImageView(Context context)
	{
		super(context);

		init();
	}

	public FreeImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public FreeImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	private void init()
	{
		// This view is drawn in software; FreeImage.draw relies on offscreen layers and PorterDuff
		// compositing.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mSinglePointGestureDetector = new GestureDetector(getContext(), this);
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
		mFreeJigsaws = new ArrayList<FreeImage>();
		mHandler = new Handler();
		// The list is wrapped so that add, remove and get calls from the loader thread and the UI
		// thread go through one lock.
		mFreeJigsaws = Collections.synchronizedList(mFreeJigsaws);
		mSinglePointGestureDetector.setIsLongpressEnabled(false);

		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// While an async load is running nothing is drawn, so a partly filled list never appears.
		if (!isLoading)
		{
			for (FreeImage block : mFreeJigsaws)
			{
				block.draw(canvas, mPaint);
			}
		}
	}

	/**
	 * Decodes on the caller's thread and applies the current border width, corner percent and
	 * border color. An empty path or a failed decode throws before anything is added.
	 */
	public void addFreeImage(FreeImageData data, int expectWidth,int expectHeight) throws UnSupportImageException
	{
		FreeImage image=new FreeImage(data.getImagePath(),data.getImageDst(),expectWidth,expectHeight);
		image.setStrokeWidth(boarderWidth);
		image.setImageCorner(imageRoundPercent);
		image.setStrokeColor(boarderColor);
		mFreeJigsaws.add(image);
		
		invalidate();
	}

	public void addFreeImageAsync(final List<FreeImageData> imageDatas, final int expectWidth,final int expectHeight,
			final OnFreeImageLoadingListener listener)
	{
		// An empty list does nothing: no thread starts and the listener is never called.
		if (imageDatas.size() > 0)
		{
			Thread thread = new Thread()
			{

				@Override
				public void run()
				{
					super.run();

					for (FreeImageData data : imageDatas)
					{
						try
						{
							// An image that fails to load is skipped and the rest still load.
							mFreeJigsaws.add(new FreeImage(data.getImagePath(), data.getImageDst(),expectWidth,expectHeight));
						}
						catch (UnSupportImageException e)
						{
							e.printStackTrace();
						}
					}

					// The completion runs on the thread whose looper the Handler was created with
					// at construction, so isLoading, the listener and invalidate are handled
					// there.
					mHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							isLoading = false;
							listener.onLoadedSucceed();
							invalidate();
						}
					});
				}

			};
			// The listener is notified and isLoading is set before the thread starts, so no draw
			// can run against a half-filled list.
			listener.onLoadingStart();
			isLoading = true;
			thread.start();
		}
	}

	private boolean isLoading = false;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isHandle = false;
		// The bitwise OR does not short-circuit, so each detector sees every event. The method
		// always returns true so that it keeps receiving the rest of the gesture.
		isHandle |= mSinglePointGestureDetector.onTouchEvent(event);
		isHandle |= mRotateGestureDetector.onTouchEvent(event);
		isHandle |= mScaleGestureDetector.onTouchEvent(event);

		if (isHandle)
		{
			postInvalidate();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		boolean isHandle = false;
		// A new target is chosen only when none is held from the current gesture.
		if (mSelectedJigsaw == null)
		{
			// The scan runs from the top of the stack down, so the visually topmost image under
			// the point wins.
			for (int i = mFreeJigsaws.size() - 1; i >= 0; i--)
			{
				FreeImage block = mFreeJigsaws.get(i);
				if (block.contain((int) e.getX(), (int) e.getY()))
				{
					// The hit image moves to the end so it draws on top and becomes the "selected"
					// image; for example, [A,B,C] with B hit becomes [A,C,B].
					mFreeJigsaws.remove(block);
					mFreeJigsaws.add(block);
					
					isHandle = true;
					mSelectedJigsaw = block;
					break;
				}
			}
		}

		return isHandle;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		if (mSelectedJigsaw != null)
		{
			if(mClickListener!=null){
				// Raw screen coordinates of the tap are passed along with the target's path and
				// current bitmap.
				mClickListener.OnFreeImageClick(mSelectedJigsaw.getImagePath(), mSelectedJigsaw.getImageBitmap(),e.getRawX(),e.getRawY());
			}
		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		if (mSelectedJigsaw != null)
		{
			mSelectedJigsaw.translate(-distanceX, -distanceY);
		}

		return true;

	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public boolean onUp(MotionEvent event)
	{
		// The target is released after every gesture, so the next onDown picks a new one.
		mSelectedJigsaw = null;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (mSelectedJigsaw != null)
		{
			Log.e("SCALE", detector.getScaleFactor() + ".......");

			mSelectedJigsaw.scale(detector.getScaleFactor());
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{

		// Returning false when nothing is held makes the ScaleGestureDetector ignore this pinch.
		return (mSelectedJigsaw != null);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{

	}

	@Override
	public boolean onRotate(RotateGestureDetector detector)
	{
		Log.e("ROTATE", -detector.getRotationDegreesDelta() + "...");

		if (mSelectedJigsaw != null)
		{
			// The detector's rotation delta is applied with its sign flipped.
			mSelectedJigsaw.rotate(-detector.getRotationDegreesDelta());
		}

		return true;
	}

	@Override
	public boolean onRotateBegin(RotateGestureDetector detector)
	{

		return true;
	}

	@Override
	public void onRotateEnd(RotateGestureDetector detector)
	{

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The spec sizes are used whatever the measure mode, so the view always takes all the
		// space it is offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}

	/**
	 * Acts on the last (selected) image. Unless isLightFilter is true, the bitmap is also stored
	 * as the image's filter bitmap.
	 */
	public void setSelectedImageBitmapOnly(Bitmap bitmap, boolean isLightFilter)
	{
		if (mFreeJigsaws.size() > 0)
		{
			FreeImage fi = mFreeJigsaws.get(mFreeJigsaws.size() - 1);
			fi.setImageBitmap(bitmap);
			
			if(!isLightFilter){
				fi.setmFilterBitmap(bitmap);
				
			}
			invalidate();
		}
	}

	public Bitmap getSelectedImageBitmap()
	{
		Bitmap bitmap = null;
		if (mFreeJigsaws.size() > 0)
		{
			// The size check ensures getSelectedFreeImage returns non-null here.
			bitmap=getSelectedFreeImage().getImageBitmap();
		}

		return bitmap;
	}
	
	public Bitmap getSelectedFilterBitmap(){
		Bitmap bitmap = null;
		if (mFreeJigsaws.size() > 0)
		{
			bitmap=getSelectedFreeImage().getmFilterBitmap();
		}

		return bitmap;
	}
	
	public FreeImage getSelectedFreeImage()
	{
		FreeImage image = null;
		if (mFreeJigsaws.size() > 0)
		{
			image=mFreeJigsaws.get(mFreeJigsaws.size() - 1);
		}

		return image;
	}
	
	public String getSelectedImagePath(){
		String path=null;
		if (mFreeJigsaws.size() > 0)
		{
			path=mFreeJigsaws.get(mFreeJigsaws.size() - 1).getImagePath();
		}
		return path;
	}

	/**
	 * Only the first image whose path equals imagePath is removed; later duplicates stay.
	 */
	public void removeFreeImage(String imagePath)
	{
		if (mFreeJigsaws.size() > 0)
		{
			FreeImage willRemoveImage = null;
			for (FreeImage image : mFreeJigsaws)
			{
				if (image.getImagePath().equals(imagePath))
				{
					willRemoveImage = image;
					break;
				}
			}

			if (willRemoveImage != null)
			{
				mFreeJigsaws.remove(willRemoveImage);
				invalidate();
			}
		}
	}

	public void removeFreeImage(FreeImage image)
	{
		if (mFreeJigsaws.size() > 0 && image != null)
		{
			mFreeJigsaws.remove(image);
			invalidate();
		}
	}

	/**
	 * If decoding fails, changeImage removes the image from the list and the exception reaches the
	 * caller.
	 */
	public void changeSelectedFreeImageBitmap(String imagePath, int expectWidth, int expectHeight) throws UnSupportImageException
	{
		if (mFreeJigsaws.size() > 0)
		{
			getSelectedFreeImage().changeImage(imagePath, expectWidth, expectHeight);
			invalidate();
		}
	}

	public int getFreeImageCount()
	{
		return mFreeJigsaws.size();
	}

	public FreeImage getFreeImageAt(int index)
	{
		return mFreeJigsaws.get(index);
	}
	
	

	/********* interface ********/
	public interface OnFreeImageLoadingListener
	{
		public void onLoadingStart();

		public void onLoadedSucceed();
	}

	public interface OnFreeImageClickListener
	{
		public void OnFreeImageClick(String imagePath,Bitmap bitmap,float x,float y);
	}

	/********* bean *********/
	public static class FreeImageData
	{
		private String imagePath;
		private FreeImageDst imageDst;

		public FreeImageData(String imagePath, FreeImageDst imageDst)
		{
			super();
			this.imagePath = imagePath;
			this.imageDst = imageDst;
		}

		public String getImagePath()
		{
			return imagePath;
		}

		public FreeImageDst getImageDst()
		{
			return imageDst;
		}
	}

	/**
	 * This is an inner class because it reads the view's measured size in saveLayer and removes
	 * itself from mFreeJigsaws in changeImage.
	 */
	public class FreeImage
	{
		private String imagePath;
		private MatrixImageGestureOperationHelper mMatrixHelper;
		/**
		 * mPathSrc is the bitmap rectangle in bitmap coordinates; mPathDst is that rectangle
		 * mapped by the current matrix, kept in step by transformPath.
		 */
		private Path mPathSrc, mPathDst;
		private RectF layerRectSrc;
		/**
		 * Bounds of the bitmap after the matrix is applied; these bound the offscreen layer in
		 * draw.
		 */
		private RectF layerRectDst;
		private Bitmap mBitmap;
		private Bitmap mFilterBitmap;
		private Bitmap mNormalFiterBitmap;
		/**
		 * Caps the displayed image at 2000 pixels in either dimension through getMaxScale.
		 */
		private static final float MAX_IMAGE_SCALE_WIDTH = 2000;
		private static final float MAX_IMAGE_SCALE_HEIGHT = 2000;
		private float strokeWidth;
		private int strokeColor = DEFAULT_BOARDER_COLOR;
		/**
		 * Half the shorter bitmap side, in bitmap pixels; it is multiplied by the current scale in
		 * getImageRoundCornerSize.
		 */
		private float mMaxImageCorner;
		private FreeImageDst mDefaultDst;
		private float mImageRoundCornerPercent;

		public FreeImage(String path, FreeImageDst defautltDst,int expectWidth,int expectHeght) throws UnSupportImageException
		{
			// When the path is empty no bitmap, matrix or outline can be built, so it is reported
			// as an unsupported image.
			if(!TextUtils.isEmpty(path)){
				this.imagePath=path;
				this.mDefaultDst = defautltDst;
				init(path,defautltDst,expectWidth,expectHeght);
			}else{
				throw new UnSupportImageException();
			}
		}
		
		public int getStrokeColor(){
			return this.strokeColor;
		}

		public void setStrokeColor(int color){
			this.strokeColor=color;
		}
		
		/**
		 * A null decode throws before the matrix or path is built. The filter bitmap starts as the
		 * decoded bitmap itself.
		 */
		private void init(String path,FreeImageDst defautltDst, int expectWidth,int expectHeight) throws UnSupportImageException
		{
			mBitmap = buildBitmap(path, expectWidth, expectHeight);
			if (mBitmap == null)
			{
				throw new UnSupportImageException();
			}
			
			initMatrix(mBitmap, defautltDst);
			mMaxImageCorner = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2f;
			
			setmFilterBitmap(mBitmap);
		}

		private Bitmap buildBitmap(String path, int expectWidth,int expectHeight)
		{
			return STImageUtils.decodeSampledBitmapFromFile(path, expectWidth, expectHeight, STImageUtils.getImageAngle(path));
		}

		public String getImagePath(){
			return this.imagePath;
		}
		public Bitmap getImageBitmap()
		{
			return mBitmap;
		}

		public void setmFilterBitmap(Bitmap resultBitmap)
		{
			this.mFilterBitmap = resultBitmap;
		}

		public Bitmap getmFilterBitmap()
		{
			return mFilterBitmap;
		}

		public void setmNormalFiterBitmap(Bitmap bitmap)
		{
			this.mNormalFiterBitmap = bitmap;
		}

		public Bitmap getmNormalFiterBitmap()
		{
			return mNormalFiterBitmap;
		}

		public float getStrokeWidth()
		{
			return strokeWidth;
		}

		public void setStrokeWidth(float strokeWidth)
		{
			this.strokeWidth = strokeWidth;
		}

		private void initMatrix(Bitmap bitmap, FreeImageDst dst)
		{
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// The starting matrix comes from the target's rect and angle; the second matrix starts
			// as identity.
			mMatrixHelper = new MatrixImageGestureOperationHelper(ImageDstUtils.getBitmapCenterInsideMatrix(bitmap, dst.getDst(), dst.getAngle()),
					new Matrix(), bmpWidth, bmpHeight);
			mMatrixHelper.setMaxScaleEnable(true, getMaxScale(bmpWidth, bmpHeight));
			mMatrixHelper.setAngleAdsorption(true);
			buildPath(bmpWidth, bmpHeight);
		}

		private float getMaxScale(int imageWidth, int imageHeight)
		{
			// For example, a 1000x500 bitmap gives s1=2 and s2=4, so the max scale is 2 and the
			// width can reach 2000.
			float s1 = MAX_IMAGE_SCALE_WIDTH / imageWidth;
			float s2 = MAX_IMAGE_SCALE_HEIGHT / imageHeight;

			return s1 > s2 ? s2 : s1;
		}

		private void buildPath(int bmpWidth, int bmpHeight)
		{
			mPathSrc = new Path();
			mPathSrc.addRect(new RectF(0, 0, bmpWidth, bmpHeight), Path.Direction.CW);

			mPathDst = new Path();
			mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);

			layerRectSrc = new RectF(0, 0, bmpWidth, bmpHeight);
			layerRectDst = new RectF(layerRectSrc);
			mMatrixHelper.getMatrix().mapRect(layerRectDst, layerRectSrc);
		}

		public void draw(Canvas canvas, Paint paint)
		{
			// Drawing goes into a layer so that the SRC_IN masking below only combines with this
			// image's own pixels.
			int sc = saveLayer(canvas);
			// For rounded images, the rounded outline is filled in the stroke color, then SRC_IN
			// makes the bitmap show only where that fill was painted.
			if (mImageRoundCornerPercent > 0)
			{
				paint.setPathEffect(new CornerPathEffect(getImageRoundCornerSize()));
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(0);
				paint.setColor(strokeColor);
				paint.setAlpha(255);
				paint.setPathEffect(new CornerPathEffect(getImageRoundCornerSize()));
				canvas.drawPath(mPathDst, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}

			// The path effect is cleared so it cannot affect the bitmap draw, and alpha is reset
			// to 255 before drawing.
			paint.setPathEffect(null);
			paint.setAlpha(255);
			canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), paint);

			// The xfermode is cleared so the border is painted normally over the image.
			paint.setXfermode(null);

			if (strokeWidth > 0)
			{
				if (mImageRoundCornerPercent > 0)
				{
					paint.setPathEffect(new CornerPathEffect(getImageRoundCornerSize()));
				}
				drawBoarder(canvas, paint);
			}
			// The Paint is shared by all images, so the path effect is cleared before the next
			// image draws.
			paint.setPathEffect(null);

			canvas.restoreToCount(sc);
		}

		private int saveLayer(Canvas canvas)
		{
			int viewWidth = getMeasuredWidth();
			int viewHeight = getMeasuredHeight();

			// The layer is the mapped bounds padded by the stroke width and clipped to the view;
			// for example, (10,20,310,220) with stroke 5 in a 300x400 view gives (5,15,300,225).
			float left = Math.max(layerRectDst.left - strokeWidth, 0);
			float top = Math.max(layerRectDst.top - strokeWidth, 0);
			float right = Math.min(layerRectDst.right + strokeWidth, viewWidth);
			float bottom = Math.min(layerRectDst.bottom + strokeWidth, viewHeight);
			Log.e("LAYER_POINTS", left + "..." + top + "..." + right + "..." + bottom);

			int sc = canvas.saveLayer(left,
					top,
					right,
					bottom, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			return sc;
		}

		private float getImageRoundCornerSize()
		{
			// For example, percent 0.5 on a 400x300 bitmap (max corner 150) at current scale 2
			// gives a radius of 150.
			return mImageRoundCornerPercent * (mMaxImageCorner * mMatrixHelper.getCurrentScale());
		}

		private void drawBoarder(Canvas canvas, Paint paint)
		{
			try
			{
				// The stroke is centered on the outline, so half of it falls outside the image;
				// the layer padding in saveLayer leaves room for it.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(strokeColor);
				canvas.drawPath(mPathDst, paint);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * The matrix and outline stay built from the old dimensions, so a bitmap of another size
		 * is drawn with the same matrix while the outline is unchanged.
		 */
		public void setImageBitmap(Bitmap bitmap)
		{
			mBitmap = bitmap;
		}

		public boolean contain(int x, int y)
		{
			// The region is built from the transformed outline, so a rotated image is hit-tested
			// by its actual shape, not its bounding box.
			RectF rectF = new RectF();
			mPathDst.computeBounds(rectF, true);
			Region r = new Region();
			r.setPath(mPathDst,
					new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

			return r.contains(x, y);
		}

		public void translate(float x, float y)
		{
			mMatrixHelper.translate(x, y);
			transformPath();
		}

		public void scale(float scale)
		{
			try
			{
				// The path is recomputed only when the helper reports that the scale was applied.
				boolean isHandled = mMatrixHelper.scale(scale, scale);
				if (isHandled)
				{
					transformPath();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void rotate(float angle)
		{
			mMatrixHelper.rotate(angle);
			transformPath();
		}

		/**
		 * Must follow every matrix change; otherwise hit-testing, layer bounds and the border
		 * would lag behind the drawn bitmap.
		 */
		public void transformPath()
		{
			mPathDst.reset();
			mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);
			mMatrixHelper.getMatrix().mapRect(layerRectDst, layerRectSrc);
		}

		public void changeImage(String path,int expectWidth,int expectHeight) throws UnSupportImageException
		{
			// init re-runs with the stored default target, so earlier drag, scale and rotation are
			// discarded and a fresh matrix is built.
			mBitmap = null;
			this.imagePath=path;
			try
			{
				init(path,mDefaultDst,expectWidth,expectHeight);
			}
			catch (UnSupportImageException e)
			{
				e.printStackTrace();
				mFreeJigsaws.remove(this);
				throw new UnSupportImageException();
			}
		}

		/**
		 * The new corner percent takes effect at the next draw.
		 */
		public void setImageCorner(float roundPercent)
		{
			this.mImageRoundCornerPercent = roundPercent;
		}
	}
	
}
