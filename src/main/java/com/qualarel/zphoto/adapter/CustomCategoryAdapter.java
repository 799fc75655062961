/*
 * Adapter for a row of category items, each shown as a title and an icon. A row view is inflated
 * from listview_item only when none is recycled, and its view holder is stored in the view's tag
 * for reuse. On every getView the item frame width is set to about one sixth of the screen width,
 * then bindView fills title and icon from the CategoryBean. At position 2 the icon is replaced
 * with one of two backgrounds chosen by the isOriginal flag. Item ids come from the category, not
 * the position.
 */
package com.qualarel.zphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.manager.WatermarkWrapperGenerator;
import com.qualarel.zphoto.utils.DensityUtil;
import com.qualarel.zphoto.utils.SharedPreferencesUtil;

import java.util.List;

public class CustomCategoryAdapter extends AbstractListAdapter<CustomCategoryAdapter.CategoryBean> {

	/**
	 * Value of selection when no item is selected; also the initial value.
	 */
	public static final int NO_SELECTION = -1;
	private RelativeLayout.LayoutParams imageLp;
	private AbsListView.LayoutParams itemLp;

	private int mItemWidth;
	private int imageWidth;
	private int textTopMargin;
	private int selection = NO_SELECTION;
	private boolean hideIcon;
	private boolean isOriginal;
	private Context mContext;

	public CustomCategoryAdapter(Context context) {
		super(context);
		mContext = context;
		initItemSize();
	}

	private void initItemSize() {
	}

	@Override
	public void setData(List<CategoryBean> dataList) {
		if (dataList != null) {
			dataList.size();
			if (hideIcon) {
			}
			DensityUtil.dp2px(context, 24);
		}
		super.setData(dataList);
	}

	public void hideFirstPosition(boolean hideIcon) {
		this.hideIcon = hideIcon;
	}

	/**
	 * Read in bindView for position 2, so a change shows only when rows are bound again.
	 */
	public void bindIsOrignal(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sw = DensityUtil.getScreenWidth(context);
		// int times double gives a double, boxed here; e.g. 1080px * 0.166 = 179.28, rounded to
		// 179.
		Double a = sw * 0.166;
		mItemWidth = (int) Math.round(a);
		Holder holder = null;
		View view = convertView;
		// The holder is created once per inflated view and recovered from the tag on reuse.
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_item, parent, false);
			holder = new Holder();

			holder.title = (TextView) view.findViewById(R.id.item_text);
			holder.icon = (ImageView) view.findViewById(R.id.item_icon);
			holder.red_icon = (ImageView) view.findViewById(R.id.item_red_circle);
			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}

		// Width is reapplied on every call, recycled rows included.
		FrameLayout item_frame = (FrameLayout) view.findViewById(R.id.item_frame);
		ViewGroup.LayoutParams params = item_frame.getLayoutParams();
		params.width = mItemWidth;
		item_frame.setLayoutParams(params);

		bindView(position, holder);
		return view;
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public long getItemId(int position) {
		CategoryBean e = getItem(position);
		// Ids follow the category's int value, so two items with the same category share an id.
		return e.category.getCategoryInt();
	}

	private void bindView(int position, Holder holder) {
		CategoryBean item = getItem(position);
		holder.title.setText(item.name);
		holder.icon.setImageResource(item.category.getImageRes());

		// The icon set just above is overridden for this position, using the disabled image when
		// isOriginal is true.
		if (position == 2) {
			SharedPreferencesUtil.getBoolean(mContext, "pic_options", "bg_circle", true);
			if (isOriginal){
				holder.icon.setImageResource(R.drawable.tab_bg_unable);
			}else{
				holder.icon.setImageResource(R.drawable.tab_background);
			}

		}

		if (position == 3) {
			SharedPreferencesUtil.getBoolean(mContext, "pic_options", "sticker_circle", true);
		}
	}


	static class Holder {
		TextView title;
		ImageView icon;
		ImageView red_icon;
	}

	/**
	 * Only category and name are set by the constructor; srcRes and textColor stay 0 unless
	 * assigned.
	 */
	public static class CategoryBean {
		public WatermarkWrapperGenerator.Category category;
		public int srcRes;
		public String name;
		public int textColor;

		public CategoryBean(WatermarkWrapperGenerator.Category category, String name) {
			this.category = category;
			this.name = name;
		}
	}

}
