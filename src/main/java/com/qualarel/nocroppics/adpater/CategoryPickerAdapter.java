/*
 * Builds the album chooser from a snapshot of all photos and a folder-to-photos map. The
 * constructor flattens the map into two parallel lists. onBindViewHolder maps each row back to one
 * of those lists, offset by one for the leading all-photos row. The holder's click turns the row
 * into the list handed to the listener. Covers load through the shared image loader at one fixed
 * size.
 */
package com.qualarel.nocroppics.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.activitys.SelectPhotoActivity;
import com.qualarel.zphoto.manager.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Album list of the picker: an "all photos" row, then one row per folder, each with its first
 * photo, its name and its photo count. A tap reports the album: null for all photos, otherwise the
 * folder's photos.
 */
public class CategoryPickerAdapter extends RecyclerView.Adapter<CategoryPickerAdapter.CategoryViewHolder> {
    private Context mContext;
    private List<MediaData> mAllMediaDatas;
    /**
     * Folder i's directory; mAlbums.get(i) holds its photos, so both lists must keep the same
     * order and length.
     */
    private List<File> mDirs = new ArrayList<File>();
    private List<List<MediaData>> mAlbums = new ArrayList<List<MediaData>>();
    private SelectPhotoActivity.AlbumSelectListener mListener;
    /**
     * Square decode size for covers, read once from the category_cover_size dimension.
     */
    private ImageSize mCoverSize;

    /**
     * The list and map are copied, because the shared ones they usually come from are refilled on
     * the next scan. Folders keep the map's order.
     */
    public CategoryPickerAdapter(Context context, ArrayList<MediaData> allMediaDatas,
                                 Map<File, List<MediaData>> albums, SelectPhotoActivity.AlbumSelectListener listener) {
        mContext = context;
        mAllMediaDatas = new ArrayList<MediaData>(allMediaDatas);
        for (Map.Entry<File, List<MediaData>> entry : albums.entrySet()) {
            mDirs.add(entry.getKey());
            // Each folder's list is copied too, but the MediaData objects inside are shared with
            // the map.
            mAlbums.add(new ArrayList<MediaData>(entry.getValue()));
        }
        mListener = listener;
        int size = context.getResources().getDimensionPixelSize(R.dimen.category_cover_size);
        mCoverSize = new ImageSize(size, size);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_picker, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        List<MediaData> photos;
        // Row 0 is the all-photos entry and row n shows folder n-1, so with three folders position
        // 2 binds mDirs.get(1) and mAlbums.get(1).
        if (position == 0) {
            photos = mAllMediaDatas;
            holder.name.setText(R.string.select_gallery);
        } else {
            photos = mAlbums.get(position - 1);
            holder.name.setText(mDirs.get(position - 1).getName());
        }
        holder.count.setText(String.valueOf(photos.size()));
        // An empty album has no first photo to show, so the loading drawable stands in as its
        // cover.
        if (photos.isEmpty()) {
            holder.cover.setImageResource(R.drawable.ic_local_image_loading);
        } else {
            ImageLoaderHelper.getInstance().displayLocalImage(photos.get(0).getPath(), holder.cover, mCoverSize,
                    R.drawable.ic_local_image_loading, R.drawable.ic_local_image_load_failed);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the folder count for the all-photos row, so this is 1 even with no
        // folders.
        return mAlbums.size() + 1;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cover;
        TextView name;
        TextView count;

        CategoryViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_category_cover);
            name = (TextView) itemView.findViewById(R.id.tv_category_name);
            count = (TextView) itemView.findViewById(R.id.tv_category_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back while the adapter's data is changing and the row is not yet
            // laid out. Such taps are dropped, as are all taps when no listener was given.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || mListener == null) {
                return;
            }
            mListener.onAlbumSelect(position == 0 ? null : mAlbums.get(position - 1));
        }
    }
}
