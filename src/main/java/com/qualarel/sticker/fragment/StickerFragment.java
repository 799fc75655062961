/*
 * Shows stickers stored as local files in a grid and reports the tapped file path to the host
 * activity. One factory lists a downloaded category's directory and leaves out its preview.jpg;
 * the other takes the paths directly. Both put the path array into the arguments. onCreateView
 * reads that array into StickerAdapter, which adds a file URI prefix and loads each file with
 * Universal Image Loader. A tap passes the stored path, without the prefix, to a host that
 * implements OnStickerSelectedListener.
 */
package com.qualarel.sticker.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualarel.sticker.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.fragment.inf.OnStickerSelectedListener;
import com.qualarel.sticker.utils.StickerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * 显示网络贴纸
 * @see #getInstance(StickerCate)
 * @see #getInstance(String[])
 */
public class StickerFragment extends Fragment implements AdapterView.OnItemClickListener {
    //Optional, 保存贴纸文件路径
    private static final String PARAM_KEY_STICKERS = "param_key_stickers";
    //Optional,实现OnStickerSelectedListener接口以获取贴纸文件路径。
    private OnStickerSelectedListener mListener;

    /**
     * Returns null when StickerUtils reports that the category is not downloaded, so callers must
     * check the result before using the fragment.
     */
    public static final Fragment getInstance(StickerCate cate){
        Fragment mRlt = null;
        if (StickerUtils.isStickerDownloaded(cate)) {
            File dirSticker = new File(cate.getStickerDirPath());
            File fPreivew = new File(dirSticker,"preview.jpg");
            File[] stickers = dirSticker.listFiles();
            String[] mStickers;
            // When preview.jpg exists, the array is one slot shorter because the loop below leaves
            // that file out. For example, a directory of five files that includes the preview
            // gives four paths, filled at pos 0 to 3.
            if (fPreivew.exists()) {
                mStickers = new String[stickers.length - 1];
            } else {
                mStickers = new String[stickers.length];
            }
            int pos = 0;
            for (int i = 0; i < stickers.length; i++) {
                File file = stickers[i];
                //filter preview
                String filePath = file.getPath();
                // listFiles builds its entries from the same directory File, so the entry for the
                // preview compares equal to fPreivew and is skipped.
                if (!fPreivew.equals(file)) {
                    mStickers[pos] = filePath;
                    pos++;
                }
            }

            Bundle argument = new Bundle();
            argument.putStringArray(PARAM_KEY_STICKERS,mStickers);
            mRlt = new StickerFragment();
            mRlt.setArguments(argument);
        }
        return mRlt;
    }

    public static final Fragment getInstance(String[] stickers){
        Bundle argument = new Bundle();
        argument.putStringArray(PARAM_KEY_STICKERS,stickers);
        Fragment mFragment = new StickerFragment();
        mFragment.setArguments(argument);
        return mFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set only when the host activity implements the interface; otherwise taps
        // do nothing.
        if (getActivity() instanceof OnStickerSelectedListener){
            mListener = (OnStickerSelectedListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContent = inflater.inflate(R.layout.fragment_stickers, container, false);
        GridView mGvStickers = (GridView) mContent.findViewById(R.id.gv_stickers);
        mGvStickers.setOnItemClickListener(this);

        // The arguments come from one of the getInstance factories, so the fragment has to be
        // created through them.
        final String[] stickers = getArguments().getStringArray(PARAM_KEY_STICKERS);
        mGvStickers.setAdapter(new StickerAdapter(getActivity(),stickers));
        mGvStickers.setEmptyView(mContent.findViewById(R.id.empty));
        return mContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String sticker = (String) parent.getAdapter().getItem(position);
        if(mListener != null) {
            // The listener receives the plain stored path, not the file URI used for display.
            mListener.onStickerSelected(sticker);
        }
    }

    /**
     * A public static class, so it holds no reference to the fragment: only the path array, an
     * inflater and the ImageLoader singleton.
     */
    public static class StickerAdapter extends BaseAdapter{
        private String[] mStickers;
        private LayoutInflater mInflater;
        /**
         * The same drawable is shown for an empty URI, a failed load and a load in progress.
         * ARGB_8888 keeps a full alpha channel, and IN_SAMPLE_POWER_OF_2 lets the decoder
         * downsample by powers of two.
         */
        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageForEmptyUri(R.drawable.com_st_sticker_sticker_loading)
                .showImageOnFail(R.drawable.com_st_sticker_sticker_loading)
                .showImageOnLoading(R.drawable.com_st_sticker_sticker_loading)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        private ImageLoader mImagelLoader;

        public StickerAdapter(Context mCtx, String[] stickers){
            mStickers = stickers;
            mInflater = LayoutInflater.from(mCtx);
            mImagelLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return mStickers.length;
        }

        @Override
        public String getItem(int position) {
            return mStickers[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.griditem_sticker,parent,false);
            }
            ImageView mIvPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            // The image is requested again on every bind because cells are recycled. The
            // ImageLoader singleton must already be initialised before displayImage is called.
            mImagelLoader.displayImage(getStickerPath(position), mIvPreview, mImageOptions);
            return convertView;
        }

        private String getStickerPath(int pos){
            String mRlt = "file:///";
            return mRlt + getItem(pos);
        }
    }
}
