package com.qualarel.zphoto.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text editor's input: an EditText that outlines its text in the stroke colour (none while it
 * is transparent), like MagicTextView.
 */
public class MagicEditText extends EditText {

	/** stroke width as a share of the text size, as in MagicTextView */
	private static final float STROKE_WIDTH_RATIO = 0.1f;

	private int strokeColor = Color.TRANSPARENT;
	/** true while onDraw swaps the text colour for the stroke pass, which must not redraw */
	private boolean frozen = false;

	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	/**
	 * Same call as MagicTextView's; the editor keeps the font's name and path itself, so only the
	 * typeface is used here.
	 */
	public void setTypeface(Typeface typeface, String fontName, String archivePath) {
		setTypeface(typeface);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Color.alpha(strokeColor) == 0) {
			super.onDraw(canvas);
			return;
		}
		ColorStateList textColors = getTextColors();
		TextPaint paint = getPaint();
		frozen = true;
		setTextColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(getTextSize() * STROKE_WIDTH_RATIO);
		super.onDraw(canvas);

		setTextColor(textColors);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		super.onDraw(canvas);
		frozen = false;
	}

	@Override
	public void invalidate() {
		if (!frozen) {
			super.invalidate();
		}
	}
}
