/*
 * Edits several photos together, one OnePhotoEditFragment page per photo in a ViewPager, beside a
 * shared EditTwoFragment tool panel. The visible top bar decides the mode. With mRlNext showing
 * (batch mode), colors and filters go to every page. A DataSynEvent switches to mRlDone (single
 * mode), which widens the pager to screen width, locks paging and edits only the page at
 * mPosition. Saving hands mHandler to every page; the handler counts SAVE_SUCCEDD messages and
 * opens ShareActivity once the count equals the page count. mIsSave decides whether back leaves at
 * once or asks first.
 */
package com.qualarel.nocroppics.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualarel.filter.opengl.Filter;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.bean.ImageAdjust;
import com.qualarel.nocroppics.bean.PhotoType;
import com.qualarel.nocroppics.fragments.ColorGridFragment;
import com.qualarel.nocroppics.fragments.EditTwoFragment;
import com.qualarel.nocroppics.fragments.ImageAdjustFragment;
import com.qualarel.nocroppics.fragments.OnePhotoEditFragment;
import com.qualarel.nocroppics.utils.DataSynEvent;
import com.qualarel.nocroppics.utils.SystemUtil;
import com.qualarel.nocroppics.views.MyViewPagerView;
import com.qualarel.nocroppics.views.inf.OnFilterSelectedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewMuchPhotoEditActivity extends BaseActivityAppCompat implements OnFilterSelectedListener, ColorGridFragment.OnColorSelectedListener, ImageAdjustFragment.OnImageAdjustedListener {
    /**
     * Same key that initView reads the photo list from.
     */
    public static final String EDIT_PHOTO = "much_edit_photo";
    public static final int EDIT_TYP = 100;
    /**
     * The what codes that mHandler handles; any other code is ignored.
     */
    public static final int FILTER_SUCCEDD = 20001;
    public static final int SAVE_SUCCEDD = 20000;
    private Context mContext;
    EditTwoFragment mEditfragment = null;
    private Dialog mExitDialog;
    private Filter mFilter;
    /**
     * FILTER_SUCCEDD messages counted in the current batch filter; reset to 0 when it reaches the
     * page count.
     */
    private int mFilterNumber;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so both counters are changed only there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Uri uri;
            switch (msg.what) {
                case NewMuchPhotoEditActivity.SAVE_SUCCEDD:
                    // A null URI still counts toward mSaveNumber but is left out of the list, so
                    // with 3 pages and one null result the share screen opens with 2 URIs.
                    uri = (Uri) msg.obj;
                    NewMuchPhotoEditActivity.this.mSaveNumber++;
                    if (uri != null) {
                        NewMuchPhotoEditActivity.this.mUri.add(uri);
                    }
                    // Once every page has reported back, open the share screen
                    if (NewMuchPhotoEditActivity.this.mSaveNumber == NewMuchPhotoEditActivity.this.mMainFs.size()) {
                        NewMuchPhotoEditActivity.this.mSaveNumber = 0;
                        NewMuchPhotoEditActivity.this.dismissWaitingDialog();
                        Intent intent = new Intent(NewMuchPhotoEditActivity.this, ShareActivity.class);
                        // A copy is passed because mUri is cleared right after startActivity.
                        intent.putParcelableArrayListExtra("saveUri", new ArrayList<Uri>(NewMuchPhotoEditActivity.this.mUri));
                        NewMuchPhotoEditActivity.this.startActivity(intent);
                        Log.e("AdHandler", "====saveUri");
                        NewMuchPhotoEditActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        NewMuchPhotoEditActivity.this.mUri.clear();
                        return;
                    }
                    return;
                case NewMuchPhotoEditActivity.FILTER_SUCCEDD:
                    int mode = msg.arg1;
                    NewMuchPhotoEditActivity.this.mFilterNumber++;
                    if (NewMuchPhotoEditActivity.this.mFilterNumber == NewMuchPhotoEditActivity.this.mMainFs.size()) {
                        NewMuchPhotoEditActivity.this.mFilterNumber = 0;
                        NewMuchPhotoEditActivity.this.dismissWaitingDialog();
                        return;
                    }
                    return;
                default:
            }
        }
    };
    /**
     * True after Next starts a save, false after any color, filter or single-mode change;
     * onBackPressed reads it.
     */
    private boolean mIsSave;
    @Bind(R.id.rl_much_photo)
    LinearLayout mLinerout;
    /**
     * One fragment per photo, in intent order; the adapter holds this same list, so indexes here
     * match pager positions.
     */
    private List<Fragment> mMainFs = new ArrayList();
    /**
     * Index of the page shown, kept current by onPageSelected and used by every single-page
     * action.
     */
    private int mPosition;
    @Bind(R.id.rl_much_top_done)
    RelativeLayout mRlDone;
    @Bind(R.id.rl_much_top)
    RelativeLayout mRlNext;
    private int mSaveNumber;
    private ArrayList<Uri> mUri = new ArrayList();
    @Bind(R.id.viewpager)
    MyViewPagerView mViewPager;
    /**
     * Side of the square pager in batch mode, computed once in initView and restored by
     * setMuchDone.
     */
    private int mWidth;

    @OnClick({R.id.iv_much_back, R.id.tv_much_next, R.id.iv_much_back_done, R.id.tv_much_done})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_much_next:
                // Set before any page reports back, so back during the save finishes without
                // asking.
                this.mIsSave = true;
                showWaitingDialog();
                for (int i = 0; i < this.mMainFs.size(); i++) {
                    OnePhotoEditFragment fragment = (OnePhotoEditFragment) this.mMainFs.get(i);
                    // Each page gets mHandler, and the share screen waits until mSaveNumber
                    // reaches mMainFs.size().
                    fragment.saveImage2(false, this.mHandler);
                }
                return;
            case R.id.tv_much_done:
                // The batch layout is restored first, then the current page receives
                // setNewDonePhoto.
                setMuchDone();
                OnePhotoEditFragment fr = (OnePhotoEditFragment) this.mMainFs.get(this.mPosition);
                fr.setNewDonePhoto();
                return;
            case R.id.iv_much_back:
                onBackPressed();
                return;
            case R.id.iv_much_back_done:
                OnePhotoEditFragment fragment2 = (OnePhotoEditFragment) this.mMainFs.get(this.mPosition);
                // Restore data is cleared before setMuchDone, which resizes this same page.
                fragment2.clearRestoreBitmap();
                setMuchDone();
                return;
            default:
                return;
        }
    }

    /**
     * Yes finishes without saving; No only closes the dialog and keeps editing.
     */
    private void ensureSaveOrNot() {
        new AlertDialog.Builder(this, R.style.AlertDialog_Light).setMessage(R.string.str_save_hint).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NewMuchPhotoEditActivity.this.finish();
            }
        }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void onColorSelectCancel(int requestCode) {
    }

    public Filter getmFilter() {
        return this.mFilter;
    }

    /**
     * Pages get code 2 in batch mode and 3 in single mode; if neither bar is visible, nothing
     * happens.
     */
    public void onColorSelected(int requestCode, int color) {
        this.mIsSave = false;
        if (this.mRlNext.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < this.mMainFs.size(); i++) {
                OnePhotoEditFragment fragment = (OnePhotoEditFragment) this.mMainFs.get(i);
                fragment.onColorSelected(2, color);
            }
        } else if (this.mRlDone.getVisibility() == View.VISIBLE) {
            OnePhotoEditFragment fragment2 = (OnePhotoEditFragment) this.mMainFs.get(this.mPosition);
            fragment2.onColorSelected(3, color);
        }
    }

    public void onFilterOriginSelected() {
    }

    public void onFilterSelected(final Filter filter, final boolean isFromUser, int id) {
        this.mIsSave = false;
        this.mFilter = filter;
        // With the top bar showing, batch mode filters every page on a worker thread and passes
        // the handler, so each page can report FILTER_SUCCEDD. In single-page mode, only the
        // current page is filtered, with no dialog and no counting.
        if (this.mRlNext.getVisibility() == View.VISIBLE) {
            showWaitingDialog();
            // The worker thread reads mMainFs, which only initView fills.
            new Thread() {
                public void run() {
                    super.run();
                    for (int i = 0; i < NewMuchPhotoEditActivity.this.mMainFs.size(); i++) {
                        OnePhotoEditFragment fragment = (OnePhotoEditFragment) NewMuchPhotoEditActivity.this.mMainFs.get(i);
                        fragment.initAllFilterHandler(NewMuchPhotoEditActivity.this.mHandler);
                        fragment.onFilterSelected(filter, isFromUser, 1);
                    }
                }
            }.start();
        } else if (this.mRlDone.getVisibility() == View.VISIBLE) {
            new Thread() {
                public void run() {
                    super.run();
                    // mPosition is read when the thread runs, not when the filter was chosen.
                    OnePhotoEditFragment fragment = (OnePhotoEditFragment) NewMuchPhotoEditActivity.this.mMainFs.get(NewMuchPhotoEditActivity.this.mPosition);
                    fragment.onFilterSelected(filter, isFromUser, 2);
                }
            }.start();
        }
    }

    public void onLightFilterOriginSelected() {
    }

    public void onFilterMergeSelected(Filter filter, boolean isFromUser) {
    }

    public Bitmap getFilterPreviewBitmap() {
        return null;
    }

    /**
     * Runs on the posting thread and only logs; the mode switch happens in onEventMainThread.
     */
    public void onEvent(DataSynEvent dataSynEvent) {
        Log.e("onEventMainThread", "onEvent");
    }

    /**
     * Every DataSynEvent enters single mode, whatever its type, on the main thread, where layout
     * changes are allowed.
     */
    public void onEventMainThread(DataSynEvent dataSynEvent) {
        this.mIsSave = false;
        dataSynEvent.getType();
        setChangeWidth();
        this.mEditfragment.setEditVisibility(true);
    }

    /**
     * Makes the pager a square as wide as the screen with no side margins (1080 px wide gives 1080
     * by 1080). The touch listener returns true, so it consumes touches, and setNoScroll locks
     * paging on the current page.
     */
    public void setChangeWidth() {
        this.mRlNext.setVisibility(View.GONE);
        this.mRlDone.setVisibility(View.VISIBLE);
        int margin = this.mViewPager.getPageMargin();
        int left = this.mViewPager.getLeft();
        Log.e("setChangeWidth", "setChangeWidth==" + margin + "=left==" + left);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mViewPager.getLayoutParams();
        params.width = SystemUtil.getScreenWidth(this);
        params.height = SystemUtil.getScreenWidth(this);
        params.leftMargin = 0;
        params.rightMargin = 0;
        this.mViewPager.setLayoutParams(params);
        this.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.mViewPager.setNoScroll(true);
    }

    /**
     * Undoes setChangeWidth: shows mRlNext, returns the pager to mWidth with the margin dimen on
     * each side, and lets touches through again. Done, back-done and back in single mode all end
     * here.
     */
    public void setMuchDone() {
        this.mEditfragment.setFilterVisiblity();
        this.mEditfragment.setEditVisibility(false);
        this.mRlNext.setVisibility(View.VISIBLE);
        this.mRlDone.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mViewPager.getLayoutParams();
        params.width = this.mWidth;
        params.height = this.mWidth;
        params.leftMargin = (int) getResources().getDimension(R.dimen.edit_left_right_margin);
        params.rightMargin = (int) getResources().getDimension(R.dimen.edit_left_right_margin);
        this.mViewPager.setLayoutParams(params);
        this.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.mViewPager.setNoScroll(false);
        ((OnePhotoEditFragment) this.mMainFs.get(this.mPosition)).setNewPhotoWith(this.mWidth);
    }

    /**
     * With isShow true, mRlNext slides down into place from one title height above while mRlDone
     * slides down one title height out of view; false runs both moves the other way. fillAfter
     * keeps each bar at its end position.
     */
    public void setAstrictNumber(boolean isShow) {
        TranslateAnimation animation;
        if (isShow) {
            animation = new TranslateAnimation(0.0f, 0.0f, -getResources().getDimension(R.dimen.activity_titler_height), 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            this.mRlNext.setAnimation(animation);
            animation.start();
            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, getResources().getDimension(R.dimen.activity_titler_height));
            animation.setDuration(500);
            animation.setFillAfter(true);
            this.mRlDone.setAnimation(animation);
            animation.start();
            return;
        }
        animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -getResources().getDimension(R.dimen.activity_titler_height));
        animation.setDuration(500);
        animation.setFillAfter(true);
        this.mRlNext.setAnimation(animation);
        animation.start();
        animation = new TranslateAnimation(0.0f, 0.0f, getResources().getDimension(R.dimen.activity_titler_height), 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        this.mRlDone.setAnimation(animation);
        animation.start();
    }

    /**
     * setContentView must run before ButterKnife.bind, and bind before initView, because initView
     * uses the bound views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_new_muchphoto_edit);
        MyPhotoApplication.getApplication().addActivity(this);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        this.mContext = this;
        this.mEditfragment = EditTwoFragment.getInstance();
        // The extra is required; a missing list throws at path.size().
        ArrayList<PhotoType> path = (ArrayList) getIntent().getSerializableExtra("much_edit_photo");
        for (int i = 0; i < path.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("none_edit_photo", ((PhotoType) path.get(i)).getPath());
            // Each page receives its own index under this key.
            bundle.putInt("none_edit_photo_type", i);
            this.mMainFs.add(OnePhotoEditFragment.getInstance(bundle));
        }
        this.mViewPager.setAdapter(new MyFragementAdapter(getSupportFragmentManager(), this.mMainFs));
        // A limit equal to the page count keeps every page alive rather than destroying distant
        // ones, because the save and filter loops act on every fragment in mMainFs.
        this.mViewPager.setOffscreenPageLimit(path.size());
        // Touches on the surrounding layout are sent to the pager, so swipes in the side margins
        // still change pages.
        this.mLinerout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return NewMuchPhotoEditActivity.this.mViewPager.dispatchTouchEvent(event);
            }
        });
        this.mRlNext.setVisibility(View.VISIBLE);
        Log.e("initView", "initView==" + this.mViewPager.getWidth());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mViewPager.getLayoutParams();
        // Screen width minus the margin dimen on both sides, for example 1080 px minus 2 × 30 px
        // gives a 1020 by 1020 pager.
        int width = (int) (((float) getResources().getDisplayMetrics().widthPixels) - (getResources().getDimension(R.dimen.edit_left_right_margin) * 2.0f));
        params.width = width;
        params.height = width;
        this.mViewPager.setLayoutParams(params);
        Log.e("initView", "initView==" + this.mViewPager.getWidth());
        this.mWidth = width;
        if (this.mEditfragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_content, this.mEditfragment).commitAllowingStateLoss();
        }
        this.mViewPager.setNoScroll(false);
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps mPosition on the page shown, which single-page actions rely on.
            public void onPageSelected(int position) {
                NewMuchPhotoEditActivity.this.mPosition = position;
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public int getPosition() {
        return this.mPosition;
    }

    protected void onDestroy() {
        super.onDestroy();
        MyPhotoApplication.getApplication().removeElement(this);
        EventBus.getDefault().unregister(this);
        // Clears the "select_edit" preferences when this screen is destroyed.
        SharedPreferences preferences = getSharedPreferences("select_edit", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public void onImageAdjusted(ImageAdjust adjust, Filter filter) {
        // Adjustments always apply only to the page shown, in either mode.
        OnePhotoEditFragment fragment = (OnePhotoEditFragment) this.mMainFs.get(this.mPosition);
        fragment.onImageAdjusted(adjust, filter);
    }

    public void onImageAdjusted(int type, ImageAdjust adjust) {
    }

    public void onProgressChange(int progress) {
    }

    public void onBackPressed() {
        // In single mode back works like back-done; otherwise it leaves at once after a save and
        // asks first if there is unsaved work.
        if (this.mRlDone.getVisibility() == View.VISIBLE) {
            OnePhotoEditFragment fragment = (OnePhotoEditFragment) this.mMainFs.get(this.mPosition);
            fragment.clearRestoreBitmap();
            setMuchDone();
        } else if (this.mIsSave) {
            finish();
        } else {
            ensureSaveOrNot();
        }
    }

    /**
     * Serves pages straight from the shared list, so its count is always mMainFs.size().
     */
    class MyFragementAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public MyFragementAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        public Fragment getItem(int position) {
            return (Fragment) this.mFragments.get(position);
        }

        public int getCount() {
            return this.mFragments.size();
        }
    }
}
