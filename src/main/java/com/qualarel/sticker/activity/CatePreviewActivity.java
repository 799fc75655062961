/*
 * Shows one sticker category's preview image, loads its grid of preview image URLs, and downloads
 * and unpacks the category's zip when the user asks. Callers open it through a
 * startActivityForResult helper, which passes the category and a store type as extras. A
 * LoadStickerPreviewTask posts the category id to the shop and fills the grid through a
 * PreviewAdapter. The download button starts a StickerZipDownloadTask, and that task's messages
 * reach mDownloadHandler on the UI thread. On success the zip is unpacked into a per-category
 * directory and recorded in the database, and the page then returns the category as its result.
 */
package com.qualarel.sticker.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarel.moreapp.util.BoundDisplayer;
import com.qualarel.moreapp.util.DoPost;
import com.qualarel.sticker.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.task.StickerZipDownloadTask;
import com.qualarel.sticker.umeng.UmengUtils;
import com.qualarel.sticker.utils.ZipUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatePreviewActivity extends ActionBarActivity implements View.OnClickListener{
	private static final String PARAM_KEY_STORE_TYPE = "param_key_store_type";

	private static final String PARAM_KEY_STICKER_CATE = "param_key_sticker_cate";
	
	/**
	 * These codes are handed to the download task and matched in mDownloadHandler, whose switch
	 * acts on progress, failure and success.
	 */
	private static final int MSG_WHAT_DOWNLOAD_SUCCESS = 70000;
	private static final int MSG_WHAT_DOWNLOAD_FAILED = 70001;
	private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 70002;
	private static final int MSG_WHAT_DOWNLOAD_CANCELED = 70003;
	
	public static final String RESULT_KEY_DOWNLOADED_STICKER_CATE = "result_key_downloaded_sticker_cate";
	public static final String RESULT_KEY_BACK_TO_VIEW = "result_key_back_to_view";
	
	private StickerCate mCate;
	
	private FrameLayout mFrameProgressDownload;
	
	private ImageButton mIbDownload;
	
	private GridView mGvPreview;
	
	private ProgressBar mPbDownloadProgress;
	
	private TextView mTvProgress;
	
	private StickerZipDownloadTask mDownloadTask;
	
	/**
	 * Becomes true only after the unzip and the database update both succeed. From then on the
	 * download button closes the page with RESULT_OK, and so does a back press.
	 */
	private boolean isDownloadSucess = false;
	
	private LoadStickerPreviewTask mLoadTask;
	
	/**
	 * Zip path from the latest startDownload call; unZipFile reads it and extracts nothing when it
	 * is empty.
	 */
	private String mZipPath;
	
	/**
	 * Store type from the launching intent, defaulting to 1; it is used only for the UmengUtils
	 * download event.
	 */
	private int mStoreType;
	
	/**
	 * Each launcher stores the category and store type under the keys initData reads, so the
	 * result comes back to the caller with the given request code.
	 */
	public static final void startActivityForResult(Activity context, 
			int storeType, StickerCate cate, int requestCode){
		Intent intent = new Intent(context, CatePreviewActivity.class);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STICKER_CATE, cate);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STORE_TYPE, storeType);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static final void startActivityForResult(Fragment fragment, int storeType
			,StickerCate cate, int requestCode){
		Intent intent = new Intent(fragment.getActivity(), CatePreviewActivity.class);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STICKER_CATE, cate);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STORE_TYPE, storeType);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static final void startActivityForResult(android.support.v4.app.Fragment fragment, 
			int storeType, StickerCate cate, int requestCode){
		Intent intent = new Intent(fragment.getActivity(), CatePreviewActivity.class);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STICKER_CATE, cate);
		intent.putExtra(CatePreviewActivity.PARAM_KEY_STORE_TYPE, storeType);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData must set mCate before the action bar title, the views and the
		// preview load read it.
		setContentView(R.layout.activity_sticker_cate_preview);
		initData();
		initActionBar();
		initViews();
		startLoad();
	}

	private void initActionBar(){
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mCate.getName());
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	private void startLoad(){
		mLoadTask = new LoadStickerPreviewTask(mCate.getId());
		mLoadTask.execute();
	}
	
	private void initData(){
		mStoreType = getIntent().getIntExtra(PARAM_KEY_STORE_TYPE, 1);
		mCate = (StickerCate)getIntent().getSerializableExtra(PARAM_KEY_STICKER_CATE);
	}
	
	private void initViews(){
		DisplayImageOptions optsPreview = new DisplayImageOptions.Builder()
			.displayer(new BoundDisplayer()).build();
		ImageView ivCatePreview = (ImageView)findViewById(R.id.iv_cate_preview);
		ImageLoader.getInstance().displayImage(mCate.getPreviewUrl(), ivCatePreview, optsPreview);
		mIbDownload = (ImageButton)findViewById(R.id.ib_download);
		mIbDownload.setOnClickListener(this);
		mGvPreview = (GridView)findViewById(R.id.gv_previews);
		mPbDownloadProgress = (ProgressBar)findViewById(R.id.pb_download);
		// The bar's maximum is the category size, so the progress values the download task sends
		// are in the same units as getSize.
		mPbDownloadProgress.setMax((int)mCate.getSize());
		mFrameProgressDownload = (FrameLayout)findViewById(R.id.frame_progressbar_download);
		mTvProgress = (TextView)findViewById(R.id.tv_progerss);
	}

	@Override
	public void onClick(View v) {
		// Before success the button starts a download; after success the same button closes the
		// page with backToView set.
		if (v.getId() == R.id.ib_download) {
			if(!isDownloadSucess){
				try{
					startDownload();
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), 
							R.string.com_cyteto_sticker_sdcard_error, Toast.LENGTH_SHORT).show();
				}
			}else{
				finishPage(true);
			}
		}
	}
	
	/**
	 * true shows the button and makes the progress frame INVISIBLE, which keeps its layout space;
	 * false hides the button with GONE and shows the progress frame.
	 */
	private void showDownload(boolean isShow){
		final int progressVisibility = isShow? View.INVISIBLE : View.VISIBLE;
		final int buttonVisibility = isShow? View.VISIBLE : View.GONE;
		mFrameProgressDownload.setVisibility(progressVisibility);
		mIbDownload.setVisibility(buttonVisibility);
	}

	private void startDownload() throws FileNotFoundException{
		StringBuilder sbTargetPath = new StringBuilder();
		// The zip is written as store/<id>.zip, beside the store/<id> directory that unZipFile
		// later extracts into; for example, id 12 gives .../.sticker_app/store/12.zip.
		sbTargetPath.append(new File(Environment.getExternalStorageDirectory(), 
				".sticker_app/store").getPath())
			.append(File.separatorChar)
			.append(mCate.getId()).append(".zip");
		mZipPath = sbTargetPath.toString();
		mDownloadTask = new StickerZipDownloadTask(mCate.getDownloadUrl(), 
				mZipPath, (int)mCate.getSize());
		UmengUtils.Store.download(getApplicationContext(), mStoreType, mCate.getId()) ;
		mTvProgress.setText("0%");
		showDownload(false);
		mDownloadTask.setHandler(mDownloadHandler, MSG_WHAT_DOWNLOAD_SUCCESS, MSG_WHAT_DOWNLOAD_FAILED
				, MSG_WHAT_DOWNLOAD_PROGRESS, MSG_WHAT_DOWNLOAD_CANCELED);
		mDownloadTask.startDownload();
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so this Handler uses the main
	 * looper and its callbacks may touch views.
	 */
	private Handler mDownloadHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DOWNLOAD_PROGRESS:
				// msg.obj carries the downloaded amount as an Integer.
				CatePreviewActivity.this.setDownloadProgress((Integer)msg.obj);
				break;
			case MSG_WHAT_DOWNLOAD_FAILED:
				CatePreviewActivity.this.setDownloadFailed();
				break;
			case MSG_WHAT_DOWNLOAD_SUCCESS:
				CatePreviewActivity.this.setDownloadSuccess();
				break;
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running preview load and a running download are cancelled here.
		if(mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING){
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		if(isDownloading()){
			mDownloadTask.cancel();
		}
		// Drops any queued download messages so that none reach views after destruction.
		mDownloadHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Unzips first, and only if that succeeds are the button icon, the database row and the
	 * in-memory category updated, with looked cleared. An IOException, including a rejected zip
	 * entry, takes the failure path instead.
	 */
	private void setDownloadSuccess(){
		try{
			String dirPath = unZipFile();
			mIbDownload.setImageResource(R.drawable.com_cyteto_sticker_download_success);
			showDownload(true);
			long downloadTime = System.currentTimeMillis();
			DatabaseHelper helper = DatabaseHelper.getStickerDatabase(this);
			helper.setStickerDownloaded(mCate.getId(), dirPath, downloadTime);
			mCate.setStickerDirPath(dirPath);
			mCate.setDownloadTime(downloadTime);
			mCate.setLooked(false);
			isDownloadSucess = true;
		}catch(IOException e){
			e.printStackTrace();
			setDownloadFailed();
		}
	}
	
	private void setDownloadFailed(){
		Toast.makeText(getApplicationContext(), R.string.com_cyteto_sticker_download_failed, 
				Toast.LENGTH_SHORT).show();
		showDownload(true);
	}
	
	/**
	 * Returns null without extracting when no zip path is set or the file is missing. Otherwise it
	 * validates every entry, extracts into store/<id>, deletes the zip and returns that directory.
	 */
	private String unZipFile() throws IOException{
		String dirPath = null;
		if(TextUtils.isEmpty(mZipPath)){
			return dirPath;
		}
		
		File zipFile = new File(mZipPath);
		if(!zipFile.exists() || !zipFile.isFile()){
			return dirPath;
		}
		
		StringBuilder sbDirPath = new StringBuilder();
		sbDirPath.append(new File(Environment.getExternalStorageDirectory(), ".sticker_app/store"))
			.append(File.separatorChar).append(mCate.getId());
		
		dirPath = sbDirPath.toString();
		checkZipEntries(zipFile, dirPath);
		ZipUtils.unZipFiles(zipFile, dirPath);
		zipFile.delete();
		return dirPath;
	}
	
	/**
	 * Resolves each entry name against dirPath to a canonical path and throws IOException for any
	 * entry that is neither the base directory nor under it. For example, an entry ../x resolves
	 * beside the base and is rejected before anything is extracted. The ZipFile is closed on every
	 * path.
	 */
	private static void checkZipEntries(File zipFile, String dirPath) throws IOException{
		String baseDir = new File(dirPath).getCanonicalPath();
		// The trailing separator stops a sibling such as store/12abc from passing as a child of
		// store/12.
		String basePrefix = baseDir + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try{
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while(entries.hasMoreElements()){
				String name = entries.nextElement().getName();
				String path = new File(dirPath, name).getCanonicalPath();
				if(!path.equals(baseDir) && !path.startsWith(basePrefix)){
					throw new IOException("Invalid zip entry: " + name);
				}
			}
		}finally{
			zf.close();
		}
	}
	
	private void setDownloadProgress(Integer progress){
		if(progress != null){
			mTvProgress.setText(getPercentInt(progress) + "%");
			mPbDownloadProgress.setProgress(progress);
		}
	}
	
	/**
	 * Percentage of the category size, truncated toward zero; for example, 500 of 2000 gives 25.
	 */
	private int getPercentInt(float downloadedSize){
		return (int)(downloadedSize / mCate.getSize() * 100);
	}
	
	@Override
	public void onBackPressed() {
		// While a download runs, back asks for confirmation instead of leaving.
		if(isDownloading()){
			showCancelDownloadTaskDialog();
		}
		else{
			finishPage(false);
		}
	}
	
	private boolean isDownloading(){
		return mDownloadTask != null && mDownloadTask.isDownloading();
	}
	
	private void showCancelDownloadTaskDialog(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Checked again because the download may have ended while the dialog was open.
					if(isDownloading()){
						mDownloadTask.cancel();
						finishPage(false);
					}
					break;
				}
				dialog.dismiss();
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog_Light_STICKER)
				.setPositiveButton(R.string.com_cyteto_sticker_cancel_download, listener)
				.setNegativeButton(R.string.com_cyteto_sticker_still_download, listener)
				.setMessage(R.string.com_cyteto_sticker_msg_cancel_download)
				.create();
		dialog.show();
	}
	
	/**
	 * Sends RESULT_OK with the category only after a successful download, and puts the backToView
	 * extra only when it is true; otherwise it sends RESULT_CANCELED.
	 */
	private void finishPage(boolean backToView){
		if(isDownloadSucess){
			Intent data = new Intent();
			data.putExtra(RESULT_KEY_DOWNLOADED_STICKER_CATE, mCate);
			if(backToView){
				data.putExtra(RESULT_KEY_BACK_TO_VIEW, backToView);
			}
			setResult(RESULT_OK, data);
		}else{
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through the same back handling, including the cancel prompt.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the preview image URLs for one category id off the main thread and hands them to the
	 * grid.
	 */
	class LoadStickerPreviewTask extends AsyncTask<Void, Void, String[]>{
		
		private int mCateId;
		
		public LoadStickerPreviewTask(int cateId){
			super();
			this.mCateId = cateId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			JSONObject jsonParams = new JSONObject();
			String[] result = null;
			try {
				jsonParams.put("stickerId", mCateId);
				String response = DoPost.doPost("http://sticker-shop.example/shop/stickerSec.do", jsonParams.toString());
				Log.e("Dopost",response);
				JSONObject jsonResponse = new JSONObject(response);
				// Only state 10000 yields URLs. Any other state, or any exception while posting or
				// parsing, returns null and leaves the grid without an adapter.
				if(jsonResponse.getInt("state") == 10000){
					JSONArray arrayUrls = jsonResponse.getJSONArray("list");
					result = new String[arrayUrls.length()];
					for(int i = 0; i < result.length; i++){
						// Each list element must be an object holding a url string, or parsing
						// stops and null is returned.
						result[i] = arrayUrls.getJSONObject(i).getString("url");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if(result != null){
				mGvPreview.setAdapter(new PreviewAdapter(CatePreviewActivity.this, result));
			}
		}
	}
	
	class PreviewAdapter extends BaseAdapter{
		private String[] mPaths;
		
		private LayoutInflater mInflater;
		private ImageLoader mImageLoader;
		private DisplayImageOptions mImageOptions;
		
		public PreviewAdapter(Context context, String[] paths){
			super();
			// Copies the array so that later changes to the caller's array don't alter the grid.
			this.mPaths = Arrays.copyOf(paths, paths.length);
			this.mInflater = LayoutInflater.from(context);
			this.mImageLoader = ImageLoader.getInstance();
			this.mImageOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.showImageForEmptyUri(R.drawable.com_st_sticker_sticker_loading)
					.showImageOnFail(R.drawable.com_st_sticker_sticker_loading)
					.showImageOnLoading(R.drawable.com_st_sticker_sticker_loading)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		
		@Override
		public int getCount() {
			return mPaths.length;
		}

		@Override
		public String getItem(int position) {
			return mPaths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; only the image is rebound for the new position.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.griditem_sticker_preview, parent, false);
			}
			ImageView ivPreview = (ImageView)convertView.findViewById(R.id.iv_preview);
			mImageLoader.displayImage(getItem(position), ivPreview, mImageOptions);
			return convertView;
		}
	}
}
