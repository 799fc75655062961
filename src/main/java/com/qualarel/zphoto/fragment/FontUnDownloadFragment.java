/*
 * Shows the server's fonts that are not on the device yet in a grid and downloads one per tap.
 * Font lists arrive through the ReqFontInterface callbacks of WebFontManager, and fonts removed
 * elsewhere come back through an EventBus event; both feed mList, which the adapter draws. Each
 * download is a StickerZipDownloadTask whose messages reach a Handler made for that font, and its
 * progress and outcome are written to MDownloadKeeping under the font's URL. getView reads that
 * status together with mTasks to choose between the download icon and the progress bar. A finished
 * zip is unpacked, saved to the database and handed to FontActivity.
 */
package com.qualarel.zphoto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.utils.DataSynEvent;
import com.qualarel.sticker.task.StickerZipDownloadTask;
import com.qualarel.sticker.utils.ZipUtils;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.activity.FontActivity;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.MDownInfo;
import com.qualarel.zphoto.db.DatabaseHelper;
import com.qualarel.zphoto.interfaces.ReqFontInterface;
import com.qualarel.zphoto.manager.FontCacheManager;
import com.qualarel.zphoto.manager.ImageloaderManager;
import com.qualarel.zphoto.manager.LocalFontManager;
import com.qualarel.zphoto.manager.MDownloadKeeping;
import com.qualarel.zphoto.manager.WebFontManager;
import com.qualarel.zphoto.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The font store: the server's fonts not downloaded yet. A tap downloads the font's zip, unpacks
 * it under the font folder, records the font as a downloaded text font and moves it to the
 * downloaded list of the host.
 */
public class FontUnDownloadFragment extends WatermarkGalleryFragment implements ReqFontInterface,
		AdapterView.OnItemClickListener {

	/**
	 * Codes handed to each task in setHandler; the task's Handler switches on them.
	 */
	private static final int MSG_WHAT_SUCCESS = 1;
	private static final int MSG_WHAT_FAILED = 2;
	private static final int MSG_WHAT_PROGRESS = 3;
	private static final int MSG_WHAT_CANCELED = 4;

	/**
	 * Held from the start, so the host can add fonts before the view exists.
	 */
	private final ArrayList<FontBean> mList = new ArrayList<FontBean>();
	/**
	 * Reads mList directly, so every change to mList is followed by notifyDataSetChanged.
	 */
	private final FontStoreAdapter mAdapter = new FontStoreAdapter();

	/**
	 * Running downloads by download key (the font's URL).
	 */
	private final Map<String, StickerZipDownloadTask> mTasks = new HashMap<String, StickerZipDownloadTask>();

	/**
	 * Taken from loadNoNewLayout in onCreateView and used only through showState, which checks
	 * loadNoNewLayout first.
	 */
	private TextView mStateText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so callbacks can arrive while no view exists;
		// showState and updateState then do nothing because loadNoNewLayout is still null.
		WebFontManager.instance().addFontInterface(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_font_download, container, false);
		initLoadNoNewView(fragView);
		mStateText = (TextView) loadNoNewLayout.findViewById(R.id.text);
		GridView gridView = (GridView) fragView.findViewById(R.id.listview_font_download);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		// A list already held is kept on screen while the request refreshes it; "loading" shows
		// only when there is nothing to show.
		if (mList.isEmpty()) {
			showState(R.string.loading);
		}
		// Answers at once with the list already loaded, or loads it from the server.
		WebFontManager.instance().request();
		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WebFontManager.instance().removeFontInterface(this);
		EventBus.getDefault().unregister(this);
		// Runs after unregistering, so no callback can add new work while the tasks are stopped.
		cancelAllDownTask();
	}

	/**
	 * Type 100: a font removed in the manager goes back into the store.
	 */
	public void onEventMainThread(DataSynEvent event) {
		// Every other event type is ignored here.
		if (event.getType() == 100) {
			addFontBean(event.getmFontBean());
		}
	}

	private void showState(int textRes) {
		if (loadNoNewLayout != null) {
			mStateText.setText(textRes);
			loadNoNewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateState() {
		if (loadNoNewLayout != null) {
			if (mList.isEmpty()) {
				showState(R.string.scrb_font_store_empty);
			} else {
				loadNoNewLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the given fonts, less the ones already downloaded.
	 */
	private void setFonts(ArrayList<FontBean> fontList) {
		// removeAll edits the caller's list in place and matches fonts by FontBean.equals; a null
		// local list removes nothing.
		ArrayList<FontBean> local = LocalFontManager.instance().getCustomFontBean(true);
		if (local != null) {
			fontList.removeAll(local);
		}
		mList.clear();
		mList.addAll(fontList);
		mAdapter.notifyDataSetChanged();
		updateState();
	}

	@Override
	public void reqFontSuccess(ArrayList<FontBean> fontList) {
		setFonts(fontList);
	}

	@Override
	public void reqFontCancel(ArrayList<FontBean> fontList) {
		// A cancelled request is handled like a success with whatever list it returns.
		setFonts(fontList);
	}

	@Override
	public void reqFontFail() {
		// A failure while fonts are already shown leaves them as they are.
		if (mList.isEmpty()) {
			showState(R.string.scrb_font_store_failed);
		}
	}

	/**
	 * Puts a font back into the store, e.g. after it was removed from the device.
	 */
	public void addFontBean(FontBean fontBean) {
		// Given back to WebFontManager even when it is already shown, so the manager's own list
		// holds it for the next request.
		WebFontManager.instance().addFont(fontBean);
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			updateState();
		}
	}

	/**
	 * True from startDownload until the task's success or failure message, or until
	 * cancelAllDownTask.
	 */
	public boolean hasDownTask() {
		return !mTasks.isEmpty();
	}

	/**
	 * Stops every running download; the partial files are deleted by the tasks.
	 */
	public void cancelAllDownTask() {
		for (Map.Entry<String, StickerZipDownloadTask> entry : mTasks.entrySet()) {
			entry.getValue().cancel();
			// The status store marks each cancelled URL as deleted, so its old progress is not
			// reused.
			MDownloadKeeping.getInstance().putItemStatus(
					new MDownInfo(entry.getKey(), MDownInfo.STATUS_TASK_ALREADY_DELETE));
		}
		// Cleared after the loop rather than removing entries inside it, which would change the
		// map during iteration.
		mTasks.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startDownload(mAdapter.getItem(position));
	}

	private static String getDownloadKey(FontBean fontBean) {
		return fontBean.getDownloadUrl();
	}

	private static String getZipPath(FontBean fontBean) {
		return Constants.FONT_PATH + fontBean.getId() + ".zip";
	}

	private void startDownload(final FontBean fontBean) {
		final String key = getDownloadKey(fontBean);
		// A font without a URL cannot be fetched, and a second tap on a font already downloading
		// is ignored because its URL is in mTasks.
		if (key == null || mTasks.containsKey(key)) {
			return;
		}
		StickerZipDownloadTask task;
		try {
			task = new StickerZipDownloadTask(key, getZipPath(fontBean), fontBean.getSize());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No task is stored, so the row keeps its download icon and the user can tap again.
			onDownloadFailed(fontBean);
			return;
		}
		// Created without a Looper, so it binds to the thread that tapped; onItemClick runs on the
		// main thread, which lets handleMessage touch the adapter.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_WHAT_PROGRESS:
						int written = (Integer) msg.obj;
						int total = fontBean.getSize();
						// Percent of the expected size, capped at 100: 512 of 2048 bytes gives 512
						// * 100 / 2048 = 25; the long product avoids int overflow on large files,
						// and a size of 0 shows 0.
						int progress = total > 0 ? Math.min(100, (int) (written * 100L / total)) : 0;
						MDownloadKeeping.getInstance().putItemStatus(
								new MDownInfo(key, MDownInfo.STATUS_DOWNING, progress, written, total));
						mAdapter.notifyDataSetChanged();
						break;
					case MSG_WHAT_SUCCESS:
						// Removed before onDownloaded so the row no longer counts as downloading
						// when the adapter redraws.
						mTasks.remove(key);
						onDownloaded(fontBean, (File) msg.obj);
						break;
					case MSG_WHAT_CANCELED:
						// cancelAllDownTask already dropped the task and recorded its status.
						break;
					case MSG_WHAT_FAILED:
						mTasks.remove(key);
						// The partial zip is removed so a retry starts from an empty file.
						new File(getZipPath(fontBean)).delete();
						onDownloadFailed(fontBean);
						break;
				}
			}
		};
		// The handler is set before startDownload so no message from the task can be missed.
		task.setHandler(handler, MSG_WHAT_SUCCESS, MSG_WHAT_FAILED, MSG_WHAT_PROGRESS, MSG_WHAT_CANCELED);
		mTasks.put(key, task);
		// Status and mTasks entry exist before the task starts, so the next redraw already shows
		// the progress bar at 0.
		MDownloadKeeping.getInstance().putItemStatus(new MDownInfo(key, MDownInfo.STATUS_DOWNING, 0, 0, fontBean.getSize()));
		mAdapter.notifyDataSetChanged();
		task.startDownload();
	}

	/**
	 * Unpacks the zip into the font's own folder and takes the first font file in it.
	 */
	private void onDownloaded(FontBean fontBean, File zipFile) {
		// Stays null when unzipping throws or the folder holds no .ttf or .otf file; either way
		// the download counts as failed.
		String fontPath = null;
		try {
			String dirPath = Constants.FONT_PATH + fontBean.getId();
			ZipUtils.unZipFiles(zipFile, dirPath);
			// Only the top level of the folder is searched, in the unsorted order listFiles
			// returns, and the first match wins.
			File[] files = new File(dirPath).listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName().toLowerCase(Locale.US);
					if (name.endsWith(".ttf") || name.endsWith(".otf")) {
						fontPath = file.getPath();
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The zip is deleted in every case; the unpacked folder stays even when no font was found
		// in it.
		zipFile.delete();
		if (fontPath == null) {
			onDownloadFailed(fontBean);
			return;
		}
		fontBean.setFilePath(fontPath);
		fontBean.setTextFont(true);
		fontBean.setDownload(true);
		fontBean.setStatus(0);
		fontBean.setDownloadTime(System.currentTimeMillis());
		// Stores the font as a downloaded text font with status 0, so the text font picker's
		// database query can include it.
		DatabaseHelper.getInstance(mActivity.getApplicationContext()).updateFont(fontBean);
		// The text font picker reloads the fonts from the database.
		FontCacheManager.getInstance().clearFontList();
		// Dropped from WebFontManager and from mList so neither the next request nor this grid
		// offers it again.
		WebFontManager.instance().removeFont(fontBean);
		MDownloadKeeping.getInstance().putItemStatus(
				new MDownInfo(getDownloadKey(fontBean), MDownInfo.STATUS_SUCCESS, fontPath));
		mList.remove(fontBean);
		mAdapter.notifyDataSetChanged();
		updateState();
		// Only a FontActivity host receives the font for its downloaded list; any other host gets
		// nothing.
		if (mActivity instanceof FontActivity) {
			((FontActivity) mActivity).addFontAlreadyDown(fontBean);
		}
	}

	private void onDownloadFailed(FontBean fontBean) {
		MDownloadKeeping.getInstance().putItemStatus(
				new MDownInfo(getDownloadKey(fontBean), MDownInfo.STATUS_DOWN_FAIL));
		mAdapter.notifyDataSetChanged();
		// Skipped while detached, when mActivity is null.
		if (mActivity != null) {
			ToastUtils.showToast(mActivity.getApplicationContext(), R.string.com_cyteto_sticker_download_failed,
					Toast.LENGTH_SHORT);
		}
	}

	private class FontStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FontBean getItem(int position) {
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
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_font_store,
						parent, false);
				holder = new ViewHolder();
				holder.fontImg = (ImageView) convertView.findViewById(R.id.listview_item_font_img);
				holder.download = convertView.findViewById(R.id.iv_font_download);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_font_download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FontBean fontBean = getItem(position);
			ImageloaderManager.getInstance().displayImage(fontBean.getPreviewUrl(), holder.fontImg);
			String key = getDownloadKey(fontBean);
			// The status holds the progress; mTasks alone decides whether the row is downloading,
			// so a status left from a failed or cancelled task shows the icon.
			MDownInfo info = key == null ? null : MDownloadKeeping.getInstance().getItemStatus(key);
			boolean downloading = key != null && mTasks.containsKey(key);
			holder.download.setVisibility(downloading ? View.GONE : View.VISIBLE);
			holder.progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
			// A reused row is reset to 0 when it is not downloading, so it never shows another
			// font's progress.
			holder.progress.setProgress(downloading && info != null ? info.progress : 0);
			return convertView;
		}

		private class ViewHolder {
			ImageView fontImg;
			View download;
			ProgressBar progress;
		}
	}
}
