/*
 * Shows a fixed set of stickers in a grid and reports the tapped one to the host activity.
 * getInstance stores the sticker strings in the arguments, and onCreateView reads them back into
 * StickerAdapter, which draws each one through the shared StickerImageLoader. When a sticker is
 * tapped, the string at that position is looked up. If the host activity implements
 * OnStickerSelectedListener, it receives the loader's disc cache path for that sticker rather than
 * the string itself.
 */
package com.qualarel.sticker.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualarel.sticker.R;
import com.qualarel.sticker.fragment.inf.OnStickerSelectedListener;
import com.qualarel.sticker.task.StickerImageLoader;

public class PackagedStickerFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String PARAM_KEY_STICKERS = "param_key_stickers";//Required,类型:String[],保存贴纸列表

    //Optional,实现OnStickerSelectedListener接口以获取贴纸文件路径。
    private OnStickerSelectedListener mListener;

    /**
     * Because the parameter is varargs, calling getInstance() with no arguments stores an empty
     * array, and the grid then shows its empty view. The fragment must be built here, since
     * onCreateView reads the array from these arguments.
     */
    public static final Fragment getInstance(String... stickers){
        Bundle argument = new Bundle();
        argument.putStringArray(PARAM_KEY_STICKERS,stickers);
        Fragment mFragment = new PackagedStickerFragment();
        mFragment.setArguments(argument);
        return mFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set only when the host activity implements the interface; otherwise taps
        // are ignored.
        if (getActivity() instanceof OnStickerSelectedListener){
            mListener = (OnStickerSelectedListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContent = inflater.inflate(R.layout.fragment_stickers, container, false);
        GridView mGvStickers = (GridView) mContent.findViewById(R.id.gv_stickers);

        final String[] stickers = getArguments().getStringArray(PARAM_KEY_STICKERS);
        mGvStickers.setAdapter(new StickerAdapter(getActivity(),stickers));
        mGvStickers.setEmptyView(mContent.findViewById(R.id.empty));
        mGvStickers.setOnItemClickListener(this);
        return mContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String sticker = (String) parent.getAdapter().getItem(position);
        if(mListener != null) {
            // The listener receives the disc cache path StickerImageLoader gives for this sticker,
            // not the sticker string shown in the grid.
            mListener.onStickerSelected(StickerImageLoader.getInstance(getActivity()).getDiscCachePath(sticker));
        }
    }

    class StickerAdapter extends BaseAdapter{
        private String[] mStickers;
        private LayoutInflater mInflater;
        private StickerImageLoader mImagelLoader;

        public StickerAdapter(Context mCtx, String[] stickers){
            mStickers = stickers;
            mInflater = LayoutInflater.from(mCtx);
            mImagelLoader = StickerImageLoader.getInstance(mCtx);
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
        public View getView(int position, View convertView, ViewGroup container) {
            // Recycled cells skip inflation, but the image is bound again on every call, so a
            // reused cell does not keep the previous sticker.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.griditem_sticker,container,false);
            }
            ImageView mIvPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            // The loading drawable is passed to the loader as the placeholder for this cell.
            mImagelLoader.displaySticker(getItem(position), mIvPreview, R.drawable.com_st_sticker_sticker_loading);
            return convertView;
        }
    }
}
