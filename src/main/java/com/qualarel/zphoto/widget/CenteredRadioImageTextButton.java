/*
 * Draws a radio button with its top compound drawable and its text stacked and centered as one
 * group. onDraw lets the base class paint with the text and drawables cleared, restores them, and
 * then draws the current bitmap and the text itself.
 */
package com.qualarel.zphoto.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.qualarel.nocroppics.R;

public class CenteredRadioImageTextButton extends RadioButton {
	Drawable image;
	private Paint mPaint = new Paint();
	private String mText = null;
	private float mTextSize = 0;

	public CenteredRadioImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterCompoundButton, 0, 0);

		image = a.getDrawable(0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		doDraw(canvas);
	}

	@SuppressLint("WrongCall")
	private void doDraw(Canvas canvas) {
		mText = getText().toString();
		mTextSize = getTextSize();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(this.getCurrentTextColor());
		// 获取图片
		Drawable drawable = getCompoundDrawables()[1];
		// Without a top drawable, the default radio button drawing is used unchanged.
		if (drawable == null) {
			super.onDraw(canvas);
			return;
		}
		Drawable curDrawable = null;
		if (drawable instanceof StateListDrawable) {
			curDrawable = ((StateListDrawable)drawable).getCurrent();
		} else {
			curDrawable = drawable.getCurrent();
		}
		// The current state's drawable must be a BitmapDrawable, or this cast fails.
		Bitmap image = ((BitmapDrawable) curDrawable).getBitmap();

		// 置空画< 图片，文字>
		this.setText("");
		this.setCompoundDrawables(null, null, null, null);
		super.onDraw(canvas);

		// Restored right after the base draw, so getText and the drawables keep their values
		// outside onDraw.
		this.setText(mText);
		this.setCompoundDrawables(null, drawable, null, null);
		// 宽度
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int imgWidth = image.getWidth();
		int imageHeight = image.getHeight();
		mPaint.setTextSize(this.mTextSize);
		float textWidth = mPaint.measureText(mText);
		// The group is the image height plus one text size; in a 150-high view, a 48-high image
		// and 30-pixel text give a group of 78, an image top of 36 and a text baseline at 114.
		float groupHeight = imageHeight + mTextSize;

		// 调整位置
		canvas.drawBitmap(image, (width - imgWidth) / 2, (height - groupHeight) / 2.0f, null);
		canvas.drawText(mText, (width - textWidth) / 2.0f, mTextSize + (height - groupHeight) / 2.0f + imageHeight, mPaint);

	}
}
