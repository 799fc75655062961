/*
 * Lists edit operations in a horizontal list and passes the tapped one to the hosting activity,
 * which must implement OnEditOperationSelectedListener. The isNocrop flag is seeded from the
 * is_center_inside argument. It picks between the two operation sets EditOperation provides and
 * sets the icon of the entry whose id is -1. Tapping that entry flips the flag, swaps the bound
 * set, repaints its icon and reports a newly built operation with id 0 or 1 in place of the tapped
 * one. Any other entry is reported as is.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.bean.EditOperation;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class EditListFragment extends Fragment {
	public interface OnEditOperationSelectedListener {
		public void OnEditOperationSelected(EditOperation op);
	}

	private static final String PARAM_KEY_IS_CENTER_INSIDE = "is_center_inside";
	private EditAdapter mAdapter;
	private boolean isNocrop = false;

	public static final Fragment getInstance(boolean isCenterInside) {
		Bundle arguments = new Bundle();
		arguments.putBoolean(PARAM_KEY_IS_CENTER_INSIDE, isCenterInside);
		Fragment result = new EditListFragment();
		result.setArguments(arguments);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false when the argument is absent, which selects the no-matrix set.
		isNocrop = getArguments().getBoolean(PARAM_KEY_IS_CENTER_INSIDE, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		HListView listView = (HListView) inflater.inflate(
				R.layout.listview_operation, container, false);
		// Width fills the parent and height comes from list_edit_operation_height, set with
		// HListView's own LayoutParams type.
		listView.setLayoutParams(new AbsHListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
						R.dimen.list_edit_operation_height)));
		initListView(listView);
		return listView;
	}

	private void initListView(HListView listView) {
		mAdapter = new EditAdapter(getActivity());
		if(isNocrop){
			mAdapter.bindData(EditOperation.getEditOperations());
		}else {
			mAdapter.bindData(EditOperation.getNoMatrixEditOperations());
		}
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view, int position, long id) {
				EditOperation op = (EditOperation) parent.getAdapter().getItem(
						position);
				// Example: with isNocrop true the full set is shown; tapping the -1 entry reports
				// op id 0, binds the no-matrix set, sets isNocrop to false and switches the icon
				// to listitem_edit_full. Tapping it again reverses each step and reports op id 1.
				if(op.getOperationId() == -1){
					if(isNocrop){
						op = new EditOperation(0, R.string.app_name,R.drawable.listitem_edit_full);
						mAdapter.bindData(EditOperation.getNoMatrixEditOperations());
						mAdapter.notifyDataSetChanged();
					}else {
						mAdapter.bindData(EditOperation.getEditOperations());
						mAdapter.notifyDataSetChanged();
						op = new EditOperation(1, R.string.app_name,R.drawable.listitem_edit_center);
					}
					isNocrop = !isNocrop;
					// The tapped row's icon is set straight from the already flipped flag, so it
					// changes at once.
					ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
					if(ivIcon != null){
						ivIcon.setImageResource(getScaleTypeIconResId());
					}
				}
				((OnEditOperationSelectedListener) getActivity())
				.OnEditOperationSelected(op);
			}
		});
	}

	private int getScaleTypeIconResId() {
		return isNocrop ? R.drawable.listitem_edit_center : R.drawable.listitem_edit_full;
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * bindData must run before the list calls getCount, since ops starts out null with the
	 * one-argument constructor.
	 */
	class EditAdapter extends AbsNameIconAdapter {
		private EditOperation[] ops;

		@Deprecated
		public EditAdapter(Context context, EditOperation[] ops) {
			super(context);
			this.ops = ops;
			setViewContentLayout(R.layout.listitem_edit_operation);
			setBackgroundResId(R.drawable.listitem_bg_press);
		}

		public EditAdapter(Context context) {
			super(context);
			setViewContentLayout(R.layout.listitem_edit_operation);
			setBackgroundResId(R.drawable.listitem_bg_press);
		}
		public void bindData(EditOperation[] ops){
			this.ops = ops;
		}

		@Override
		public int getCount() {
			return ops.length;
		}

		@Override
		public EditOperation getItem(int position) {
			return ops[position];
		}

		@Override
		public long getItemId(int position) {
			return ops[position].getOperationId();
		}

		@Override
		public String getName(int position) {
			return getResources().getString(
					ops[position].getOperationNameResId());
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			return null;
		}

		@Override
		public int getIconResId(int position) {
			EditOperation op = getItem(position);
			// The -1 entry has no fixed icon; it follows isNocrop, so rebinding after a toggle
			// keeps the row in step with the flag.
			if (op.getOperationId() == -1) {
				return getScaleTypeIconResId();
			}
			return op.getOperationIconResId();
		}

	}
}
