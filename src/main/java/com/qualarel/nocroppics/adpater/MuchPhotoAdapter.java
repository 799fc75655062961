/*
 * Binds a list of photo paths to square RecyclerView items sized from the screen width, and shows
 * each position's edited file if it has one, otherwise its original file. Callers record edits
 * with setEditBitmap, push filtered previews with setFilterBitmap, and change the item background
 * with setBackGroundColor, which repaints through a payload so bitmaps are not decoded again. Once
 * a filtered bitmap has been pushed, binding reads through a small LruCache keyed by file path
 * before falling back to a sampled decode from disk. Edit-icon taps are passed, with the bound
 * position, to the listener given at construction.
 */
package com.qualarel.nocroppics.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;
import com.qualarel.nocroppics.bean.PhotoType;
import com.qualarel.nocroppics.utils.StImageUtils;
import com.qualarel.nocroppics.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuchPhotoAdapter extends RecyclerView.Adapter<MuchPhotoAdapter.MuchEditViewHolder> {


    /**
     * LruCache counts each entry as size one by default, so this caps the cache at ten bitmaps,
     * not ten bytes.
     */
    private static final int PREVIEW_MAX_CACHE_COUNT = 10;
    //当前需要编辑模板的Uri
    private Uri mEditUri;
    private int mEditPosition = -1;
    /**
     * Copy of the caller's list made in the constructor; later changes to the caller's list are
     * not seen here.
     */
    private List<PhotoType> mPaths = new ArrayList<PhotoType>();
    private LruCache<String, Bitmap> mFilterBitmap = new LruCache<>(PREVIEW_MAX_CACHE_COUNT);
    /**
     * Maps an adapter position to the real file path of that position's edited image; an entry
     * here wins over the original path when binding and in getLocalPath.
     */
    private Map<Integer, String> mEditPhoto = new HashMap<Integer, String>();
    private MyItemClickListener clickListener;
    private Context mContext;
    private int width;
    /**
     * Item background color; it stays 0 (fully transparent) until setBackGroundColor is called.
     */
    private int mColor;
    /**
     * Set by the first setFilterBitmap call and never cleared in this class, so binding stays in
     * cache mode from then on.
     */
    private boolean isFiltered;


    public MuchPhotoAdapter(Context context, List<PhotoType> paths, MyItemClickListener click) {

        clickListener = click;
        this.mContext = context;
        mPaths.addAll(paths);
        // Item side length: screen width less 100 px, used as both width and height in
        // onBindViewHolder.
        width = SystemUtil.getScreenWidth(context) - 100;

    }

    @Override
    public MuchPhotoAdapter.MuchEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_much_item, null);
        MuchPhotoAdapter.MuchEditViewHolder viewHolder = new MuchPhotoAdapter.MuchEditViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MuchPhotoAdapter.MuchEditViewHolder holder, final int position) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rootview.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        // The first item gets a wider left margin than the rest, 50 px against 20 px.
        if (position == 0) {
            layoutParams.leftMargin = 50;
        } else {
            layoutParams.leftMargin = 20;
        }
        holder.rootview.setLayoutParams(layoutParams);

        String file = mPaths.get(position).getPath();

        Log.e("onBindViewHolder", holder.rootview.getHeight() + "==" + file);
        if (isFiltered) {
            // In filtered mode the edited path is used as a cache key. If that entry was
            // evicted, the edited file is decoded from disk instead.
            String s = mEditPhoto.get(position);
            if (s != null) {
                Bitmap editBitmap = mFilterBitmap.get(s);
                if (editBitmap == null) {
                    editBitmap = decodeSampledBitmapFromFile(s);
                }
                holder.photo.setImageBitmap(editBitmap);
            } else {
                // Cache miss: decode a sampled copy and store it under the original path, so the
                // next bind of this position is served from the cache.
                if (mFilterBitmap.get(file) == null) {
                    Bitmap localBitmap = decodeSampledBitmapFromFile(file);
                    holder.photo.setImageBitmap(localBitmap);
                    mFilterBitmap.remove(file);
                    mFilterBitmap.put(file, localBitmap);
                } else {
                    holder.photo.setImageBitmap(mFilterBitmap.get(file));
                }
            }
        } else {
            String s = mEditPhoto.get(position);
            if (s != null) {
                // In unfiltered mode an edited file is decoded at full size, unlike the sampled
                // decode used for originals.
                holder.photo.setImageBitmap(BitmapFactory.decodeFile(s));
            } else {
                holder.photo.setImageBitmap(decodeSampledBitmapFromFile(file));
            }
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at full bind time, so the listener receives the index this
                // holder was last fully bound at.
                clickListener.OnItemClick(view, position);
            }
        });

        // Set on every full bind as well as in the payload bind, so recycled holders pick up the
        // current color.
        holder.rootview.setBackgroundColor(mColor);


    }

    private Bitmap getLocalBitmap(final int position) {
        //获取Bitmap
        Bitmap bitmap = decodeSampledBitmapFromFile(mPaths.get(position).getPath());
        return bitmap;
    }

    public void setEditBitmap(final int position, final Uri uri) {

        // The URI is resolved to a file path before it is stored; the next full bind then reads
        // that path instead of the original.
        mEditPhoto.put(position, StImageUtils.getRealPath(mContext, uri));
        notifyItemChanged(position);

    }

    @Override
    public void onBindViewHolder(MuchPhotoAdapter.MuchEditViewHolder holder, int position, List<Object> payloads) {

        Log.e("onBindViewHolder", "onBindViewHolder" + payloads);
        // An empty payload means a full rebind; any payload (in this class only setBackGroundColor
        // sends one) just repaints the background and keeps the current bitmap.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.rootview.setBackgroundColor(mColor);
        }


    }

    public void setBackGroundColor(int color) {
        mColor = color;

        for (int i = 0; i < mPaths.size(); i++) {
            // Each item gets a non-null payload, so it goes through the cheap payload branch
            // instead of decoding its bitmap again.
            notifyItemChanged(i, "id=" + i);
        }
    }

    public String getLocalPath(int position) {
        String s;
        // With no edits recorded, the map lookup is skipped and the original path is returned
        // directly.
        if (mEditPhoto.size() > 0) {
            s = mEditPhoto.get(position);
            Log.e("getLocalPath", "getLocalPath==" + s);
            if (s == null) {
                s = mPaths.get(position).getPath();
            }
        } else {
            s = mPaths.get(position).getPath();
        }

        return s;
    }

    //Filter
    public Bitmap getFilterLocalBitmap(final String filename) {

        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        return bitmap;
    }

    public void setFilterBitmap(final String fileName, final Bitmap bitmap) {
        isFiltered = true;
        mFilterBitmap.put(fileName, bitmap);
    }

    public Bitmap getFilteredBitmap(String fileName) {
        Bitmap bitmap;
        // A non-empty cache returns the cached entry, which is null if fileName was never cached
        // or was evicted; only an empty cache falls back to decoding the file.
        if (mFilterBitmap.size() > 0) {
            bitmap = mFilterBitmap.get(fileName);
        } else {
            bitmap = decodeSampledBitmapFromFile(fileName);
        }
        return bitmap;
    }

    /**
     * Reads only the bounds first, then decodes with a sample size equal to the larger side
     * divided by 1080 and rounded up. Example: a 4000x3000 image gives ceil(4000 / 1080) = 4 and
     * decodes at about 1000x750, while an image up to 1080 on both sides keeps a sample size of 1.
     */
    public Bitmap decodeSampledBitmapFromFile(String filename) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int sampleWidth = options.outHeight;
        int sampleHeight = options.outWidth;

        int inputSample = 1;
        if (sampleWidth > 1080 || sampleHeight > 1080) {
            //这是缩放的比例
            if (sampleHeight < sampleWidth) {
                inputSample = (int) Math.ceil(sampleWidth / 1080.0f);
            } else {
                inputSample = (int) Math.ceil(sampleHeight / 1080.0f);
            }
        }

        options.inSampleSize = inputSample;
        options.inJustDecodeBounds = false;
        System.gc();
        // 这里一定要将其设置回false，因为之前我们将其设置成了true     
        // 开始读入图片，此时把options.inJustDecodeBounds 设回false了      
        Bitmap tempBitmap = BitmapFactory.decodeFile(filename, options);


        return tempBitmap;
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    public void recyle() {
        //recycle bitmap
        Log.e("filter", "recyled");
        // Empties the cache; while isFiltered stays true, cache misses in onBindViewHolder decode
        // from disk again.
        mFilterBitmap.evictAll();
    }

    /**
     * Holds the photo view, the edit icon and the root layout, each looked up once per inflated
     * item.
     */
    class MuchEditViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView edit;
        RelativeLayout rootview;

        public MuchEditViewHolder(View itemView) {
            super(itemView);
            this.photo = (ImageView) itemView.findViewById(R.id.iv_much_item_photo);
            edit = (ImageView) itemView.findViewById(R.id.iv_much_item_edit);
            rootview = (RelativeLayout) itemView.findViewById(R.id.rl_much_item_select);
        }
    }
}
