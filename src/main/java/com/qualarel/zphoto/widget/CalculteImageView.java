/*
 * Forces this image view to the screen width minus 30dp and to half that width in height, ignoring
 * the parent's constraints.
 */
package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualarel.zphoto.utils.DensityUtil;

public class CalculteImageView extends ImageView {
	private Context mContext;
	public CalculteImageView(Context context) {
		super(context);
		mContext = context;
	}

	public CalculteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CalculteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int adImageWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 30);
		// For example a 1080-pixel-wide screen where 30dp converts to 90 pixels gives 990 wide and
		// 495 high.
		int adImageHeight = (int) (adImageWidth * 0.5f);
		setMeasuredDimension(adImageWidth, adImageHeight);
	}
}
