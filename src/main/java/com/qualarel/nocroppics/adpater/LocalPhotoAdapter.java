package com.qualarel.nocroppics.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;
import com.qualarel.nocroppics.bean.PhotoType;
import com.qualarel.nocroppics.utils.SystemUtil;
import com.qualarel.nocroppics.views.PhotoSelectorViews;
import com.qualarel.zphoto.manager.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells for the picker grid (4 columns). A tap selects or unselects the photo; a
 * selected cell shows its place in the selection (1 to MAX_SELECT_COUNT) in the corner badge.
 * The selection is kept by path, so it survives switching albums.
 */
public class LocalPhotoAdapter extends RecyclerView.Adapter<LocalPhotoAdapter.PhotoViewHolder> {
    public static final int MAX_SELECT_COUNT = 10;
    private static final int SPAN_COUNT = 4;

    private SelectPhotoActivity mActivity;
    private List<MediaData> mMediaDatas = new ArrayList<MediaData>();
    /**
     * Selected paths in the order they were picked.
     */
    private List<String> mSelectedPaths = new ArrayList<String>();
    private MyItemClickListener mClickListener;
    private int mItemSize;

    public LocalPhotoAdapter(SelectPhotoActivity activity) {
        mActivity = activity;
        mItemSize = SystemUtil.getScreenWidth(activity) / SPAN_COUNT;
    }

    /**
     * Shows the given photos. The list is copied, because the shared list it usually comes from is
     * refilled on the next scan.
     */
    public void setOnRefreshLocal(List<MediaData> mediaDatas) {
        mMediaDatas = new ArrayList<MediaData>(mediaDatas);
        notifyDataSetChanged();
    }

    /**
     * Shows the photos of another album; the selection stays.
     */
    public void updateData(List<MediaData> mediaDatas) {
        setOnRefreshLocal(mediaDatas);
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The selected photos in the order they were picked.
     */
    public ArrayList<PhotoType> getSelectorPath() {
        ArrayList<PhotoType> photos = new ArrayList<PhotoType>();
        for (String path : mSelectedPaths) {
            photos.add(new PhotoType(path));
        }
        return photos;
    }

    /**
     * Unselects every photo and reports a count of 0 to the listener (with no view).
     */
    public void clearAllSelectPhoto() {
        boolean wasFull = mSelectedPaths.size() >= MAX_SELECT_COUNT;
        mSelectedPaths.clear();
        notifyDataSetChanged();
        if (wasFull) {
            mActivity.setAstrictNumber(false);
        }
        if (mClickListener != null) {
            mClickListener.OnItemClick(null, 0);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_local_photo, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = mItemSize;
        view.setLayoutParams(params);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        String path = mMediaDatas.get(position).getPath();
        ImageLoaderHelper.getInstance().displayLocalImage(path, holder.photo, new ImageSize(mItemSize, mItemSize),
                R.drawable.ic_local_image_loading, R.drawable.ic_local_image_load_failed);
        int index = mSelectedPaths.indexOf(path);
        if (index >= 0) {
            holder.badge.setTextNumber(true, String.valueOf(index + 1));
        } else {
            holder.badge.setTextNumber(false, "");
        }
    }

    @Override
    public int getItemCount() {
        return mMediaDatas.size();
    }

    /**
     * Toggles the photo at position. Picking one more at the limit only shows the limit bar.
     */
    private void toggle(View view, int position) {
        String path = mMediaDatas.get(position).getPath();
        int count = mSelectedPaths.size();
        if (mSelectedPaths.remove(path)) {
            if (count == MAX_SELECT_COUNT) {
                mActivity.setAstrictNumber(false);
            }
            // Later picks move up one place, so every visible badge is redrawn.
            notifyDataSetChanged();
        } else if (count < MAX_SELECT_COUNT) {
            mSelectedPaths.add(path);
            notifyItemChanged(position);
            if (mSelectedPaths.size() == MAX_SELECT_COUNT) {
                mActivity.setAstrictNumber(true);
            }
        } else {
            mActivity.setAstrictNumber(true);
            return;
        }
        if (mClickListener != null) {
            mClickListener.OnItemClick(view, mSelectedPaths.size());
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView photo;
        PhotoSelectorViews badge;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_local_photo);
            badge = (PhotoSelectorViews) itemView.findViewById(R.id.psv_local_photo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                toggle(view, position);
            }
        }
    }
}
