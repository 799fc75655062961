/*
 * Lists the tiled pattern backgrounds of one built-in category and sends the chosen pattern,
 * optionally blurred, to the activity as a repeating BitmapDrawable. getInstance stores the
 * packaged flag and category id, and onCreate maps the id to a string array of drawable names and
 * decodes each into mBgs. The adapter shares that same list. A tap stores mCurrentBg, reports it
 * and logs an analytics event, and moving the blur bar rebuilds the drawable from mCurrentBg's
 * bitmap. The activity is cast to OnBackgroundSelectedListener without a check, so the host must
 * implement it. onDestroyView empties mBgs and onCreateView reloads it.
 */
package com.qualarel.zphoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.adapter.AbsNameIconAdapter;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.Background;
import com.qualarel.zphoto.bean.BackgroundCategory;
import com.qualarel.zphoto.interfaces.OnBackgroundSelectedListener;
import com.qualarel.zphoto.widget.ToastAttentionSeekBar;
import com.npi.blureffect.Blur;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public static final String PARAM_KEY_IS_PACKAGEED = "is_packaged";
    public static final String PARAM_KEY_CATEID = "cate_id";
    /**
     * Sent unchanged with every drawable the activity receives.
     */
    private boolean isPackaged = false;
    private int mBgCateId;

    private View mBgBlurLinear;
    private ToastAttentionSeekBar mSbBlur;

    /**
     * The adapter holds this same list object, so clearing or filling it changes what the list
     * shows.
     */
    private List<Background> mBgs = new ArrayList<Background>();
    /**
     * Null until the first tap; blur changes are ignored until then.
     */
    private Background mCurrentBg;

    /**
     * Blur bar range 0 to 25; the progress goes straight to Blur.fastblur.
     */
    private static final int MAX_BLUR = 25;

    /**
     * @param cate 背景分类，从中取出是否为精选背景以及分类id
     */
    public final static Fragment getInstance(BackgroundCategory cate) {
        boolean packaged = cate.isPackaged();
        int cateId = cate.getCateId();

        Fragment fragment = new ImageBackgroundFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_KEY_IS_PACKAGEED, packaged);
        args.putInt(PARAM_KEY_CATEID, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mBgCateId = args.getInt(PARAM_KEY_CATEID);
        isPackaged = args.getBoolean(PARAM_KEY_IS_PACKAGEED);
        // Loads during onCreate; onCreateView loads again only if the list is empty, so the first
        // view does not decode twice.
        loadBackgrounds();
    }

    private void loadBackgrounds() {
        Resources res = getResources();
        String[] bgNames = loadBgDrawableNames(mBgCateId, res);
        String packageName = getActivity().getPackageName();
        for (String bg : bgNames) {
            // getIdentifier returns 0 when no drawable has this name.
            int resId = res.getIdentifier(bg, "drawable", packageName);
            // Each pattern is decoded once per load and then tiled with REPEAT on both axes.
            BitmapDrawable bd = new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Every entry gets the same icon resource id and carries the decoded tile as its
            // background.
            mBgs.add(new Background(null, 0, null, R.drawable.bg_dot_white_blue, bd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After onDestroyView has cleared the list, a view built again for the same fragment needs
        // the tiles decoded again.
        if (mBgs.isEmpty()) {
            loadBackgrounds();
        }
        View view = inflater.inflate(R.layout.fragment_background_image, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        HListView lv = (HListView) view.findViewById(R.id.hlv_operations);
        lv.setAdapter(new BackgroundAdapter(getActivity(), mBgs));
        lv.setOnItemClickListener(this);

        view.findViewById(R.id.ib_close).setOnClickListener(this);
        mBgBlurLinear = view.findViewById(R.id.linear_bg_blur);
        mSbBlur = (ToastAttentionSeekBar) mBgBlurLinear.findViewById(R.id.sb_blur);
        mSbBlur.setMax(MAX_BLUR);
        mSbBlur.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved so later blur bar changes know which tile to blur.
        mCurrentBg = ((Background) parent.getAdapter().getItem(position));
        ((OnBackgroundSelectedListener) getActivity()).onBackgroundDrawableSelected(isPackaged, buildBgDrawable(mCurrentBg));
        EventUtil.Edit.background_selected(getActivity(), mBgCateId, position);
    }

    private BitmapDrawable buildBgDrawable(Background bg) {
        // The cast holds because loadBackgrounds stores a BitmapDrawable in every entry.
        BitmapDrawable bd = (BitmapDrawable) bg.getBackground();
        // A new drawable over the same bitmap gives the receiver its own drawable state while the
        // pixels are shared.
        return buildBitmapDrawable(bd.getBitmap());
    }

    private BitmapDrawable buildBitmapDrawable(Bitmap bitmap) {
        BitmapDrawable bdNew = new BitmapDrawable(getResources(), bitmap);
        bdNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bdNew;
    }

    // 模糊值大于0时先对背景做模糊处理
    private BitmapDrawable buildBgDrawable(Background bg, int progress) {
        BitmapDrawable bd = (BitmapDrawable) bg.getBackground();
        Bitmap bitmap = bd.getBitmap();
        // Progress 0 sends the original bitmap; for example progress 10 sends a bitmap from
        // Blur.fastblur with 10 as its third argument.
        if (progress > 0) {
            // The blur runs synchronously inside the seek bar callback, so each step of a drag
            // computes a new blurred bitmap.
            bitmap = Blur.fastblur(getActivity(), bitmap, progress);
        }
        return buildBitmapDrawable(bitmap);
    }

    @Override
    public void onClick(View v) {
        ((OnBackgroundSelectedListener) getActivity()).onBackgroundSelectCancel();
    }

    @Override
    public void onDestroyView() {
        // Because the adapter shares this list, it is empty too until onCreateView reloads it.
        mBgs.clear();
        super.onDestroyView();
    }

    /**
     * Reads the fragment's list directly, without a copy.
     */
    class BackgroundAdapter extends AbsNameIconAdapter {
        private List<Background> mBgs;

        public BackgroundAdapter(Context context, List<Background> backgrounds) {
            super(context);
            mBgs = backgrounds;
            setBackgroundResId(R.drawable.listitem_bg_select);
            setIconScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public int getCount() {
            return mBgs.size();
        }

        @Override
        public Background getItem(int position) {
            return mBgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public String getName(int position) {
            // No item has a name.
            return null;
        }

        @Override
        public Bitmap getIconBitmap(int position) {
            Bitmap bitmap = null;
            if (!isPackaged) {
            }
            return bitmap;
        }

        @Override
        public int getIconResId(int position) {
            return 0;
        }

        @Override
        public Drawable getIconDrawable(int position) {
            // The icon is the tiled background drawable itself, stretched by FIT_XY.
            return getItem(position).getBackground();
        }
    }

    private String[] loadBgDrawableNames(int cateId, Resources res) {
        String[] names;
        // Ids 0 to 10 each pick one string array; any other id falls back to the same array as id
        // 3.
        switch (cateId) {
            case 0:
                names = res.getStringArray(R.array.cate_bg_dot);// 获得资源数组
                break;
            case 1:
                names = res.getStringArray(R.array.cate_bg_rect);// 获得资源数组
                break;
            case 2:
                names = res.getStringArray(R.array.cate_bg_rule);// 获得资源数组
                break;
            case 3:
                names = res.getStringArray(R.array.cate_bg_carton);// 获得资源数组
                break;
            case 4:
                names = res.getStringArray(R.array.cate_bg_stripe);// 获得资源数组
                break;
            case 5:
                names = res.getStringArray(R.array.cate_bg_fresh);// 获得资源数组
                break;
            case 6:
                names = res.getStringArray(R.array.cate_bg_truth);// 获得资源数组
                break;
            case 7:
                names = res.getStringArray(R.array.cate_bg_classical);// 获得资源数组
                break;
            case 8:
                names = res.getStringArray(R.array.cate_bg_pink);// 获得资源数组
                break;
            case 9:
                names = res.getStringArray(R.array.cate_bg_paint);// 获得资源数组
                break;
            case 10:
                names = res.getStringArray(R.array.cate_bg_navy);// 获得资源数组
                break;
            default:
                names = res.getStringArray(R.array.cate_bg_carton);// 获得资源数组
                break;
        }
        return names;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar shows before any tile is chosen: nothing to blur yet.
        if (mCurrentBg == null) {
            return;
        }
        ((OnBackgroundSelectedListener) getActivity()).onBackgroundDrawableSelected(isPackaged, buildBgDrawable(mCurrentBg, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing happens on release, since each progress step has already been sent.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
