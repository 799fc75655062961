/*
 * Shows a horizontal row of colors and reports the picked color to the host activity. Each report
 * is tagged with the request code given to getInstance, so one activity can tell several pickers
 * apart. The request code is read from the arguments in onCreate, and the list and the shared
 * preferences are set up in onCreateView. Each click both notifies the activity and stores the
 * position in the select_edit preferences, which are also handed to the adapter.
 */
package com.qualarel.nocroppics.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.ColorAdapter;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;
import com.qualarel.zphoto.widget.ColorPadView;

public class ColorGridFragment extends Fragment implements ColorPadView.OnColorPickingListener,MyItemClickListener {
	public static final String PARAM_KEY_REQUEST_CODE = "request_code";
	private RecyclerView mColorGrid;
	private ColorAdapter mAdapter;
	private int mRequestCode;
	private SharedPreferences mSelect_pre;

	/**
	 * 获取颜色选择的Fragment
	 *
	 * @param requestCode 调用者的请求码,用于区分不同的调用者
	 * @return 返回颜色选择的Fragment的对象
	 */
	public static Fragment getInstance (int requestCode) {
		Fragment colorFragment = new ColorGridFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_REQUEST_CODE, requestCode);
		colorFragment.setArguments(arg);
		return colorFragment;
	}

	@Override
	public void OnItemClick (View v, int position) {
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode, mAdapter.getColors(position));
		mAdapter.setSelectedPosition(position);
		SharedPreferences.Editor edit = mSelect_pre.edit();
		edit.putInt("color_position", position);
		// commit() writes synchronously. The key shares the select_edit file with the filter
		// list's filter_position.
		edit.commit();

	}


	/**
	 * These are the callbacks the host activity must implement. requestCode echoes the value
	 * passed to getInstance.
	 */
	public interface OnColorSelectedListener {
		void onColorSelected (int requestCode, int color);

		void onColorSelectCancel (int requestCode);
	}


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This requires the arguments set by getInstance; a fragment built without them has no
		// Bundle here.
		mRequestCode = getArguments().getInt(PARAM_KEY_REQUEST_CODE);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_background_color, container, false);
		initView(contentView);
		return contentView;
	}

	private void initView (View contentView) {

		// The preferences must be loaded before the adapter is created, because the adapter is
		// handed these preferences.
		mSelect_pre = getActivity().getSharedPreferences("select_edit", Context.MODE_PRIVATE);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
		mColorGrid = (RecyclerView) contentView.findViewById(R.id.rv_color);
		mColorGrid.setLayoutManager(linearLayoutManager);
		mAdapter = new ColorAdapter(getActivity(),mSelect_pre);
		mColorGrid.setAdapter(mAdapter);
		mAdapter.setItemClickListener(this);

	}


	@Override
	public void onDestroyView () {
		super.onDestroyView();

	}

	public int getRequestCode () {
		return mRequestCode;
	}

	/**
	 * 选择颜色时的响应
	 *
	 * @param color 获取颜色值
	 * @param x 颜色值在颜色板的横坐标
	 * @param y 颜色值在颜色板的纵坐标
	 */
	@Override
	public void onColorChange (int color, float x, float y) {
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode, getActivity().getResources().getColor(R.color.colorAccent));
	}

	@Override
	public void onColorConfirm (int color, float x, float y) {


	}

	@Override
	public void onCancelPick () {

	}


}
