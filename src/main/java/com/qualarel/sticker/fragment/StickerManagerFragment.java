/*
 * Lists the downloaded sticker categories of one type and lets the user delete them, recording
 * each deletion for the calling activity. initViews reads the type from the arguments, asks
 * DatabaseHelper for the downloaded categories of that type, and keeps only those StickerUtils
 * still finds on disk. Each row's delete button carries its StickerCate as a tag, and a click
 * opens a confirmation dialog. Confirming deletes the category's files, clears its download flag
 * in the database, drops it from the adapter and adds it to mRemovedStickers. The host activity
 * calls finishPage to return that list as the activity result.
 */
package com.qualarel.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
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

public class StickerManagerFragment extends Fragment {
    /**
     * Key for the int sticker type that initViews reads.
     */
    public static final String PARAM_KEY_TYPE = "type";//贴纸类型
    private ListView mLvStickerDownloaded;
    /**
     * Categories deleted while the page is open; if the list is not empty, finishPage returns it
     * with RESULT_OK.
     */
    private ArrayList<StickerCate> mRemovedStickers = new ArrayList<>();
    private int mType;

    /**
     * initViews reads the type from these arguments, so the fragment must be created through this
     * method.
     */
    public static StickerManagerFragment getFragmentIntence(int type){
        StickerManagerFragment mRlt = new StickerManagerFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY_TYPE, type);
        mRlt.setArguments(args);
        return mRlt;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mRlt = inflater.inflate(R.layout.activity_sticker_manager,null);
        initViews(mRlt);
        return mRlt;
    }
    private void initViews(View mContent) {
        mType = getArguments().getInt(PARAM_KEY_TYPE);

        mLvStickerDownloaded = (ListView) mContent.findViewById(R.id.lv_sticker_downloaded);
        DatabaseHelper mDb = DatabaseHelper.getStickerDatabase(getActivity());
        List<StickerCate> mCatesAll = mDb.getDownloadedStickerCatesByType(mType);
        //过滤不可用贴纸
        List<StickerCate> mCates = new ArrayList<StickerCate>();
        // The database flag is not enough on its own: a category is listed only if StickerUtils
        // also reports it downloaded, and each listed one is marked shown.
        for(StickerCate cate : mCatesAll){
            if (StickerUtils.isStickerDownloaded(cate)) {
                cate.setShown(true);
                mCates.add(cate);
            }
        }
        mLvStickerDownloaded.setAdapter(new DownloadedStickerAdapter(getActivity(),mCates));
        mLvStickerDownloaded.setEmptyView(mContent.findViewById(R.id.empty));
    }

    class DownloadedStickerAdapter extends BaseAdapter implements View.OnClickListener{
        private List<StickerCate> mCates;
        private LayoutInflater mInflater;
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .displayer(new BoundDisplayer())
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnFail(R.drawable.com_st_sticker_cate_preview_loading)
                .showImageOnLoading(R.drawable.com_st_sticker_cate_preview_loading).build();
        private ImageLoader mImageloLoader;

        public DownloadedStickerAdapter(Context mContext, List<StickerCate> mCates){
            this.mCates = mCates;
            mInflater = LayoutInflater.from(mContext);
            mImageloLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return mCates.size();
        }

        @Override
        public StickerCate getItem(int pos) {
            return mCates.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row id is the category's database id.
            return getItem(pos).getId();
        }

        @Override
        public View getView(int pos, View mRlt, ViewGroup mParent) {
            if (mRlt == null){
                mRlt = mInflater.inflate(R.layout.listitem_downloaded_sticker_cate,mParent,false);
            }
            StickerCate mCate = getItem(pos);
            ImageView mIvPreview = (ImageView) mRlt.findViewById(R.id.iv_preview);
            mImageloLoader.displayImage(mCate.getPreviewUrl(), mIvPreview,mOptions);

            ImageButton mIbDelete = (ImageButton)mRlt.findViewById(R.id.ib_remove);
            // The adapter itself is the single listener for every row. The tag set next tells
            // onClick which category the button belongs to, and it is set again on each bind
            // because rows are recycled.
            mIbDelete.setOnClickListener(this);
            mIbDelete.setTag(mCate);
            return mRlt;
        }

        public void removeStickerCate(StickerCate mCate){
            // List.remove matches by equals and removes only the first match; the list is redrawn
            // only when an item was actually removed.
            boolean removed = mCates.remove(mCate);
            if (removed){
                notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(View v) {
            showRemoveStickerDialog((StickerCate) v.getTag());
        }
    }

    /**
     * Runs only after the user confirms in the dialog. It removes the files first, then updates
     * the database, the adapter and the removal record, in that order.
     */
    private void removeStickerCate(final StickerCate cate){
        //删除已下载贴纸及贴图分类目录
        File dir = new File(cate.getStickerDirPath());
        // Deletes the directory's direct children before the directory itself, since File.delete
        // removes a directory only when it is empty.
        if (dir.exists() && dir.isDirectory()) {
            File[] childFiles = dir.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File f: childFiles) {
                    f.delete();
                }
            }
            dir.delete();
        }

        //在sticker表中将下载状态置为false
        DatabaseHelper mDb = DatabaseHelper.getStickerDatabase(getActivity());
        // Clears the download flag by category id, so later queries for downloaded categories no
        // longer return this one.
        mDb.setStickerUnDownloaded(cate.getId());

        DownloadedStickerAdapter mAdapter = (DownloadedStickerAdapter) mLvStickerDownloaded
                .getAdapter();
        mAdapter.removeStickerCate(cate);

        // Recorded only after the list and the database have been updated, so that finishPage can
        // report it.
        mRemovedStickers.add(cate);
    }


    private void showRemoveStickerDialog(final StickerCate cate) {
        DialogInterface.OnClickListener mOnclickLisenter = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener: only the positive button deletes, and the
                // dialog is dismissed whichever button was pressed.
                switch(which){
                    case DialogInterface.BUTTON_POSITIVE:
                        removeStickerCate(cate);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        AlertDialog mMsgDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Light_STICKER)
                .setMessage(R.string.com_cyteto_sticker_msg_remove_sticker)
                .setPositiveButton(R.string.com_cyteto_sticker_confirm_remove_sticker,mOnclickLisenter)
                .setNegativeButton(R.string.com_cyteto_sticker_cancel_remove_sticker,mOnclickLisenter)
                .create();
        mMsgDialog.show();
    }

    /**
     * The host activity calls this to close the page. With at least one removal, it returns
     * RESULT_OK and the removed categories under "result_key_removed_sticker_cates"; with none, it
     * returns RESULT_CANCELED.
     */
    public void finishPage(Activity activity){
        if (mRemovedStickers.size() > 0) {
            Intent mResultData = new Intent();
            mResultData.putExtra("result_key_removed_sticker_cates",mRemovedStickers);
            activity.setResult(Activity.RESULT_OK, mResultData);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
