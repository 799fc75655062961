/*
 * Shows the sticker categories of one store type that are not yet downloaded, and reports what the
 * user downloaded or removed back to the hosting activity. onViewCreated calls initRefresh and
 * then initData, which starts the shared LoadStickerStoreDataTask and shows the refresh spinner.
 * The task calls back onStickerLoaded, and initViews then splits the categories and builds the
 * list adapter. Tapping a row opens CatePreviewActivity for a result, and onActivityResult moves
 * categories between the two change lists and the adapter. finishPage turns those lists into the
 * activity result and closes the page.
 */
package com.qualarel.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.moreapp.util.BoundDisplayer;
import com.qualarel.sticker.R;
import com.qualarel.sticker.activity.CatePreviewActivity;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.bean.StoreType;
import com.qualarel.sticker.preference.StorePreference;
import com.qualarel.sticker.task.LoadStickerStoreDataTask;
import com.qualarel.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements features of store in the sticker store view.
 */
public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener,
		LoadStickerStoreDataTask.OnStickerDataLoadedListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Argument key for the store type; initData reads it back, and mType stays 0 when it is
	 * absent.
	 */
	public static final String PARAM_KEY_TYPE = "param_key_type";
	
	/**
	 * Request codes that onActivityResult uses to tell preview results apart from manager results.
	 */
	private static final int REQUEST_CODE_STICKER_PREVIEW = 10000;
	private static final int REQUEST_CODE_STICKER_MANAGER = 10001;
	
	private int mType;
	
	/**
	 * Set only when the host activity implements the interface; otherwise it stays null and every
	 * use is guarded.
	 */
	private OnStoreItemDownloadedListener mListener;
	
	/**
	 * Categories downloaded on this page, newest first because addStickerCates inserts at index 0;
	 * removeStickerCates takes entries out again. Together with mRemovedStickers this forms the
	 * result that finishPage builds.
	 */
	private ArrayList<StickerCate> mDownloadedStickers = new ArrayList<StickerCate>();
	private ArrayList<StickerCate> mRemovedStickers = new ArrayList<StickerCate>();
	
	// Categories that were already downloaded when the store was loaded; excluded from the result
	private ArrayList<StickerCate> mAlreadyHadStickers = new ArrayList<StickerCate>();
	
	/**
	 * Stores the type in the fragment arguments so that initData can read it back after the
	 * fragment is created.
	 */
	public static final Fragment getInstance(int type) {
		Bundle arguments = new Bundle();
		arguments.putInt(PARAM_KEY_TYPE, type);
		
		Fragment f = new StoreFragment();
		f.setArguments(arguments);
		
		return f;
	}
	
	private View mContentView;
	private StorePreference mStorepPreference;
	
	private ListView mLvStickerCate;
	private StickerStoreStickerCateAdapter mAdapter;
	
	public static final String RESULT_KEY_DOWNLOADED_STICKERS = "result_key_downloaded_stickers";
	public static final String RESULT_KEY_REMOVED_STICKERS = "result_key_removed_stickers";
	
	public static final String RESULT_KEY_REMOVED_STICKER_CATES = "result_key_removed_sticker_cates";
	
	private SwipeRefreshLayout mRefreshLayout;
	
	/**
	 * Set when loading starts and used only to log elapsed times.
	 */
	private long startTime;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A host that does not implement the listener still works; it just gets no download
		// confirmation.
		if(activity instanceof OnStoreItemDownloadedListener) {
			mListener = (OnStoreItemDownloadedListener)activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticker_store, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContentView = view;
		
		// Needed for onOptionsItemSelected to receive the home item that triggers finishPage.
		setHasOptionsMenu(true);
		
		// initRefresh must run first because initData calls setRefreshing on mRefreshLayout.
		initRefresh(view);
		initData();
	}
	
	private void initRefresh(View view) {
		mRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.srl_store);
		// Four shades cycle in the pull-to-refresh spinner.
		mRefreshLayout.setColorSchemeColors(Color.parseColor("#389e86"),
	            Color.parseColor("#57c6ab"), Color.parseColor("#87e9d2"),
	            Color.parseColor("#aef8e6"));
		mRefreshLayout.setOnRefreshListener(this);
	}
	
	private void initData() {
		Bundle args = getArguments();
		if(args != null) {
			mType = args.getInt(PARAM_KEY_TYPE, 0);
		}
		
		// The per-type preference holds both the last request time and the max shown id used by
		// initViews.
		mStorepPreference = StoreType.getPreference(mType);
		
		// The task is obtained per activity and type; the listener added here is removed in
		// onDestroy.
		LoadStickerStoreDataTask task = LoadStickerStoreDataTask.getInstance(getActivity(), mType);
		task.addStickerLoadedListener(this);
		task.startLoading();
		
		startTime = System.currentTimeMillis();
		mRefreshLayout.setRefreshing(true);
	}
	
	@Override
	public void onStickerLoaded(List<StickerCate> cates) {
		Log.e("STORE", "" + (System.currentTimeMillis() - startTime));
		
		mRefreshLayout.setRefreshing(false);
		
		//Do nothing when error happen
		if(cates != null && cates.size() > 0) {
			initViews(mContentView, cates);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters from the shared task so that a later load does not call back into a
		// destroyed fragment.
		LoadStickerStoreDataTask.getInstance(getActivity(), mType).removeStickerLoadedListener(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		// Resets the stored last request time to 0 before restarting the task; the listener
		// registered in initData receives the new data.
		mStorepPreference.setLastRequestTime(getActivity(), 0L);
		
		LoadStickerStoreDataTask task = LoadStickerStoreDataTask.getInstance(getActivity(), mType);
		task.startLoading();
	}
	
	private boolean isV7 = false;
	
	/**
	 * Sets the store title and the up arrow on the support action bar when the host is an
	 * ActionBarActivity, and on the framework action bar otherwise.
	 */
	private void initActionBar() {
		Activity activity = getActivity();
		if(activity instanceof ActionBarActivity) {
			isV7 = true;
			ActionBar actionBar = ((ActionBarActivity)activity).getSupportActionBar();
			actionBar.setTitle(R.string.com_cyteto_sticker_page_title_store);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}else if(activity instanceof Activity) {
			android.app.ActionBar actionBar = activity.getActionBar();
			actionBar.setTitle(R.string.com_cyteto_sticker_page_title_store);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * Splits the loaded categories. Downloaded ones are only recorded in mAlreadyHadStickers,
	 * except those downloaded on this page, and the rest fill the list. An undownloaded category
	 * gets the "new" badge only if its id is above the stored max shown id. Example: stored max
	 * 12 and undownloaded ids 10, 14, 13 give 10 no badge, badges on 14 and 13, and 14 saved as
	 * the new max. On the next load none of these show a badge.
	 */
	private void initViews(View contentView, List<StickerCate> cateAll) {
		List<StickerCate> unDonwloadedCates = new ArrayList<StickerCate>();
		
		int shownMaxId = mStorepPreference.getMaxShownId(getActivity().getApplicationContext());
		// Starts at 0 and only takes ids above shownMaxId, so it exceeds shownMaxId only when a
		// new category appeared.
		int newMaxId = 0;
		
		Log.e("STORE", "" + (System.currentTimeMillis() - startTime));
		for(StickerCate cate : cateAll) {
			if(!StickerUtils.isStickerDownloaded(cate)) {
				int cateId = cate.getId();
				
				boolean isShown = cateId <= shownMaxId;
					
				cate.setShown(isShown);
				
				unDonwloadedCates.add(cate);
				
				if(cateId > shownMaxId && cateId > newMaxId) {
					newMaxId = cateId;
				}
			}else if(!mDownloadedStickers.contains(cate)){
				mAlreadyHadStickers.add(cate);
			}
		}
		Log.e("STORE", "load time use is "+ (System.currentTimeMillis() - startTime));
		
		mLvStickerCate = (ListView) contentView.findViewById(R.id.lv_sticker_cate);
		// The empty view set below appears when every loaded category is already downloaded.
		mAdapter = new StickerStoreStickerCateAdapter(getActivity(), unDonwloadedCates);
		mLvStickerCate.setAdapter(mAdapter);
		mLvStickerCate.setEmptyView(contentView.findViewById(R.id.empty));
		
		mLvStickerCate.setOnItemClickListener(this);
		
		//这个地方需要重新设置一下最大的SHOWN ID
		if(newMaxId > shownMaxId) {
			// Written only when a higher id was seen, so the stored max never decreases.
			mStorepPreference.setMaxShownId(getActivity().getApplicationContext(), newMaxId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, //NOSONAR
			long id) { //NOSONAR
		// The adapter's getItem returns a StickerCate, so the cast holds for rows of this list.
		StickerCate cate = (StickerCate) parent.getAdapter().getItem(position);
		CatePreviewActivity.startActivityForResult(this, mType, cate, REQUEST_CODE_STICKER_PREVIEW);
		
		// Hides the badge in the tapped row at once, and marks the category shown so that a later
		// getView keeps it hidden.
		if(!cate.isShown()) {
			setStickerCateShown(view, cate);
			cate.setShown(true);
		}
	}
	
	/**
	 * Finds the badge by the tag that getView set for this category id; if the row is null or
	 * holds no such tag, nothing changes.
	 */
	private void setStickerCateShown(View convertView, StickerCate cate) {
		if(convertView != null) {
			Object tag = StickerStoreStickerCateAdapter.getNewStickerTag(cate.getId());
			View ivNew = convertView.findViewWithTag(tag);
			if(ivNew != null) {
				ivNew.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finishPage();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; a cancelled preview or manager page changes nothing.
		if(resultCode == Activity.RESULT_OK) {
			//如果是贴纸下载的回带
			if(REQUEST_CODE_STICKER_PREVIEW == requestCode) {
				StickerCate downloadedSticker = (StickerCate) data.getSerializableExtra("result_key_downloaded_sticker_cate");
				addStickerCates(downloadedSticker);
				
				// The host is told to confirm only when the preview asked to go back to the view
				// and the host implements the listener.
				if(data.hasExtra("result_key_back_to_view")) {
					if(mListener != null) {
						mListener.onStoreItemDownloadConfirmed();
					}
				}
			} else if (REQUEST_CODE_STICKER_MANAGER == requestCode) {
				@SuppressWarnings("unchecked")
				List<StickerCate> removedStickerCates = (List<StickerCate>) data.getSerializableExtra(RESULT_KEY_REMOVED_STICKER_CATES);
				Log.e("onActivityResult", "==" + removedStickerCates.toString());
				removeStickerCates(removedStickerCates);
			}
		}
	}
	
	/**
	 * Removed categories are recorded, dropped from this page's downloads and appended to the end
	 * of the store list.
	 */
	private void removeStickerCates(List<StickerCate> removedStickerCates) {
		mRemovedStickers.addAll(removedStickerCates);
		mDownloadedStickers.removeAll(removedStickerCates);
		
		if(mAdapter != null) {
			mAdapter.addStickerCates(removedStickerCates);
		}
	}
	
	/**
	 * The inverse of removeStickerCates: a downloaded category leaves the removed list and
	 * disappears from the store list.
	 */
	private void addStickerCates(StickerCate downloadedStickerCate) {
		mDownloadedStickers.add(0, downloadedStickerCate);
		mRemovedStickers.remove(downloadedStickerCate);
		
		if(mAdapter != null) {
			mAdapter.removeStickerCate(downloadedStickerCate);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContentView = null;
	}
	
	public void finishPage() {
		// Drops categories that were owned before the store loaded, so only downloads made on this
		// page are reported. Example: downloading A and then removing B gives RESULT_OK with both
		// keys; no changes gives RESULT_CANCELED.
		mDownloadedStickers.removeAll(mAlreadyHadStickers);
		
		int downloadedStickerCount = mDownloadedStickers.size();
		int removedStickerCount = mRemovedStickers.size();
		
		if(removedStickerCount <= 0 && downloadedStickerCount <= 0) {
			getActivity().setResult(Activity.RESULT_CANCELED);
		}else{
			Intent data = new Intent();
			
			if(downloadedStickerCount > 0) {
				data.putExtra(RESULT_KEY_DOWNLOADED_STICKERS, mDownloadedStickers);
			}
			
			if(removedStickerCount > 0) {
				data.putExtra(RESULT_KEY_REMOVED_STICKERS, mRemovedStickers);
			}
			
			getActivity().setResult(Activity.RESULT_OK, data);
		}
		
		// Stops pending image loads before the activity finishes.
		ImageLoader.getInstance().stop();
		
		getActivity().finish();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public interface OnStoreItemDownloadedListener {
		public void onStoreItemDownloadConfirmed();
	}
	
	/**
	 * List adapter over the undownloaded categories; it renders each row's preview, price and
	 * "new" badge.
	 */
	private static class StickerStoreStickerCateAdapter extends BaseAdapter{
		private DisplayImageOptions mOptions;
		private List<StickerCate> mCates;
		
		private LayoutInflater mInflater;
		
		private ImageLoader mImageLoader;
		
		private static final String TAG_NEW_STICKER_CATE = "tag_new_sticker_cate_";
		
		/**
		 * Builds the badge tag, e.g. id 14 gives "tag_new_sticker_cate_14"; findViewWithTag
		 * compares tags with equals, so a fresh string still matches.
		 */
		public static final Object getNewStickerTag(int cateId) {
			return TAG_NEW_STICKER_CATE + cateId;
		}
		
		public StickerStoreStickerCateAdapter(Context context,
				List<StickerCate> cates) {
			// Previews are cached on disk only, decoded as RGB_565 and downsampled by powers of
			// two; one loading drawable covers empty, failed and pending loads.
			mOptions = new DisplayImageOptions.Builder()
							.displayer(new BoundDisplayer())
							.cacheInMemory(false)
							.cacheOnDisc(true)
							.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.showImageForEmptyUri(R.drawable.com_st_sticker_cate_preview_loading)
							.showImageOnFail(R.drawable.com_st_sticker_cate_preview_loading)
							.showImageOnLoading(R.drawable.com_st_sticker_cate_preview_loading)
							.build();
			
			// Keeps the caller's list itself, so removeStickerCate and addStickerCates change that
			// same list.
			mCates = cates;
			mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.getInstance();
		}
		
		public void removeStickerCate(StickerCate downloadedSticker) {
			// Matches by equals and refreshes the list only when something was actually removed.
			boolean isRemoved = mCates.remove(downloadedSticker);
			
			if(isRemoved) {
				notifyDataSetChanged();
			}
		}
		
		public void addStickerCates(List<StickerCate> cates) {
			// Appends without checking for duplicates.
			mCates.addAll(cates);
			Log.e("onActivityResult", "==" + mCates.toString());
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mCates.size();
		}

		@Override
		public StickerCate getItem(int position) {
			return mCates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if(convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listitem_stickerstoreactivity_sticker_cate,
						parent, false);
			}
			
			StickerCate cate = getItem(position);
			
			ImageView ivPreview = (ImageView)convertView.findViewById(R.id.iv_preview);
			mImageLoader.displayImage(cate.getPreviewUrl(), ivPreview, mOptions);
			
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			tvPrice.setText(cate.getPrice());
			
			ImageView ivNew = (ImageView) convertView.findViewById(R.id.iv_new);
			// The tag and visibility are reset on every bind because a recycled row may have shown
			// another category.
			ivNew.setTag(getNewStickerTag(cate.getId()));
			int newVisibility = cate.isShown() ? View.GONE : View.VISIBLE;
			
			ivNew.setVisibility(newVisibility);
			
			return convertView;
		}
	}
}
