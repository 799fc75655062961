package com.qualarel.zphoto.manager;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * A text watermark: its watermark view is a ViewGroup whose children are the TextViews that show
 * the text, and it may fill its area with a background colour.
 */
public interface TextWatermarkWrapperInterface extends WatermarkWrapperInterface {

	public String getText();

	public TextPaint getTextPaint();

	public TextView[] getTextViews();

	public void setWatermarkBackgroud(int color);

	public int getWatermarkBackgroud();

	public boolean isWatermarkBackgroudEnable();

	/**
	 * Hides the background and keeps its colour for {@link #restoreWatermarkBackgroud()}.
	 */
	public void clearWatermarkBackgroud();

	public void restoreWatermarkBackgroud();
}
