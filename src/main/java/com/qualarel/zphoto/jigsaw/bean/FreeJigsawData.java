/*
 * Free layout choice: it has a fixed preview icon, accepts up to 9 images and builds no template.
 */
package com.qualarel.zphoto.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qualarel.nocroppics.R;

import java.util.List;

public class FreeJigsawData extends AbsJigsawData {

	public FreeJigsawData(int id) {
		super(id);
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.ic_free_jigsaw);
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context, List<String> imagePathsList) {
		// Returns null regardless of the context or the paths given.
		return null;
	}

	@Override
	public int getImageCount() {
		// Nine, matching the largest default rectangle layout.
		return 9;
	}
}
