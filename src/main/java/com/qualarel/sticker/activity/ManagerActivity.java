/*
 * Lists the downloaded sticker categories of one type and lets the user delete them. The type
 * comes from the intent; initViews loads that type's categories from the database and keeps those
 * whose files StickerUtils confirms. Each row's remove button carries its category as a tag.
 * Confirming the dialog deletes the files, clears the database flag, drops the row and records the
 * category. Leaving by back or the up arrow returns the removed categories, or RESULT_CANCELED
 * when none were removed.
 */
package com.qualarel.sticker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualarel.moreapp.util.BoundDisplayer;
import com.qualarel.sticker.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.db.DatabaseHelper;
import com.qualarel.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends ActionBarActivity{
	public static final String PARAM_KEY_TYPE = "type";
	private ListView mLvStickerDownloaded;
	
	public static final String RESULT_KEY_REMOVED_STICKER_CATES = "result_key_removed_sticker_cates";
	
	private int mType;
	
	/**
	 * Collects removed categories in removal order for finishPage to send back.
	 */
	private ArrayList<StickerCate> mRemovedStickers = new ArrayList<StickerCate>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_manager);
		// The type defaults to 1 when the caller didn't supply one.
		mType = getIntent().getIntExtra(PARAM_KEY_TYPE, 1);
		initActionBar();
		initViews();
	}
	
	private void initActionBar(){
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.com_cyteto_sticker_page_title_manager);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private void initViews(){
		mLvStickerDownloaded = (ListView)findViewById(R.id.lv_sticker_downloaded);
		DatabaseHelper helper = DatabaseHelper.getStickerDatabase(this);
		List<StickerCate> allCates = helper.getDownloadedStickerCatesByType(mType);
        List<StickerCate> cates = new ArrayList<StickerCate>();
        for(StickerCate cate : allCates){
        	// Database rows whose files aren't confirmed are skipped; the rows that are kept are
        	// marked shown.
        	if(StickerUtils.isStickerDownloaded(cate)){
        		cate.setShown(true);
        		cates.add(cate);
            }
        }
		mLvStickerDownloaded.setAdapter(new DownloadedStickerAdapter(this, cates));
		// The empty view takes over once every category has been removed.
		mLvStickerDownloaded.setEmptyView(findViewById(R.id.empty));
	}

	/**
	 * Deletes the directory's direct children and then the directory. The database flag is cleared
	 * and the row removed even when the directory no longer exists.
	 */
	private void removeStickerCate(StickerCate cate){
		File file = new File(cate.getStickerDirPath());
		if(file.exists() && file.isDirectory()){
			File[] childFiles = file.listFiles();
			if(childFiles != null && childFiles.length > 0){
				for(File child : childFiles){
					child.delete();
				}
			}
			file.delete();
		}
		DatabaseHelper helper = DatabaseHelper.getStickerDatabase(this);
		helper.setStickerUnDownloaded(cate.getId());
		
		((DownloadedStickerAdapter)mLvStickerDownloaded.getAdapter()).removeStickerCate(cate);
		mRemovedStickers.add(cate);
	}
	
	private void showRemoveStickerDialog(final StickerCate cate){
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which) {
	                    case DialogInterface.BUTTON_POSITIVE:
	                        removeStickerCate(cate);
	                        break;
	                }
	                dialog.dismiss();
	            }
	        };
	        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog_Light_STICKER)
	                .setMessage(R.string.com_cyteto_sticker_msg_remove_sticker)
	                .setPositiveButton(R.string.com_cyteto_sticker_confirm_remove_sticker, listener)
	                .setNegativeButton(R.string.com_cyteto_sticker_cancel_remove_sticker, listener)
	                .create();
	        dialog.show();
	    }
	
	private void finishPage(){
        if(mRemovedStickers.size() > 0){
            Intent data = new Intent();
            // The list goes in as a Serializable extra, the same way StickerCate is read with
            // getSerializableExtra by the preview page.
            data.putExtra(RESULT_KEY_REMOVED_STICKER_CATES, mRemovedStickers);
            setResult(RESULT_OK, data);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }
	
	@Override
	public void onBackPressed() {
		finishPage();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Holds the list ManagerActivity built rather than a copy, so removals change that list
	 * directly.
	 */
	class DownloadedStickerAdapter extends BaseAdapter implements View.OnClickListener{
        private List<StickerCate> mCates;
        private LayoutInflater mInflater;
        private ImageLoader mImageloLoader;
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .displayer(new BoundDisplayer())
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnFail(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnLoading(R.drawable.com_st_sticker_cate_preview_loading)
                .build();

        public DownloadedStickerAdapter(Context context, List<StickerCate> cates){
            super();
            this.mCates = cates;
            this.mInflater = LayoutInflater.from(context);
            this.mImageloLoader = ImageLoader.getInstance();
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
            // The row id is the category id, not the position.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.listitem_downloaded_sticker_cate, parent, false);
            }
            StickerCate cate = getItem(position);
            ImageView ivPreview = (ImageView)convertView.findViewById(R.id.iv_preview);
            mImageloLoader.displayImage(cate.getPreviewUrl(), ivPreview, mOptions);
            ImageButton ibDelete = (ImageButton)convertView.findViewById(R.id.ib_remove);
            // The adapter itself is the listener, and the tag, reset on every getView, tells it
            // which category a recycled row now shows.
            ibDelete.setOnClickListener(this);
            ibDelete.setTag(cate);
            return convertView;
        }
        
        public void removeStickerCate(StickerCate cate){
        	// Refreshes the list only when the category was actually present and removed.
        	if(this.mCates.remove(cate)){
        		notifyDataSetChanged();
        	}
        }

		@Override
		public void onClick(View v) {
			ManagerActivity.this.showRemoveStickerDialog((StickerCate)v.getTag());
		}
    }
}
