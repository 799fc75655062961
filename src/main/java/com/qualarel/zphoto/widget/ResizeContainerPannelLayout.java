package com.qualarel.zphoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.utils.DensityUtil;

/**
 * <p>
 * This is a layout will show work pannel at the bottom of the activity and adjust to a proper height
 * which will calculate by the navigation height app value height.
 */
public class ResizeContainerPannelLayout extends RelativeLayout{

	private int mNavigationHeight = 0;
	private int mSetHeight = 0;
	private int mScreenHeight;
	private Context mContext;

	public ResizeContainerPannelLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		mScreenHeight = DensityUtil.getScreenHeight(context);
		if (DensityUtil.getAndroidSDKVersion() >= 21) {
			mNavigationHeight = DensityUtil.getNavigationBarHeight(context);
		}
		// This is the screen height plus the navigation bar height, which is only added on SDK 21
		// and above. It is computed once, in the constructor.
		mSetHeight = mScreenHeight + mNavigationHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Tiers on that pixel height. Up to 480 gives a raw 230 px (not dp), up to 800 gives 220
		// dp, below 900 gives 230 dp, and anything taller uses the main_entrance_height dimension.
		if (mSetHeight <= 480) {

			setMeasuredDimension(widthMeasureSpec, 230);
		} else if (mSetHeight <= 800) {

			setMeasuredDimension(widthMeasureSpec, DensityUtil.dp2px(mContext,

					220));
		} else if (mSetHeight < 900) {

			setMeasuredDimension(widthMeasureSpec, DensityUtil.dp2px(mContext, 230));
		}else {
			setMeasuredDimension(widthMeasureSpec,(int) getResources().getDimension(R.dimen.main_entrance_height));
		}
	}
}
