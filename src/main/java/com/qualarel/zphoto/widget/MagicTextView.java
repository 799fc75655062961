package com.qualarel.zphoto.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can draw an outline (stroke) around its text, and remembers the name and file
 * path of the font it shows. The stroke colour is drawn only while the stroke is enabled.
 */
public class MagicTextView extends TextView {

	/** stroke width as a share of the text size */
	private static final float STROKE_WIDTH_RATIO = 0.1f;

	private int strokeColor = Color.TRANSPARENT;
	private boolean strokeEnabled = false;
	private String typefaceName;
	private String typefacePath;
	/** true while onDraw swaps the text colour for the stroke pass, which must not redraw */
	private boolean frozen = false;

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Sets the stroke colour; {@link #enableStrokeColor()} makes it show.
	 */
	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public void enableStrokeColor() {
		strokeEnabled = true;
		invalidate();
	}

	/**
	 * Stops drawing the stroke; the stroke colour is kept.
	 */
	public void clearStrokeColor() {
		strokeEnabled = false;
		invalidate();
	}

	public int getStrokeColorAlpha() {
		return Color.alpha(strokeColor);
	}

	/**
	 * @return the stroke colour with the new alpha, which the view now uses
	 */
	public int setStrokeColorAlpha(int alpha) {
		setStrokeColor((strokeColor & 0x00FFFFFF) | (alpha << 24));
		return strokeColor;
	}

	public int getTextColorAlpha() {
		return Color.alpha(getCurrentTextColor());
	}

	/**
	 * @return the text colour with the new alpha, which the view now uses
	 */
	public int setColorAlpha(int alpha) {
		int color = (getCurrentTextColor() & 0x00FFFFFF) | (alpha << 24);
		setTextColor(color);
		return color;
	}

	/**
	 * @param fontName    the font's name, as the font lists know it
	 * @param archivePath the font file the typeface was loaded from
	 */
	public void setTypeface(Typeface typeface, String fontName, String archivePath) {
		setTypeface(typeface);
		typefaceName = fontName;
		typefacePath = archivePath;
	}

	public String getTypefaceName() {
		return typefaceName;
	}

	public String getTypefacePath() {
		return typefacePath;
	}

	/**
	 * With the stroke on, the text is drawn twice: first outlined in the stroke colour, then filled
	 * in the text colour over it, so the outline shows around the letters.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!strokeEnabled || Color.alpha(strokeColor) == 0) {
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
