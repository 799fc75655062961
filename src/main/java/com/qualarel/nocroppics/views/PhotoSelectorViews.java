/*
 * Draws a circular selection marker over a TextView: a white ring sized from the view's width.
 * When selected, the ring is filled with the selected color and shows a centered label; otherwise
 * it is filled with the unselected color. onSizeChanged stores the size and radius that onDraw
 * uses, and setTextNumber changes the state and label and asks for a redraw.
 */
package com.qualarel.nocroppics.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qualarel.nocroppics.R;

/**
 * 选照底部编辑的view
 */
public class PhotoSelectorViews extends TextView {

	/**
	 * 宽度（高度）
	 */
	private int mWidth, mHeight;

	/**
	 * 外圆半径
	 */
	private int mRadius = 10;

	/**
	 * 外圆线条粗细
	 */
	private int mOuterRadius;

	/**
	 * 未选中时内圆颜色
	 */
	private int mNoSelectedColor;

	/**
	 * 选中后内圆颜色
	 */
	private int mSelectedColor;

	/**
	 * 是否选中
	 */
	private boolean isSelected;

	/**
	 * 需要显示的文字
	 */
	private  String mText = "";

	/**
	 * 画笔
	 */
	private Paint mPaint;

	/**
	 * 文字画笔
	 */
	private Paint mTextPaint;

	/**
	 * 实例化
	 * @param context
	 */
	public PhotoSelectorViews(Context context) {
		super(context);
		init();
	}

	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public PhotoSelectorViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化相关信息
	 */
	private void init(){
		mOuterRadius = 3;
		mSelectedColor = getResources().getColor(R.color.selected_colro);
		mNoSelectedColor = getResources().getColor(R.color.selected_colro_no);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(30f);
		mTextPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 宽度变化过程中调用的方法
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Integer division happens before the 0.9 factor, so a width of 101 gives 50 * 0.9, a
		// radius of 45.
		mRadius = (int) (w/2*0.9);

	}

	/**
	 * 画布
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The paint is reset to the white stroke on every draw because the branches below leave it
		// set to a fill style and color.
		mPaint.setStrokeWidth(mOuterRadius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mPaint);

		if(isSelected){
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mSelectedColor);
			// The fill sits inside the ring, mOuterRadius pixels smaller; a radius of 45 gives a
			// fill radius of 42.
			canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius - mOuterRadius, mPaint);
			float dis = mTextPaint.measureText(mText);
			// Both coordinates are derived from the width, and the baseline drops below center by
			// half the text width, or by a third for "10"; a 34-pixel-wide "10" sits about 11
			// pixels below center.
			if(mText.equals("10")){
				canvas.drawText(mText,mWidth/2 - dis / 2, mWidth/2 + dis /3, mTextPaint);
			}else {
				canvas.drawText(mText, mWidth / 2 - dis / 2, mWidth / 2 + dis / 2, mTextPaint);
			}
		}else{
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(mNoSelectedColor);
			canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius - mOuterRadius, mPaint);
		}
	}

	/**
	 * 设置是否选中以及需要显示的文字内容
	 * @param isSelected
	 * @param text
	 */
	public void setTextNumber(boolean isSelected,String text){
		// When selected, the text must not be null, because onDraw measures it and calls equals on
		// it.
		this.isSelected = isSelected;
		mText = text;
		invalidate();
	}

}
