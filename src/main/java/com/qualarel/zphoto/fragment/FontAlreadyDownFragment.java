/*
 * Shows the custom fonts the device already holds as a grid of preview images, each with a delete
 * button, plus an empty-state layout when there are none. onCreateView sets up the inherited
 * empty-state view with the font_down_fail text, attaches the adapter and loads the list from
 * LocalFontManager in one pass. mList is the single list behind the adapter, shared by setList,
 * addFontBean and the delete handler. Deleting asks for confirmation, then removes the font from
 * the list and from LocalFontManager and posts a DataSynEvent carrying that font on the default
 * EventBus.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.utils.DataSynEvent;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.manager.ImageloaderManager;
import com.qualarel.zphoto.manager.LocalFontManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 已下载的字体图片列表
 */

public class FontAlreadyDownFragment extends WatermarkGalleryFragment {

	public static final String PARAM_KEY_TYPE = "type";
	/**
	 * Starts empty and is replaced by the manager's list in setList; after that, adds and deletes
	 * change that same list object.
	 */
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();

	private FontDownloadAdapter mAdapter;

	private GridView mGridView;

	public static FontAlreadyDownFragment getFragmentIntence(int type) {
		FontAlreadyDownFragment fragment = new FontAlreadyDownFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(PARAM_KEY_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, so the grid and addFontBean always find an adapter
		// once onCreate has run.
		mAdapter = new FontDownloadAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragView = inflater.inflate(R.layout.fragment_font_download,
				container, false);
		// initLoadNoNewView comes from the superclass and must run before loadNoNewLayout is used
		// on the next line.
		initLoadNoNewView(fragView);
		TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getResources().getString(R.string.font_down_fail));
		mGridView = (GridView) fragView
				.findViewById(R.id.listview_font_download);
		mGridView.setAdapter(mAdapter);
		setFontBean();
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void setFontBean() {
		ArrayList<FontBean> result = LocalFontManager.instance()
				.getCustomFontBean(true);
		// A null or empty result shows the empty-state layout and leaves the adapter's current
		// list untouched.
		if (result != null && result.size() != 0) {
			loadNoNewLayout.setVisibility(View.GONE);
			Log.e("fontAlread", "====" + result.toString());
			mAdapter.setList(result);
		} else {
			loadNoNewLayout.setVisibility(View.VISIBLE);
		}
	}

	public void addFontBean(FontBean fontBean) {
		// contains relies on FontBean.equals, so a font already in the list is not added twice.
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			// loadNoNewLayout is null until onCreateView has run, hence the check.
			if (loadNoNewLayout != null)
				loadNoNewLayout.setVisibility(View.GONE);
		}
	}

	private class FontDownloadAdapter extends BaseAdapter {

		public FontDownloadAdapter() {
		}

		public void setList(ArrayList<FontBean> list) {
			// A null list is ignored and the previous contents stay.
			if (list != null) {
				mList = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.listview_font_download_item, parent, false);
				holder.fontImg = (ImageView) convertView
						.findViewById(R.id.listview_item_font_img);
				holder.delete = (ImageButton) convertView
						.findViewById(R.id.listview_item_font_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FontBean fontBean = mList.get(position);
			ImageloaderManager.getInstance().displayImage(
					fontBean.getPreviewUrl(), holder.fontImg);
			// The listener is set on every bind, not only when the row is created, so a recycled
			// row deletes the font it currently shows.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = getString(R.string.font_delete_dialog_msg);
					String pos = getString(R.string.dialog_sure);
					String neg = getString(R.string.dialog_cancel);
					new AlertDialog.Builder(mActivity, R.style.AlertDialog_Light)
							.setMessage(msg)
							.setPositiveButton(pos,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The font leaves the visible list first, then
											// LocalFontManager, and only then is the event posted.
											mList.remove(fontBean);
											FontDownloadAdapter.this
													.notifyDataSetChanged();
											if (mList.size() == 0) {
												loadNoNewLayout
														.setVisibility(View.VISIBLE);
											}
											LocalFontManager.instance()
													.removeFont(fontBean);
											EventBus.getDefault().post(
                                                    new DataSynEvent(
                                                            100, fontBean));
										}
									})
							.setNegativeButton(neg,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView fontImg;
			ImageButton delete;
		}

	}

	private class LoadFontTask extends
			AsyncTask<Void, Void, ArrayList<FontBean>> {

		@Override
		protected ArrayList<FontBean> doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<FontBean> result) {
			// onPostExecute runs on the UI thread, so it may change views; it follows the same
			// rule as setFontBean: a non-empty result fills the adapter, anything else shows the
			// empty state.
			if (result != null && result.size() != 0) {
				loadNoNewLayout.setVisibility(View.GONE);
				Log.e("fontAlread", "====" + result.toString());
				mAdapter.setList(result);
			} else {
				loadNoNewLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

}
