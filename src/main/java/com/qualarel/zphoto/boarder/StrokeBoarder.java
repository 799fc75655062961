package com.qualarel.zphoto.boarder;

import android.content.Context;

/**
 * A frame of one small tile repeated along every side. The resource array is {preview, tile}.
 */
public class StrokeBoarder extends FullBoarder {

	public StrokeBoarder(int boarderId, String[] boarderRes, boolean isPackaged) {
		super(boarderId, boarderRes, isPackaged);
	}

	@Override
	protected void decodeSides(Context context) {
		mTop = mLeft = mRight = mBottom = decodeBitmap(context, getBoarderRes()[1]);
	}
}
