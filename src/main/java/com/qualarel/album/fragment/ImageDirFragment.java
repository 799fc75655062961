/*
 * Shows a grid of image folders, one cell per folder with its first image, its name and its image
 * count, and reports a tapped folder with its images to the host activity. On creation it reads
 * the folder-to-images map on a background thread, keeps only folders and files that still exist
 * on disk, and hands the result to the adapter on the UI thread while a waiting dialog shows. When
 * a cell's cover image finishes loading, the adapter extracts a palette from it and fades that
 * cell's background and text to the palette colours, caching them per position so later redraws
 * skip extraction. The host must be a BaseActivity; it only gets callbacks if it implements
 * OnImageDirSelectedListener.
 */
package com.qualarel.album.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.graphics.Palette;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.utils.ContentResolverUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.BaseActivity;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageDirFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ImageDirAdaptr mAdapter;
    private OnImageDirSelectedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that does not implement the listener still shows the grid, but taps and the up
        // arrow report nothing.
        if (getActivity() instanceof OnImageDirSelectedListener) {
            mListener = (OnImageDirSelectedListener) getActivity();
        }
        // The adapter exists before the view, so the background load can fill it even before
        // onCreateView runs.
        mAdapter = new ImageDirAdaptr(getActivity());
        loadMediaData();
    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        if (getActivity() instanceof ActionBarActivity) {
            ActionBar actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setTitle(R.string.page_image_dir_pick);
        } else {
            android.app.ActionBar actionbar = getActivity().getActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setTitle(R.string.page_image_dir_pick);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow on the folder grid asks the host to cancel the whole pick.
        if (item.getItemId() == android.R.id.home) {
            if (mListener != null) {
                mListener.onDirSelectCanceled();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the host's waiting dialog, filters the folder map off the UI thread, then publishes it
     * and dismisses the dialog on the UI thread.
     */
    private void loadMediaData() {
        ((BaseActivity) getActivity()).showWaitingDialog();
        Thread thread = new Thread() {
            public void run() {
                Map<File, List<MediaData>> images = ContentResolverUtils.getImageGroupByDir(getActivity());
                // Linked maps keep folders in the order the query returned them.
                final Map<File, List<MediaData>> tempImages = new LinkedHashMap<>();

                final Map<File, List<MediaData>> mImages = new LinkedHashMap<File, List<MediaData>>();
                final List<File> dirNames = new ArrayList<File>();
                dirNames.addAll(images.keySet());
                mImages.putAll(images);
                // keep only existing directories and files that still exist in them
                for (int i = 0; i < dirNames.size(); i++) {
                    File file = dirNames.get(i);
                    if (file.exists()) {
                        List<MediaData> dirImages = mImages.get(file);
                        List<MediaData> tempDirImages = new ArrayList<MediaData>();
                        for (int j = 0; j < dirImages.size(); j++) {
                            MediaData md = dirImages.get(j);
                            File tmpFile = new File(md.getPath());
                            if (tmpFile.exists()) {
                                tempDirImages.add(md);
                            }
                        }
                        // Folders whose files are all gone are dropped, so every folder passed on
                        // has at least one image, which getView depends on.
                        if (tempDirImages.size() > 0) {
                            tempImages.put(file, tempDirImages);
                        }
                    }
                }

                // If the host is gone or finishing, the result is discarded and nothing touches
                // the UI.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each folder list here is an ArrayList, which makes the cast in
                        // onItemClick valid.
                        mAdapter.setImages(tempImages);
                        try {
                            ((BaseActivity) getActivity()).dismissWaitingDialog();
                        } catch (Exception izz) {

                        }

                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gvDirs = (GridView) inflater.inflate(R.layout.fragment_image_dir1, container, false);
        // Image loading pauses during flings but keeps going during ordinary scrolling.
        gvDirs.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        gvDirs.setAdapter(mAdapter);
        gvDirs.setOnItemClickListener(this);
        return gvDirs;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            List<MediaData> item = mAdapter.getItem(position);
            mListener.onDirSelected((ArrayList) item, mAdapter.getDir(position));
        }
    }

    /**
     * Keeps folders in a list for position lookup and in a map for their images, plus a
     * per-position cache of cover path and colours.
     */
    static class ImageDirAdaptr extends BaseAdapter {

        /**
         * Colour state for one grid position; isChanged becomes true once extraction has finished
         * for that position, whether or not colours were found.
         */
        private static class ItemInfo {
            public String itemPath;

            public int itemColor = Color.BLACK;

            public int nameColor = Color.WHITE;

            public int countColor = Color.WHITE;
            public boolean isChanged = false;
        }

        /**
         * Length in milliseconds of the background colour fade.
         */
        private final int COLOR_ANIM_DURING = 300;

        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * Keyed by adapter position, so the cache stays valid only while the folder order stays
         * the same.
         */
        private SparseArray<ItemInfo> mItemInfos = new SparseArray<>();

        private Map<File, List<MediaData>> mImages = new LinkedHashMap<>();
        private List<File> mDirNames = new ArrayList<>();

        /**
         * Only onLoadingComplete acts; the other callbacks are empty.
         */
        private ImageLoadingListener mDirImageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view is the cover ImageView, whose tag getView set to its position.
                if (view != null) {
                    int position = (int) view.getTag();
                    ItemInfo info = mItemInfos.get(position);
                    // The path check skips results for an image view that has since been recycled
                    // to another folder, and isChanged stops a second extraction.
                    if (info != null && !info.isChanged && imageUri != null && imageUri.endsWith(info.itemPath)) {
                        // The row root is taken as the image view's grandparent, so the palette
                        // result can check the row's position tag and reach its text views.
                        loadBitmapColor((View) view.getParent().getParent(), position, loadedImage);
                    }
                }
            }

            private void loadBitmapColor(View convertView, int position, Bitmap bmp) {
                Palette.generateAsync(bmp, new DirAsyncListener(convertView, position));
            }

            class DirAsyncListener implements Palette.PaletteAsyncListener {

                private View convertView;
                private int position;

                DirAsyncListener(View convertView, int position) {
                    this.convertView = convertView;
                    this.position = position;
                }

                @Override
                public void onGenerated(Palette palette) {
                    try {
                        Palette.Swatch swatch = MaterialUtil.getSwatch(palette);
                        if (swatch == null) {
                            // No swatch: keep the default colours and extract no further for this position.
                            mItemInfos.get(position).isChanged = true;
                            return;
                        }
                        // The text colour comes from the swatch's body text colour and the
                        // background from its main RGB value.
                        int textColor = swatch.getBodyTextColor();
                        int bgColor = swatch.getRgb();
                        // Colours are stored and shown only if the row view still shows the same
                        // position. Setting isChanged stops getView from attaching the loading
                        // listener again.
                        if ((Integer) convertView.getTag() == position) {
                            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_dir_name);
                            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_file_count);
                            View root = convertView.findViewById(R.id.color_anim);
                            ItemInfo info = mItemInfos.get(position);
                            info.nameColor = textColor;
                            info.countColor = textColor;
                            info.itemColor = bgColor;
                            info.isChanged = true;
                            setItemColor(tvTitle, tvCount, root, info, true);
                        }

                    } catch (Exception e) {
                        // Any failure while applying colours is only logged, and the row keeps its
                        // current colours.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        public ImageDirAdaptr(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDirNames.size();
        }

        @Override
        public List<MediaData> getItem(int position) {
            // Returns the image list of the folder at this position, in the order setImages
            // received them.
            return mImages.get(mDirNames.get(position));
        }

        public File getDir(int position) {
            return mDirNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.griditem_image_dir, parent, false);
            }

            File dir = mDirNames.get(position);
            List<MediaData> dirImages = mImages.get(dir);
            ItemInfo itemInfo = mItemInfos.get(position);

            ImageView ivDir = (ImageView) convertView.findViewById(R.id.iv_dir_image);

            // Covers are decoded at about 200 by 200 pixels.
            ImageSize imageSize = new ImageSize(200, 200);
            // The first image is the cover; the load filter guarantees each folder list is
            // non-empty.
            String path = dirImages.get(0).getPath();
            // Both tags hold the position so the loading and palette callbacks can tell whether
            // the views still belong to it.
            ivDir.setTag(position);
            convertView.setTag(position);
            // The cover path is saved once per position and later compared against loaded image
            // URIs.
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
                itemInfo.itemPath = path;
                mItemInfos.put(position, itemInfo);
            }
            setItem(convertView, itemInfo, dir, dirImages.size());
            if (!itemInfo.isChanged) {
                ImageLoaderHelper.getInstance().displayLocalImage(
                        path, ivDir, imageSize, R.drawable.ic_local_image_loading,
                        com.cyteto.adnew.R.drawable.ic_launcher, mDirImageLoadingListener);
            } else {
                ImageLoaderHelper.getInstance().displayLocalImage(
                        path, ivDir, imageSize, R.drawable.ic_local_image_loading,
                        com.cyteto.adnew.R.drawable.ic_launcher);
            }

            return convertView;
        }

        /**
         * Sets text and applies cached colours without animation, so recycled views show their
         * position's colours at once.
         */
        private void setItem(View convertView, ItemInfo itemColor, File dir, int imageCount) {
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_dir_name);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_file_count);
            tvTitle.setText(dir.getName());
            tvCount.setText("" + imageCount);
            setItemColor(tvTitle, tvCount, convertView.findViewById(R.id.color_anim), itemColor, false);

        }

        /**
         * With animation, a transition fades from the current background to the new colour;
         * without it, the colour is set directly.
         */
        private void setItemColor(TextView tvTitle, TextView tvCount, View root, ItemInfo info, boolean isAnim) {
            tvTitle.setTextColor(info.nameColor);
            tvCount.setTextColor(info.countColor);
            if (isAnim) {
                TransitionDrawable rootBg = new TransitionDrawable(new Drawable[] {
                        root.getBackground(), new ColorDrawable(info.itemColor) });
                root.setBackgroundDrawable(rootBg);
                rootBg.startTransition(COLOR_ANIM_DURING);
            } else {
                root.setBackgroundColor(info.itemColor);
            }
        }

        /**
         * Adds to what is already held instead of replacing it and keeps the map's key order; the
         * fragment calls it once per load.
         */
        public void setImages(Map<File, List<MediaData>> images) {
            mImages.putAll(images);
            mDirNames.addAll(images.keySet());
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host activity; onDirSelected gets the tapped folder and its images, and
     * onDirSelectCanceled is called on the up arrow.
     */
    public interface OnImageDirSelectedListener {
        void onDirSelected(ArrayList<MediaData> images, File dirName);

        void onDirSelectCanceled();
    }
}
