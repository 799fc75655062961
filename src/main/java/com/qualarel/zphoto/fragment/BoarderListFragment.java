/*
 * Shows the border choices in a horizontal list and forwards each tap to the host activity, which
 * must implement OnBoarderSelectedListener. Items come from AbsBoarder.getDefaultBoarders. Id 0
 * triggers color picking, -1 removal, and any other id selects the border itself. Preview bitmaps
 * are read from assets, only for packaged borders, through the AssetManager fetched in onCreate.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.boarder.AbsBoarder;
import com.qualarel.zphoto.interfaces.OnBoarderSelectedListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 该Fragment中不包含边框Fragment tab
 * 
 */
public class BoarderListFragment extends Fragment {

	/**
	 * Fetched in onCreate, so previews can only load after the fragment is created.
	 */
	private AssetManager mAssetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAssetManager = getActivity().getAssets();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated layout root is itself the HListView and becomes the fragment's view.
		HListView listView = (HListView) inflater.inflate(R.layout.listview_operation, container, false);
		initListView(listView);
		return listView;
	}

	private void initListView(HListView listView) {
		listView.setAdapter(new BoarderAdapter(getActivity(), AbsBoarder.getDefaultBoarders(getActivity())));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The host activity is cast to OnBoarderSelectedListener on every tap, so it must
				// implement it.
				AbsBoarder boarder = (AbsBoarder) parent.getAdapter().getItem(position);
				int boarderId = boarder.getBoarderId();
				if (boarderId == 0) {// 颜色选取
					((OnBoarderSelectedListener) getActivity()).onBoarderColorPickSelected();
				} else if (boarderId == -1) {// 无边框
					((OnBoarderSelectedListener) getActivity()).onBoarderRemove();
				} else {// 普通边框
					((OnBoarderSelectedListener) getActivity()).onImageBoarderSelected(boarder);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	class BoarderAdapter extends AbsNameIconAdapter {

		/**
		 * Array from getDefaultBoarders; its order decides which rows get the fixed icons in
		 * getIconResId.
		 */
		private AbsBoarder[] boarders;

		public BoarderAdapter(Context context, AbsBoarder[] boarders) {
			super(context);
			this.boarders = boarders;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		@Override
		public int getCount() {
			return boarders.length;
		}

		@Override
		public AbsBoarder getItem(int position) {
			return boarders[position];
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getBoarderId();
		}

		@Override
		public String getName(int position) {
			// Rows carry no name text.
			return null;
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			AbsBoarder boarder = getItem(position);
			Bitmap previewBitmap = null;
			// Borders without a preview path get no bitmap icon.
			if (!TextUtils.isEmpty(boarder.getPreviewPath())) {
				previewBitmap = loadPreviewBitmap(boarder);
			}
			return previewBitmap;
		}

		private Bitmap loadPreviewBitmap(AbsBoarder boarder) {
			Bitmap preview = null;
			// Non-packaged borders get no preview here. Packaged ones are decoded from assets; an
			// IOException is logged and yields null, and the stream is closed in finally.
			if (boarder.isPackaged()) {
				InputStream in = null;
				try {
					in = mAssetManager.open(boarder.getPreviewPath());
					preview = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return preview;
		}

		@Override
		public int getIconResId(int position) {
			// Rows 0 and 1 get fixed drawables by position; every other row gets -1.
			int resId = -1;
			if (position == 0) {
				resId = R.drawable.listitem_bg_default;
			} else if (position == 1) {
				resId = R.drawable.listitem_bg_color;
			}
			return resId;
		}
	}
}
