/*
 * A badge image that shows itself only when the store of its type offers a category id above the
 * highest id already recorded as shown. Construction reads the store type from XML, subscribes to
 * the loader task for that type, starts loading and listens for preference changes. Load results
 * raise the highest known id, and a change to the shown-id preference moves the threshold; either
 * event re-runs the visibility check. Both subscriptions are dropped when the view is detached.
 */
package com.qualarel.sticker.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qualarel.sticker.R;
import com.qualarel.sticker.bean.StickerCate;
import com.qualarel.sticker.bean.StoreType;
import com.qualarel.sticker.preference.StorePreference;
import com.qualarel.sticker.task.LoadStickerStoreDataTask;

import java.util.List;

public class StoreNewImageView extends ImageView implements LoadStickerStoreDataTask.OnStickerDataLoadedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Threshold read from the store preference; the badge stays hidden while mMaxId is at or below
     * it.
     */
    private int mMaxShownId;
    /**
     * Largest category id seen in load results; starts at 0 and only grows.
     */
    private int mMaxId;
    private LoadStickerStoreDataTask mLoadTask;
    private SharedPreferences mPref;
    private StorePreference mStorePreference;

    public StoreNewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int type = getType(attrs);
        init(type);
    }

    public StoreNewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int type = getType(attrs);
        init(type);
    }

    public StoreNewImageView(Context context) {
        super(context);
        init(1);
    }

    /**
     * Returns the type attribute, or 1 when it is absent; the TypedArray is recycled once the
     * value has been read.
     */
    private int getType(AttributeSet attrs) {
        int type = 1;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StoreNewImageView);
        if (a.hasValue(R.styleable.StoreNewImageView_type)) {
            type = a.getInt(R.styleable.StoreNewImageView_type, 1);
        }
        a.recycle();

        return type;
    }

    private void init(int type) {
        mStorePreference = StoreType.getPreference(type);
        mLoadTask = LoadStickerStoreDataTask.getInstance(getContext(), type);
        mLoadTask.addStickerLoadedListener(this);
        mLoadTask.startLoading();
        // Starts hidden until load results report a newer id.
        setVisibility(View.GONE);
        mMaxShownId = mStorePreference.getMaxShownId(getContext());
        mPref = mStorePreference.getPref(getContext());
        mPref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStickerLoaded(List<StickerCate> data) {
        // Example: ids 3, 7 and 5 with mMaxShownId 6 give mMaxId 7, so the badge shows; with
        // mMaxShownId 7 it stays gone.
        for (StickerCate cate : data) {
            if (cate.getId() > mMaxId) {
                mMaxId = cate.getId();
            }
        }
        refreshViewInvisibility();
    }

    private void refreshViewInvisibility() {
        setVisibility(mMaxId > mMaxShownId ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both callbacks once the view leaves the window; init runs only from the
        // constructors, so re-attaching does not register them again.
        if (mPref != null) {
            mPref.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (mLoadTask != null) {
            mLoadTask.removeStickerLoadedListener(this);
            mLoadTask = null;
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the shown-id key matters and other keys in the same file are ignored; re-reading it
        // can hide the badge once the new ids count as shown.
        if ("pref_key_max_shown_id".equals(key)) {
            mMaxShownId = mStorePreference.getMaxShownId(getContext());
            refreshViewInvisibility();
        }
    }


}
