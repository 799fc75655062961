/*
 * A View that draws a bitmap through a shape mask that can have rounded corners and a blurred,
 * feathered edge. setImageBitmap and setImageMatrix set the source bounds, shrink them for
 * feathering when the feather value is above 0, and map them through the matrix into mRectFDst.
 * onDraw works in an offscreen layer. It fills mRectFDst with opaque white using the corner effect
 * and blur filter, then draws the bitmap with SRC_IN, so only pixels inside that white shape stay
 * visible. setRoundCorner and setFeatherPercent rebuild the effect objects that onDraw applies.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 供编辑使用的ImageView, 和普通的ImageView不同的是该控件可以画成圆角，可以画成椭圆(羽化值为100时)
 * @ClassName: EditAbleImageView
 */
public class EditAbleImageView extends View {
    private static final int MAX_FEATHER_VALUE = 100;
    /**
     * Maps bitmap coordinates to view coordinates; used both to place the mask rectangle and to
     * draw the bitmap.
     */
    private Matrix          mMatrix  = new Matrix();
    private Matrix          mMatrixDraw = new Matrix();
    private Bitmap          mBitmap;
    // 源图的大小
    private RectF mRectFSource = new RectF();
    // dst是源图经过Matrix变换后的大小,同时也是需要展示的大小
    private RectF mRectFDst = new RectF();
    private Paint           mPaint                   = new Paint(Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG);
    private int mBitmapWidth;
    private int mBitmapHeight;

    // 羽化值[0.0-1.0], 值为0时是矩形，值为1.0时则是椭圆
    private float mFeatherPercent;
    private CornerPathEffect mCornerPathEffect;
    private BlurMaskFilter mBlurMaskFilter;
    // 圆角比例[0.0-1.0]
    private float mRoundCornerPercent;
    // 图片可以画成的最大圆角正方形
    private int mMaxRoundCorner;
    
    /**
     * SRC_IN keeps the bitmap only where the layer already has alpha, which is the white mask
     * drawn just before it.
     */
    private PorterDuffXfermode mSrcIn  = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public EditAbleImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditAbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditAbleImageView(Context context) {
        super(context);
        init();
    }

    private void init() {

	}
	
	/**
	 * 设置图片的matrix属性
	 * @param matrix
	 */
	public void setImageMatrix(Matrix matrix) {
		// Matrix.equals compares the nine values, so setting an equal matrix skips the remapping
		// and the redraw.
		if (!mMatrix.equals(matrix)) {
			mMatrix.set(matrix);
			if (mFeatherPercent > 0) {
			    adjustRectSrcApplyFeather();
			}
			mapRect();
			invalidate();
		}
	}

	/**
	 * 设置bitmap
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap, or the same instance, is ignored, and the previous image stays.
		if (mBitmap != bitmap && null != bitmap) {
			mBitmap = bitmap;
            mBitmapWidth = bitmap.getWidth();
			mBitmapHeight = bitmap.getHeight();
            if (mBitmap != null) {
				mRectFSource.set(0, 0, mBitmapWidth, mBitmapHeight);
				// The shorter side is the corner-radius base that setRoundCorner multiplies by its
				// percentage.
				mMaxRoundCorner = Math.min(mBitmapWidth, mBitmapHeight);
				if (mFeatherPercent > 0) {
				    adjustRectSrcApplyFeather();
                }
				mapRect();
			}
			invalidate();
		}
	}
	
    /**
     * The mask rectangle in view coordinates, after the last matrix or feather update. The caller
     * gets the live object, not a copy.
     */
    public RectF getBitmapDstSize() {
        if (mRectFDst == null) {
            mRectFDst = new RectF(1, 1, 2, 2);
        }
        return mRectFDst;
    }

	private void mapRect() {
		mMatrix.mapRect(mRectFDst, mRectFSource);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		// The layer lets SRC_IN combine only with the mask drawn inside it. Without it the bitmap
		// would be composited with whatever is already on the canvas.
		int sc = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		if (null != mBitmap) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xffffffff);
	        if (mRoundCornerPercent > 0) {
	            mPaint.setPathEffect(mCornerPathEffect);
	        }
	        if (mFeatherPercent > 0) {
	            mPaint.setMaskFilter(mBlurMaskFilter);
	        }

			// The bitmap is drawn with the plain image matrix; feathering reaches the result only
			// through the shrunken mask rectangle and its blur.
			mMatrixDraw.set(mMatrix);
			
			canvas.drawRect(mRectFDst, mPaint);
			mPaint.setXfermode(mSrcIn);
			mPaint.setPathEffect(null);
			mPaint.setMaskFilter(null);
			
			canvas.drawBitmap(mBitmap, mMatrixDraw, mPaint);
		}
		canvas.restoreToCount(sc);
		// A fresh Paint drops the SRC_IN mode set above. Otherwise the next frame's mask rectangle
		// would itself be drawn with SRC_IN.
		resetPaint();
	}

    private void applyMatrixWithFeather(Matrix matrixDraw) {
        float scale = 1;
        if (mBitmapWidth < mBitmapHeight) {
            int offset = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            scale = (mBitmapWidth - offset * 2f) / mBitmapWidth;
        } else {
            int offset = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            scale = (mBitmapHeight - offset * 2f) / mBitmapHeight;
        }
        matrixDraw.postScale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }
	
	private void resetPaint() {
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG);
	}

    public void setRoundCorner(float percent) {
        if (percent != mRoundCornerPercent) {
            mRoundCornerPercent = percent;
            // The radius uses the bitmap's shorter side at the time of the call; for a 400x800
            // bitmap, 0.25 gives a radius of 100. A bitmap set later does not change an existing
            // radius.
            mCornerPathEffect = new CornerPathEffect(mMaxRoundCorner * mRoundCornerPercent);
            invalidate();
        }
    }
    
    public void setFeatherPercent(float featherPercent) {
        if (featherPercent != mFeatherPercent) {
            mFeatherPercent = featherPercent;
            if (mFeatherPercent > 0) {
                // Blur radius is 100 times the percentage, so 0.3 blurs 30 pixels. At 0 no filter
                // is created, since BlurMaskFilter needs a positive radius.
                mBlurMaskFilter = new BlurMaskFilter(MAX_FEATHER_VALUE * mFeatherPercent, 
                        BlurMaskFilter.Blur.NORMAL);
            } else {
                mBlurMaskFilter = null;
            }
            if (mFeatherPercent > 0) {
                adjustRectSrcApplyFeather();
            } else {
                mRectFSource.set(0, 0, mBitmapWidth, mBitmapHeight);
            }
            mapRect();
            invalidate();
        }
    }

    /**
     * Insets the source rectangle by the feather amount on the shorter side, and by a proportional
     * amount on the longer side, keeping the aspect ratio. For 400x800 at 0.1, offsetH is 10 and
     * offsetV is round(10/0.5) = 20, giving the rectangle 10,20 to 390,780. It always starts from
     * the full bitmap, so repeated calls do not add up.
     */
    private void adjustRectSrcApplyFeather() {
        float ratio = (float) mBitmapWidth / mBitmapHeight;
        int offsetH = 0;
        int offsetV = 0;
        if (mBitmapWidth < mBitmapHeight) {
            offsetH = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            offsetV = Math.round(offsetH / ratio); 
        } else {
            offsetV = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            offsetH = Math.round(offsetV * ratio); 
        }
        mRectFSource.set(0, 0, mBitmapWidth, mBitmapHeight);
        mRectFSource.left = mRectFSource.left + offsetH;
        mRectFSource.right = mRectFSource.right - offsetH;
        mRectFSource.top = mRectFSource.top + offsetV;
        mRectFSource.bottom = mRectFSource.bottom - offsetV;
    }

    public float getFeatherPercent() {
        return mFeatherPercent;
    }
    
    public float getRoundCornerPercent() {
        return mRoundCornerPercent;
    }

}
