/*
 * Shows the images of one downloaded large-background category in a horizontal list and reports
 * picks, blur values and cancel to the hosting activity. getInstance scans the category's local
 * folder, skipping preview.jpg, and passes the file paths and a default blur through the argument
 * bundle. onCreate reads those arguments back into the adapter and takes the activity as listener
 * if it implements OnHugeImageBgSelectListener. onCreate must run before onCreateView, because
 * initViews hands mListener to the seek bar. A tap on an image reports it and reveals the blur
 * bar, releasing the bar reports its value, and the close button reports a cancel.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.bean.FullImageBgCate;
import com.qualarel.zphoto.manager.ImageLoaderHelper;
import com.qualarel.zphoto.widget.ToastAttentionSeekBar;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class HugeImageBgCateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String PARAM_KEY_PATH = "param_key_paths";
    private static final String PARAM_KEY_BLUR = "param_key_blur";

    /**
     * Upper end of the blur bar, so the user can pick values from 0 to 25.
     */
    private static final int MAX_BLUR = 25;
    /**
     * 特定大图分类中的所有背景图片路径
     */
    private HugeImageAdapter mAdapter;
    /**
     * 当前已选图片
     */
    private String mCurrentImage;

    /**
     * Blur read from the arguments; every tap on an image resets the bar to this value and reports
     * it.
     */
    private int mDefaultBlur;
    // 显示高斯模糊的视图
    private View mBlurLinear;
    /**
     * 高斯模糊进度条
     */
    private ToastAttentionSeekBar mSbBlur;

    /**
     * Stays null when the activity does not implement the interface, which is why each callback
     * checks it first.
     */
    private OnHugeImageBgSelectListener mListener;

    /**
     * 返回一个 HugeImageBgCateFragment 可供使用，分类目录中没有图片时返回 null
     *
     * @param cate    大图分类
     * @param defBlur 分类默认模糊值
     */
    public final static Fragment getInstance(FullImageBgCate cate, int defBlur) {
        File dir = cate.getLocalDir();
        Fragment fragment = null;
        // A missing folder, or a path that is a plain file, leaves fragment null.
        if (dir.exists() && dir.isDirectory()) {
            // Only the exact name preview.jpg is dropped; every other file in the folder is kept
            // whatever its type.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !"preview.jpg".equals(filename);
                }
            });
            // listFiles gives null on an I/O error, so both null and an empty folder end with no
            // fragment.
            if (null != files && files.length > 0) {
                // Paths keep the order listFiles returned, which Java does not guarantee to be
                // sorted.
                String[] paths = new String[files.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = files[i].getPath();
                }
                Bundle args = new Bundle();
                args.putStringArray(PARAM_KEY_PATH, paths);
                args.putInt(PARAM_KEY_BLUR, defBlur);
                fragment = new HugeImageBgCateFragment();
                fragment.setArguments(args);
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the fragment came from getInstance; without arguments args is null here.
        mDefaultBlur = args.getInt(PARAM_KEY_BLUR);
        String[] paths = args.getStringArray(PARAM_KEY_PATH);
        mAdapter = new HugeImageAdapter(getActivity(), paths);
        if (getActivity() instanceof OnHugeImageBgSelectListener) {
            mListener = (OnHugeImageBgSelectListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_image_bg, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        mBlurLinear = view.findViewById(R.id.linear_bg_blur);
        // init
        mSbBlur = (ToastAttentionSeekBar) mBlurLinear.findViewById(R.id.sb_blur);
        mSbBlur.setMax(MAX_BLUR);
        mSbBlur.setOnSeekBarChangeListener(this);
        mSbBlur.setOnProgressChangeListener(mListener);// 如果实现了接口，就设置监听，产生模糊效果
        // build the listview
        HListView hlvImages = (HListView) view.findViewById(R.id.lv_bgs);
        // Single choice lets the list keep the tapped image marked as checked.
        hlvImages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        hlvImages.setAdapter(mAdapter);
        hlvImages.setOnItemClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is reported only when the finger lifts, since onProgressChanged does nothing.
        if (null != mListener) {
            mListener.onImageBgBlurChanged(seekBar.getProgress());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = (String) parent.getAdapter().getItem(position);
        // On the first tap of an image, the selection is sent with mDefaultBlur. A repeated tap on
        // the same image sends mDefaultBlur as a blur change. In both cases the bar is then reset to
        // mDefaultBlur.
        if (!path.equals(mCurrentImage)) {// 点的不是同一张图片的时候，才会去通知外部
            if (null != mListener) {
                // 通知~
                mListener.onImageBgSelected(path, mDefaultBlur);
            }
            mCurrentImage = path;
        } else {// 同一张图片，点击的时候，模糊值恢复到默认值~（仍然通知外部哦~）
            if (null != mListener) {
                mListener.onImageBgBlurChanged(mDefaultBlur);
            }
        }
        // A programmatic setProgress does not call onStopTrackingTouch, so this reset does not
        // report the value a second time.
        mSbBlur.setProgress(mDefaultBlur);
        // The blur bar stays hidden until the first image is tapped.
        mBlurLinear.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this click handler.
        if (null != mListener) {
            mListener.onHugeImageSelectedCancel();
        }
    }

    /**
     * Copies the path array, so changes to the caller's array do not reach the list.
     */
    class HugeImageAdapter extends AbsNameIconAdapter {
        /**
         * Target size used when each thumbnail is loaded from disk.
         */
        private ImageSize mImageSize = new ImageSize(200, 200);

        private String[] mPaths;

        public HugeImageAdapter(Context context, String[] paths) {
            super(context);
            setBackgroundResId(R.drawable.listitem_bg_select);
            setIconScaleType(ImageView.ScaleType.CENTER_CROP);
            mPaths = Arrays.copyOf(paths, paths.length);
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
            // Every item reports id 0; clicks find the path by position instead.
            return 0;
        }

        @Override
        public int getIconResId(int position) {
            // Neither a resource id nor a ready bitmap is given; the icon is filled in
            // onViewRefresh from the file path.
            return 0;
        }

        @Override
        public Bitmap getIconBitmap(int position) {
            return null;
        }

        @Override
        public boolean onViewRefresh(int position, View convertView, ImageView iconView, TextView nameView) {
            // Loads the file at this position into the icon view at the 200 by 200 target size.
            ImageLoaderHelper.getInstance().displayLocalImage(getItem(position), iconView, mImageSize, 0, 0);
            return true;
        }
    }

    /**
     * The select and blur callbacks come from the parent interface; this adds only the cancel from
     * the close button.
     */
    public static interface OnHugeImageBgSelectListener extends BackgroundCateListFragment.onBgCateSelectedListener {
        /**
         * 大图背景选择了 取消按钮
         */
        public void onHugeImageSelectedCancel();
    }
}
