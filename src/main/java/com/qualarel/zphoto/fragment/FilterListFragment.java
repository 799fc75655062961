/*
 * Shows a horizontal list of filters and hands the chosen one to the activity. Each thumbnail is
 * made by applying a filter to a small copy of the activity's image. onCreateView builds the
 * filter list from a fixed index list whose names and icons are looked up as resources. The
 * preview source is only made in onActivityCreated, so until then getIconBitmap returns null.
 * Rendered thumbnails sit in an LRU cache keyed by list position, and onDestroyView clears both
 * cache and preview source so the next view rebuilds them. The activity is cast to
 * OnFilterSelectedListener both for the source image and for the selection, so it must implement
 * it.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.bean.NoCropFilter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;

import org.json.JSONException;

public class FilterListFragment extends Fragment {
	public static final String PARAM_KEY_SOURCE_IMAGE_PATH = "source_image_path";
	private FilterAdapter mAdapter;
	/**
	 * LruCache's default sizeOf counts each entry as 1, so this holds at most 10 thumbnails and
	 * evicts the least recently used past that.
	 */
	private LruCache<Integer, Bitmap> mPreviewBitmap = new LruCache<Integer, Bitmap>(
			PREVIEW_MAX_CACHE_COUNT);

	private static final int PREVIEW_MAX_CACHE_COUNT = 10;
	private static final int PREVIEW_IMAGE_SIZE = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private Bitmap mPreviewSource;

	private void initPreviewBitmap() {
		Bitmap sourceLarge = ((OnFilterSelectedListener) getActivity())
				.getFilterPreviewBitmap();
		if (sourceLarge != null) {
			// The scaled copy is made once and reused until recyle clears it.
			if (mPreviewSource == null) {
				// Fit the longer side into PREVIEW_IMAGE_SIZE, keeping the aspect ratio
				float bitmapScale;
				int dstWidth, dstHeight;
				bitmapScale = (float) sourceLarge.getWidth()
						/ (float) sourceLarge.getHeight();
				// Examples: 400×300 gives scale 1.33, width 200 and height 150; 300×600 gives
				// scale 0.5, width 100 and height 200; a square image takes the else branches and
				// becomes 200×200.
				if (bitmapScale > 1) {
					dstWidth = PREVIEW_IMAGE_SIZE;
				} else {
					dstWidth = (int) (PREVIEW_IMAGE_SIZE * bitmapScale);
				}
				if (bitmapScale > 1) {
					dstHeight = (int) (dstWidth / bitmapScale);
				} else {
					dstHeight = PREVIEW_IMAGE_SIZE;
				}
				mPreviewSource = Bitmap.createScaledBitmap(sourceLarge,
						dstWidth, dstHeight, true);
			}

		}
	}

	private HListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_new_filter_list,
				container, false);
		listView = (HListView) contentView.findViewById(R.id.hlv_filters);
		// If building the list throws, the trace is printed and the view is still returned, with
		// no adapter set.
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPreviewBitmap();

	}

	private void initListView(HListView listView) throws IOException,
			JSONException {
		mAdapter = new FilterAdapter(getActivity(), getFilters());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoCropFilter filter = (NoCropFilter) parent.getAdapter()
						.getItem(position);
				// Any failure while creating or applying the filter is printed and the tap is
				// otherwise ignored.
				try {
					((OnFilterSelectedListener) getActivity())
							.onFilterSelected(
									filter.getFilter(getActivity()),
									true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private static final String FILTER_RES_NAME = "com_st_filter_";

	private NoCropFilter[] getFilters() throws IOException, JSONException {
		// Each number is appended to FILTER_RES_NAME to find that filter's drawable and string,
		// and the order here is the display order.
		int[] indexes = { 0, 93,
				10008, 128,
				59, 6, 50,
				2, 7,
				81, 23,
				133, 78,
				96, 147,
				10000, 10001,
				10002, 10003,
				10004, 10005,
				10006, 10007 };
		return buildFilters(indexes);
	}

	class FilterAdapter extends AbsNameIconAdapter {

		private NoCropFilter[] filters;

		public FilterAdapter(Context context, NoCropFilter[] filters) {
			super(context);
			this.filters = filters;
			setViewContentLayout(R.layout.listitem_filter);
			setIconScaleType(ImageView.ScaleType.CENTER_CROP);
			setTextVisibility(View.VISIBLE);
		}

		@Override
		public int getCount() {
			return filters.length;
		}

		@Override
		public NoCropFilter getItem(int position) {
			return filters[position];
		}

		@Override
		public long getItemId(int position) {
			return filters[position].getFilterIndex();
		}

		@Override
		public String getName(int position) {
			return getResources()
					.getString(filters[position].getNameResId());
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			Bitmap bitmap = null;
			if (mPreviewSource != null) {
				// Keys are positions, so cached thumbnails match only as long as the filters array
				// keeps its order.
				bitmap = mPreviewBitmap.get(position);
				if (bitmap == null) {
					try {
						bitmap = getItem(position).filterBitmap(
								getActivity(), mPreviewSource);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						cacheBitmap(position, bitmap);
					}
				}
			}
			return bitmap;
		}

		private void cacheBitmap(int position, Bitmap bitmap) {
			mPreviewBitmap.put(position, bitmap);
		}

		@Override
		public int getIconResId(int position) {
			return filters[position].getPreviewResId();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recyle();
	}

	private void recyle() {
		Log.e("filter", "recyled");
		mPreviewBitmap.evictAll();
		mPreviewSource = null;
	}

	private NoCropFilter[] buildFilters(int[] index) {
		NoCropFilter[] filters = new NoCropFilter[index.length];
		String packageName = getActivity().getPackageName();
		for (int i = 0; i < filters.length; i++) {
			String resName = FILTER_RES_NAME + index[i];
			int drawableId = getResources().getIdentifier(resName,
					"drawable", packageName);
			int nameId = getResources().getIdentifier(resName, "string",
					packageName);
			// getIdentifier returns 0 when no resource has that name; e.g. if com_st_filter_93 has
			// no drawable, ic_launcher is used, and app_name replaces a missing name.
			if(drawableId == 0){
				drawableId = R.drawable.ic_launcher;
			}
			if(nameId == 0){
				nameId = R.string.app_name;
			}
			filters[i] = new NoCropFilter(index[i],
					drawableId,nameId );
		}
		return filters;
	}
}
