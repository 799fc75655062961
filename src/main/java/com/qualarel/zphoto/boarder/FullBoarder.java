package com.qualarel.zphoto.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A frame made of one image per side. The resource array is
 * {preview, top, left, right, bottom}: paths in the assets when packaged, else relative to the
 * external storage. Top and bottom span the whole width; left and right fill the height between
 * them.
 */
public class FullBoarder extends AbsBoarder {

	protected Bitmap mTop, mLeft, mRight, mBottom;

	public FullBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		super(boarderId, boarderRes, isPackaged);
		setPreviewPath(boarderRes[0]);
	}

	/**
	 * Decodes the side images into mTop, mLeft, mRight and mBottom.
	 */
	protected void decodeSides(Context context) {
		String[] res = getBoarderRes();
		mTop = decodeBitmap(context, res[1]);
		mLeft = decodeBitmap(context, res[2]);
		mRight = decodeBitmap(context, res[3]);
		mBottom = decodeBitmap(context, res[4]);
	}

	@Override
	public void draw(Context context, Canvas canvas, Rect targetRect) {
		if (needInitBitmap(mTop, mLeft, mRight, mBottom)) {
			decodeSides(context);
			// An image that cannot be decoded leaves the frame undrawn.
			if (needInitBitmap(mTop, mLeft, mRight, mBottom)) {
				return;
			}
		}
		drawTop(canvas, mTop, targetRect, 0, 0);
		drawBottom(canvas, mBottom, targetRect, 0, 0);
		drawLeft(canvas, mLeft, targetRect, mTop.getHeight(), mBottom.getHeight());
		drawRight(canvas, mRight, targetRect, mTop.getHeight(), mBottom.getHeight());
	}

	@Override
	public void recyle() {
		for (Bitmap bm : new Bitmap[] { mTop, mLeft, mRight, mBottom }) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		mTop = mLeft = mRight = mBottom = null;
		resetBitmapBoarder();
	}
}
