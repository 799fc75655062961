package com.qualarel.zphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a replaceable data list. Subclasses supply getView and getItemId.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater mInflater;
	private List<T> mData;

	public AbstractListAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the data (null means empty) and refreshes the list.
	 */
	public void setData(List<T> dataList) {
		mData = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}
}
