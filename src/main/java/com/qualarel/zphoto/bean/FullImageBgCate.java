/*
 * Background category backed by a downloaded sticker category. It takes its id and name from that
 * category and resolves its icon and folder through it.
 */
package com.qualarel.zphoto.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qualarel.sticker.bean.StickerCate;
import com.cyteto.adnew.R;

import java.io.File;

public class FullImageBgCate extends BackgroundCategory {

	private StickerCate mCate;
	public FullImageBgCate(StickerCate stickerCate) {
		super(BACKGROUND_DOWNLOADED_HUGE_IMAGE, stickerCate.getId(), stickerCate.getName(), null, false, 0);
		mCate = stickerCate;
	}
	
	/**
	 * Uses the sticker category's local preview and falls back to the launcher icon when that is
	 * null, so unlike the base class this never returns null.
	 */
	@Override
	public Drawable getIconDrawable(Context context) {
		Drawable result = mCate.getLocalPreview(context);
		if(result == null) {
			result = context.getResources().getDrawable(R.drawable.ic_launcher);
		}
		return result;
	}

	public File getLocalDir() {
		return new File(mCate.getStickerDirPath());
	}
	
}
