/*
 * Shows a horizontal strip of filter previews built from a fixed list of filter indices, and
 * reports the chosen filter to the host activity. getFilters turns each index into a NoCropFilter
 * whose preview and name come from resources named after the index, and the inner adapter binds
 * them and highlights the selected row. The selected position is persisted in the select_edit
 * preferences and read back in the adapter constructor, so the highlight survives a new view. The
 * preview cache is cleared when the view is destroyed.
 */
package com.qualarel.nocroppics.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;
import com.qualarel.nocroppics.filter.NoCropFilter;
import com.qualarel.nocroppics.views.inf.OnFilterSelectedListener;

import java.io.IOException;

import org.json.JSONException;

public class FilterListFragment extends Fragment implements MyItemClickListener{
	private static final String FILTER_RES_NAME = "com_st_filter_";
	private static final int PREVIEW_IMAGE_SIZE = 200;
	/**
	 * The cache counts entries, not bytes, because sizeOf is not overridden, so it holds at most
	 * ten bitmaps.
	 */
	private static final int PREVIEW_MAX_CACHE_COUNT = 10;

	public static final String PARAM_KEY_SOURCE_IMAGE_PATH = "source_image_path";

	private LruCache<Integer, Bitmap> mPreviewBitmap;
	private RecyclerView listView;
	private FilterListAdapter mAdapter;
	private Context mContext;
	private SharedPreferences select_edit;

	public static Fragment getInstance () {
		Fragment filterFragment = new FilterListFragment();
		return filterFragment;
	}

	public FilterListFragment () {
		mPreviewBitmap = new LruCache<Integer, Bitmap>(PREVIEW_MAX_CACHE_COUNT);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_filter_list, container, false);

		listView = (RecyclerView) contentView.findViewById(R.id.filterListView);
		try {
			initListView(listView);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contentView;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	private void initListView (RecyclerView listView) throws IOException, JSONException {

		// This must be set before the adapter is constructed, because the adapter constructor
		// reads filter_position from it.
		select_edit = getActivity().getSharedPreferences("select_edit", Context.MODE_PRIVATE);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
		listView.setLayoutManager(linearLayoutManager);
		mAdapter = new FilterListAdapter(getActivity(), getFilters());
		listView.setAdapter(mAdapter);
		mAdapter.setItemClickListener(this);

	}

	private NoCropFilter[] getFilters () throws IOException, JSONException {
		// Array order is list order, and the persisted filter_position is an index into this
		// array. Reordering or inserting entries therefore changes which filter a saved position
		// selects. Indices of 10000 and up take the lookup path, 1000 to 9999 become JNI filters,
		// and lower ones go through Filter.getFilterByIndex.
		return buildFilters(new int[] { 0, 93, 10008, 128, 59, 6, 50, 2, 7, 81, 23, 133, 78, 96, 147, 10000, 10001, 10002, 10003, 10004, 10005, 10006, 10007 });
	}

	@Override
	public void OnItemClick (View v, int position) {

		NoCropFilter filter = mAdapter.getFilters()[position];
		// Single mode is cleared first so that the rebind in setSelectedPosition draws the
		// highlight on the new row.
		mAdapter.isSingleFilter(false);
		mAdapter.setSelectedPosition(position);
		SharedPreferences.Editor edit = select_edit.edit();
		edit.putInt("filter_position", position);
		edit.commit();


		try {
			((OnFilterSelectedListener) getActivity()).onFilterSelected(filter.getFilter(getActivity()), true, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView () {
		super.onDestroyView();
		recyle();
	}

	private void recyle () {
		Log.e("filter","recyled");
		mPreviewBitmap.evictAll();
	}

	private NoCropFilter[] buildFilters (int[] index) {
		NoCropFilter[] filters = new NoCropFilter[index.length];
		String packageName = getActivity().getPackageName();
		String resName = "";
		for (int i = 0; i < filters.length; i++) {
			// For index 93 the name is com_st_filter_93, which is looked up both as a drawable and
			// as a string.
			resName = FILTER_RES_NAME + index[i];
			int previewId = getResources().getIdentifier(resName,
					"drawable", packageName);
			int nameId = getResources().getIdentifier(resName, "string",
					packageName);
			// getIdentifier returns 0 when no resource matches, so a missing preview falls back to
			// the launcher icon and a missing name to the app name.
			previewId = previewId == 0 ? R.drawable.ic_launcher : previewId;
			nameId = nameId == 0 ? R.string.app_name : nameId;
			filters[i] = new NoCropFilter(index[i],
					previewId, nameId);
		}
		return filters;
	}


	public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {


		private Context context;

		private NoCropFilter[] filters;
		/**
		 * When true, no row is highlighted, whatever selectedPosition holds.
		 */
		private boolean isSingle;
		private int selectedPosition = 0;

		public FilterListAdapter (Context context, NoCropFilter[] f) {
			this.context = context;
			this.filters = f;
			// Restores the last saved selection, defaulting to the first filter.
			selectedPosition = select_edit.getInt("filter_position", 0);


		}

		private MyItemClickListener clickListener;

		@Override
		public FilterViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

			View inflate = LayoutInflater.from(context).inflate(R.layout.filter_adapter_item, null);
			FilterViewHolder holder = new FilterViewHolder(inflate, clickListener);
			return holder;

		}

		@Override
		public void onBindViewHolder (FilterViewHolder holder, int pos) {

			holder.iv_fiter_img.setImageResource(filters[pos].getPreviewResId());
			holder.filter_name.setText(context.getResources().getString(filters[pos].getNameResId()));
			// Single mode takes priority over the selection; otherwise only the row at
			// selectedPosition is marked and recolored. Every branch sets both the selected state
			// and the color, because recycled holders keep the values from their previous row.
			if (isSingle) {
				holder.selectedSign.setSelected(false);
				holder.filter_name.setTextColor(context.getResources().getColor(R.color.edit_filter_name));
			} else if (selectedPosition == pos) {
				holder.selectedSign.setSelected(true);
				holder.filter_name.setTextColor(context.getResources().getColor(R.color.selected_colro));
			} else {
				holder.selectedSign.setSelected(false);
				holder.filter_name.setTextColor(context.getResources().getColor(R.color.edit_filter_name));
			}

		}


		class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView iv_fiter_img;
			View selectedSign;
			TextView filter_name;
			private MyItemClickListener clickListeners;

			public FilterViewHolder (View itemView, MyItemClickListener clickListener) {
				super(itemView);
				iv_fiter_img = (ImageView) itemView.findViewById(R.id.iv_fiter_img);
				selectedSign = itemView.findViewById(R.id.selecte_sign);
				filter_name = (TextView) itemView.findViewById(R.id.tv_filter_name);
				this.clickListeners = clickListener;
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick (View view) {
				if (clickListeners != null) {
					// getPosition gives the holder's current position, which OnItemClick uses as
					// the index into the filters array.
					clickListeners.OnItemClick(view, getPosition());
				}
			}
		}

		@Override
		public long getItemId (int pos) {
			return pos;
		}

		public NoCropFilter[] getFilters () {
			return filters;
		}


		@Override
		public int getItemCount () {
			return filters.length;
		}


		public void isSingleFilter (boolean b) {
			this.isSingle = b;
		}

		public void setSelectedPosition (int pos) {
			this.selectedPosition = pos;
			// Rebinds every row so the previous selection loses its highlight.
			notifyDataSetChanged();
		}

		public void setItemClickListener (MyItemClickListener listener) {
			this.clickListener = listener;
		}
	}

}
