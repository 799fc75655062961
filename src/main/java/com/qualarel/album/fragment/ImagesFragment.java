/*
 * Shows a grid of images and reports taps to the host activity. onCreate copies the image list
 * from the arguments into an adapter. onCreateView binds that adapter to a GridView that pauses
 * image loading during flings. onItemClick passes the tapped MediaData and its view to
 * OnImageSelectedListener when the activity implements it, and the action bar's Up item is
 * reported as a cancel.
 */
package com.qualarel.album.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ImagesFragment extends Fragment implements AdapterView.OnItemClickListener{

	public static final String ARGUMENT_KEY_IMAGES = "key_images";
	public static final String ARGUMENT_KEY_DIR_NAME = "key_dirname";
	private OnImageSelectedListener mListener;
	private ImageAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener comes only from the host activity; with any other host, taps and Up are
		// ignored.
		if (getActivity() instanceof OnImageSelectedListener) {
			mListener = (OnImageSelectedListener) getActivity();
		}
		
		Bundle argus = getArguments();
		// The arguments are required and must hold the image list; the adapter's addAll fails if
		// the list is missing.
		ArrayList<MediaData> images = (ArrayList<MediaData>) argus.getSerializable(ARGUMENT_KEY_IMAGES);
		argus.getString(ARGUMENT_KEY_DIR_NAME);
		mAdapter = new ImageAdapter(getActivity(), images);
		
	}
	
	/**
	 * Shows the Up arrow and the given title on the support action bar or the platform one,
	 * depending on the activity type; setHasOptionsMenu lets this fragment receive
	 * onOptionsItemSelected.
	 */
	private void initActionBar(String title) {
		setHasOptionsMenu(true);
		if (getActivity() instanceof ActionBarActivity) {
			 ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
			 ab.setDisplayHomeAsUpEnabled(true);
			 ab.setDisplayShowHomeEnabled(false);
			 ab.setDisplayUseLogoEnabled(false);
			 ab.setTitle(title);
		} else {
			android.app.ActionBar ab = getActivity().getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayUseLogoEnabled(false);
			ab.setTitle(title);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mListener!=null) {
			switch (item.getItemId()) {
			case android.R.id.home:
				mListener.onImageSelectedCancel();
				break;
			}
		}
		// The super result is returned even after Up is handled.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gvImages = (GridView) inflater.inflate(R.layout.fragment_images, container, false);
        // The two flags keep loading running during touch scrolling and pause it during flings.
        gvImages.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		gvImages.setAdapter(mAdapter);
		gvImages.setOnItemClickListener(this);
		return gvImages;
	}
	
	class ImageAdapter extends BaseAdapter {

		/**
		 * The adapter keeps its own copy, so later changes to the argument list do not show in the
		 * grid.
		 */
		private List<MediaData> images = new ArrayList<MediaData>();
		
		public ImageAdapter(Context context, List<MediaData> images) {
			this.images.addAll(images);
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public MediaData getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the media file id, not from the position.
			return images.get(position).getFileId();
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Recycled cells are reused; the load runs on every bind, so a reused cell shows its
			// new item.
			if (contentView == null) {
				contentView = getActivity().getLayoutInflater().inflate(R.layout.griditem_images, parent, false);
			}
			ImageView ivImage = (ImageView) contentView.findViewById(R.id.iv_griditem_images);
			// Loads at a 200x200 target size, with the launcher icon passed for both drawable
			// arguments.
			ImageLoaderHelper.getInstance().displayLocalImage(getItem(position).getPath(), ivImage, new ImageSize(200, 200),
					com.cyteto.adnew.R.drawable.ic_launcher,com.cyteto.adnew.R.drawable.ic_launcher);
			return contentView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener!=null) {
			MediaData data = mAdapter.getItem(position);
			mListener.onImageSelected(data, view);
		}
	}

	public interface OnImageSelectedListener {
		void onImageSelected(MediaData image, View view);
		void onImageSelectedCancel();
	}
}
