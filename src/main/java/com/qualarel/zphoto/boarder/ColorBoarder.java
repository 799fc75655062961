package com.qualarel.zphoto.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A solid frame of one colour, drawn inside the target rect. Nothing is drawn while the width is
 * 0.
 */
public class ColorBoarder extends AbsBoarder {

	private int color;

	private int boarderWidth;

	/**
	 * @param previewRes the list icon of this entry; BoarderListFragment picks the icons of the
	 *                   colour entries by position, so it is not kept here
	 */
	public ColorBoarder(int boarderId, int previewRes, int color) {
		super(boarderId, null, true);
		this.color = color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect targetRect) {
		if (boarderWidth <= 0) {
			return;
		}
		Paint paint = getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(boarderWidth);
		paint.setColor(color);
		// The stroke is centred on the line, so the rect is inset by half the width to keep the
		// whole frame inside targetRect.
		float half = boarderWidth / 2f;
		canvas.drawRect(targetRect.left + half, targetRect.top + half, targetRect.right - half,
				targetRect.bottom - half, paint);
	}

	/**
	 * A colour frame holds no bitmaps.
	 */
	@Override
	public void recyle() {
	}
}
