/*
 * Binds the more-apps list to rows of icon, name and description, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Styles and name colours are optional overrides held in
 * fields. Each setter refreshes the list, and getView applies whatever is set to every row it
 * binds. Icons load by URL through the shared ImageLoader instance.
 */
package com.qualarel.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualarel.apps.R;
import com.qualarel.apps.bean.AndroidApp;

import java.util.List;

/**
 * Rows of the more-apps list: icon, name and description.
 */
public class AndroidAppsAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Held as given rather than copied, so the count and the rows follow this list.
	 */
	private final List<AndroidApp> mApps;
	private int mNameStyle;
	private int mDescStyle;
	private int mItemBackground;
	/**
	 * Null or empty leaves the name colour that the style or layout gives.
	 */
	private int[] mAppNameColors;

	public AndroidAppsAdapter(Context context, List<AndroidApp> apps) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mApps = apps;
	}

	/**
	 * Text appearances of the name and the description and the row background; 0 keeps the
	 * layout's own.
	 */
	public void setStyles(int nameStyle, int descStyle, int itemBackground) {
		mNameStyle = nameStyle;
		mDescStyle = descStyle;
		mItemBackground = itemBackground;
		notifyDataSetChanged();
	}

	/**
	 * Name colours taken in turn, row by row (row i gets colors[i % length]); null keeps the
	 * style's colour.
	 */
	public void setAppNameColors(int[] colors) {
		mAppNameColors = colors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public AndroidApp getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_rcplatform_sdk_listitem_android_app, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_android_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_android_app_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_android_app_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AndroidApp app = getItem(position);
		// Each override is applied only when it is non-zero.
		if (mItemBackground != 0) {
			convertView.setBackgroundResource(mItemBackground);
		}
		if (mNameStyle != 0) {
			holder.name.setTextAppearance(mContext, mNameStyle);
		}
		if (mDescStyle != 0) {
			holder.desc.setTextAppearance(mContext, mDescStyle);
		}
		if (mAppNameColors != null && mAppNameColors.length > 0) {
			// Set after the text appearance so this colour wins over the style's; for example,
			// with three colours row 4 takes colors[1].
			holder.name.setTextColor(mAppNameColors[position % mAppNameColors.length]);
		}
		holder.name.setText(app.getAppName());
		holder.desc.setText(app.getDescription());
		ImageLoader.getInstance().displayImage(app.getIconUrl(), holder.icon);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
	}
}
