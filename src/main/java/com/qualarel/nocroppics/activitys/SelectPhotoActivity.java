/*
 * Shows device photos in a four-column grid with an album list that can be laid over it, and sends
 * the chosen photos to a multi-photo editor. onCreate loads the media lists, then initViews hands
 * them to the grid adapter and the album adapter. Picking an album through albumSelectListener
 * swaps the grid's data and its title. The selection lives in the grid adapter, and the delete
 * button, back key and next button each read it through getSelectorPath and either clear it or
 * pass it on.
 */
package com.qualarel.nocroppics.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.adpater.CategoryPickerAdapter;
import com.qualarel.nocroppics.adpater.LocalPhotoAdapter;
import com.qualarel.nocroppics.adpater.inf.MyItemClickListener;
import com.qualarel.nocroppics.bean.PhotoType;
import com.qualarel.nocroppics.utils.ContentResolverUtils;
import com.qualarel.nocroppics.utils.DividerGridItemDecoration;
import com.qualarel.nocroppics.utils.SystemUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectPhotoActivity extends BaseActivityAppCompat implements MyItemClickListener {
    @Bind(R.id.rv_main_photo_gallery)
    RecyclerView mRvGallery;

    @Bind(R.id.rv_main_photo_category)
    RecyclerView mRvCategory;
    @Bind(R.id.iv_main_photo_type)
    ImageView mIvPhotoType;
    @Bind(R.id.tv_main_photo_name)
    TextView mTvPhotoName;
    private Map<File, List<MediaData>> mAllFiles;
    private LocalPhotoAdapter mAdapter;
    private ArrayList<MediaData> mallMediaDatas;
    @Bind(R.id.rl_main_photo_astrict)
    RelativeLayout mRlastrict;
    @Bind(R.id.tv_next)
    TextView mNext;
    private CategoryPickerAdapter mCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // Paired with removeElement in onDestroy.
        MyPhotoApplication.getApplication().addActivity(this);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        // initData runs first so that mallMediaDatas is set before initViews gives it to both
        // adapters.
        initData();
        initViews();
    }


    private void initViews() {

        GridLayoutManager gridlayout = new GridLayoutManager(this, 4);
        mRvGallery.setLayoutManager(gridlayout);

        mRvGallery.addItemDecoration(new DividerGridItemDecoration(this));
        mAdapter = new LocalPhotoAdapter(this);
        mRvGallery.setAdapter(mAdapter);
        mAdapter.setOnRefreshLocal(mallMediaDatas);
        mRvGallery.setVisibility(View.VISIBLE);
        // The screen starts with the grid shown, the album list gone and the next button hidden;
        // the toggle in onClick relies on this starting state.
        mRvCategory.setVisibility(View.GONE);
        mAdapter.setItemClickListener(this);

        mRvCategory.setLayoutManager(new GridLayoutManager(this, 1));
        // albumSelectListener is a field initializer, so it is already set when this runs during
        // onCreate.
        mCategoryAdapter = new CategoryPickerAdapter(this, mallMediaDatas, ContentResolverUtils.getMapFiles(), albumSelectListener);
        mRvCategory.setAdapter(mCategoryAdapter);
        mNext.setVisibility(View.GONE);
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Position 0 hides the next button and any other position shows it. The selection count is
        // not checked here, so tv_next checks it again before leaving.
        if (position == 0) {
            mNext.setVisibility(View.GONE);
        } else {
            mNext.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        ContentResolverUtils.getImageGroupByDir(this);
        mallMediaDatas = ContentResolverUtils.getAllMediaDatas();
        mAllFiles = ContentResolverUtils.getMapFiles();
    }

    @OnClick({R.id.iv_main_delete, R.id.rv_main_photo_cate, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            // With photos selected the delete button clears them; with none selected it closes the
            // screen.
            case R.id.iv_main_delete:
                if (mAdapter.getSelectorPath().size() > 0) {
                    mAdapter.clearAllSelectPhoto();
                } else {
                    finish();
                }
                break;
            case R.id.rv_main_photo_cate:
                // Only the album list's visibility is toggled while the gallery stays visible
                // underneath, and the corner icon is swapped between its bottom and top images.
                if (isViewVisible(R.id.rv_main_photo_gallery) && !isViewVisible(R.id.rv_main_photo_category)) {
                    mRvCategory.setVisibility(View.VISIBLE);
                    mIvPhotoType.setImageResource(R.mipmap.pics_corner_bottom);
                } else {

                    mIvPhotoType.setImageResource(R.mipmap.pics_corner_top);
                    mRvGallery.setVisibility(View.VISIBLE);
                    mRvCategory.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_next:
                List<PhotoType> selectorPath = mAdapter.getSelectorPath();
                if (selectorPath.size() > 0) {
                    Intent intent = new Intent(this, NewMuchPhotoEditActivity.class);
                    // The cast needs the list from getSelectorPath to be Serializable, such as an
                    // ArrayList, or startActivity's extra cannot hold it.
                    intent.putExtra("much_edit_photo", (Serializable) mAdapter.getSelectorPath());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please select a picture", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean isViewVisible(int viewID) {
        return findViewById(viewID).getVisibility() == View.VISIBLE;
    }

    /**
     * Every album pick returns to the gallery view and resets the corner icon before loading the
     * album.
     */
    private AlbumSelectListener albumSelectListener = new AlbumSelectListener() {
        @Override
        public void onAlbumSelect(List<MediaData> album) {
            mRvGallery.setVisibility(View.VISIBLE);
            mRvCategory.setVisibility(View.GONE);
            mIvPhotoType.setImageResource(R.mipmap.pics_corner_top);
            // For a non-empty album the title becomes the folder of its first item. For example, a
            // path of /storage/DCIM/Camera/a.jpg gives the parent /storage/DCIM/Camera and the
            // name Camera. A null or empty album falls back to all media and the default title.
            if (album != null && album.size() != 0) {
                Log.e("album", "albumalbumalbum===" + album.size());
                MediaData mediaData = album.get(0);
                String path = mediaData.getPath();
                File file = new File(path);
                File file2 = new File(file.getParent());
                mTvPhotoName.setText(file2.getName());
                mAdapter.updateData(album);
            } else {
                Log.e("album", "albumalbumalbum");
                mAdapter.updateData(ContentResolverUtils.getAllMediaDatas());
                mTvPhotoName.setText(getResources().getString(R.string.select_gallery));
            }
        }
    };

    public interface AlbumSelectListener {
        void onAlbumSelect(List<MediaData> album);
    }

    /**
     * With b true the limit panel slides up from the bottom edge by limit_bottom_height over 500
     * ms, and fillAfter keeps it at the end position. With a screen height of 1920 and a dimen of
     * 150, y moves from 1920 to 1770.
     */
    public void setAstrictNumber(boolean b) {
        if (b) {
            mRlastrict.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0, 0,
                    SystemUtil.getScreenHeight(this),
                    SystemUtil.getScreenHeight(this) - getResources().getDimension(R.dimen.limit_bottom_height));
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            mRlastrict.setAnimation(translateAnimation);
            translateAnimation.start();
        } else {
            // The reverse slide only plays when the panel is showing, and in both cases the panel
            // ends up GONE.
            if (mRlastrict.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, 0,
                        SystemUtil.getScreenHeight(this) - getResources().getDimension(R.dimen.limit_bottom_height),
                        SystemUtil.getScreenHeight(this));
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                mRlastrict.setAnimation(translateAnimation);
                translateAnimation.start();
            }
            mRlastrict.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first clears a selection and hides the limit panel; the screen only closes when
        // nothing is selected.
        if (mAdapter.getSelectorPath().size() > 0) {
            mAdapter.clearAllSelectPhoto();
            setAstrictNumber(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyPhotoApplication.getApplication().removeElement(this);
    }
}
