/*
 * Shows a horizontal strip of light filters, each with a resource-backed preview icon and a
 * numbered label, and reports the tapped filter to the hosting activity. The activity must
 * implement OnFilterSelectedListener, because it is cast to that type both to fetch the source
 * preview bitmap and to deliver selections. The view is built in onCreateView, and the scaled
 * preview is made afterwards in onActivityCreated. The preview reference and the cache are cleared
 * in onDestroyView.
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
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.NoCropFilter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;

import org.json.JSONException;

public class LightFilterListFragment extends Fragment {

	/**
	 * Prefix joined with a filter index to form the drawable and string resource names looked up
	 * in buildFilters.
	 */
	private static final String FILTER_RES_NAME = "com_st_opengl_filter_";
	private static final int PREVIEW_IMAGE_SIZE = 200;
	private static final int PREVIEW_MAX_CACHE_COUNT = 10;

	public static final String PARAM_KEY_SOURCE_IMAGE_PATH = "source_image_path";

	/**
	 * Preview cache keyed by integer, holding at most PREVIEW_MAX_CACHE_COUNT entries; it is
	 * emptied when the view is destroyed.
	 */
	private LruCache<Integer, Bitmap> mPreviewBitmap = new LruCache<Integer, Bitmap>(
			PREVIEW_MAX_CACHE_COUNT);

	/**
	 * Scaled copy of the activity's preview bitmap, built once while null and reset to null in
	 * recyle.
	 */
	private Bitmap mPreviewSource;

	private FilterAdapter mAdapter;
	private HListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Fits the source into a PREVIEW_IMAGE_SIZE square while keeping its aspect ratio: 400x300
	 * gives scale 1.33 and 200x150, while 300x600 gives scale 0.5 and 100x200.
	 */
	private void initPreviewBitmap(){
		Bitmap b = ((OnFilterSelectedListener)getActivity()).getFilterPreviewBitmap();
		if(b != null && mPreviewSource == null){
			float scale = b.getWidth() * 1.0f / b.getHeight();
			int width = PREVIEW_IMAGE_SIZE,height = PREVIEW_IMAGE_SIZE ;
			if(scale > 1){
				height = (int) (width / scale);
			}else{
				width = (int) (width * scale);
			}
			mPreviewSource = Bitmap.createScaledBitmap(b, width, height, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_new_filter_list,
				container, false);
		listView = (HListView) rootView.findViewById(R.id.hlv_filters);
		try {
			initListView(listView);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the preview is built once the activity is attached and can
		// be cast to the listener.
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
				// Item index 0 is the untouched original, so it goes to its own callback without
				// loading a filter; any other index is logged by position and sent as a merge
				// filter.
				NoCropFilter item = (NoCropFilter) parent.getAdapter().getItem(position);
				try {
					//如果是原图，不获取 item的资源图片，直接返回给方法，需要在方法中做原图处理
					if(item.getFilterIndex() == 0){
						 ((OnFilterSelectedListener)getActivity()).onLightFilterOriginSelected();
					}else{
						EventUtil.Edit.resultBackgroundPhotoLightFilterItem(getActivity(), position+"");
						((OnFilterSelectedListener)getActivity()).onFilterMergeSelected(item.getFilter(getActivity()), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private NoCropFilter[] getFilters() throws IOException, JSONException {
		// Filter indices in display order, with 0 first as the original.
		return buildFilters(new int[] { 0, 239, 244, 218, 246, 233 });
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recyle();
	}

	/**
	 * Drops the cached previews and the scaled source so the next initPreviewBitmap call builds
	 * them again.
	 */
	private void recyle() {
		Log.e("filter", "recyled");
		mPreviewBitmap.evictAll();
		mPreviewSource = null;
	}

	/**
	 * For index 239 the name is "com_st_opengl_filter_239". getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private NoCropFilter[] buildFilters(int[] index) {
		NoCropFilter[] filters = new NoCropFilter[index.length];
		String pkg = getActivity().getPackageName();
		for (int i = 0; i < filters.length; i++) {
			String name = FILTER_RES_NAME + index[i];
			int previewId = getResources().getIdentifier(name, "drawable", pkg);
			int titleId = getResources().getIdentifier(name, "string", pkg);
			// A missing preview drawable falls back to the load-failed icon, so every item still
			// has an icon.
			if (previewId == 0) {
				previewId = R.drawable.ic_local_image_load_failed;
			}

			// A missing title falls back to the cropper library's app_name string.
			if (titleId == 0) {
				titleId = com.edmodo.cropper.R.string.app_name;
			}
			filters[i] = new NoCropFilter(index[i], previewId, titleId);
		}

		return filters;
	}

	class FilterAdapter extends AbsNameIconAdapter {

		private NoCropFilter[] filters;

		public FilterAdapter(Context context, NoCropFilter[] filters) {
			super(context);
			this.filters = filters;
			setViewContentLayout(R.layout.listitem_light_filter);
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
			// The id is the filter index, not the list position.
			return filters[position].getFilterIndex();
		}

		@Override
		public String getName(int position) {
			// Labels follow the position: 0 is "Origin", 1 to 9 are zero-padded ("3" becomes
			// "03"), and 10 or more are shown as they are.
			if(position == 0){
				return "Origin";
			}else if(position <= 9){
				return "0" + position;
			}else{
				return ""+position;
			}
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			return null;
		}

		@Override
		public int getIconResId(int position) {
			// Icons come from this resource id; getIconBitmap supplies no bitmap.
			return filters[position].getPreviewResId();
		}

	}

}
