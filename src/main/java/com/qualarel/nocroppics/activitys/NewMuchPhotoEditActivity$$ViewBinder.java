/*
 * Connects a NewMuchPhotoEditActivity to its layout. bind looks up four views by id and casts them
 * into the target's fields, then sends clicks on four more views to the target's single onClick,
 * which tells them apart by view id. unbind clears only the four view fields, so the click
 * listeners stay attached to their views.
 */
package com.qualarel.nocroppics.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.views.MyViewPagerView;

public class NewMuchPhotoEditActivity$$ViewBinder<T extends NewMuchPhotoEditActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout missing one of these ids fails here; the quoted
     * description names the field or method in that failure.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mViewPager = (MyViewPagerView) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
        target.mLinerout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_much_photo, "field 'mLinerout'"), R.id.rl_much_photo, "field 'mLinerout'");
        target.mRlNext = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_much_top, "field 'mRlNext'"), R.id.rl_much_top, "field 'mRlNext'");
        target.mRlDone = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_much_top_done, "field 'mRlDone'"), R.id.rl_much_top_done, "field 'mRlDone'");
        ((View) finder.findRequiredView(source, R.id.iv_much_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_much_next, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_much_back_done, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_much_done, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind(T target) {
        target.mViewPager = null;
        target.mLinerout = null;
        target.mRlNext = null;
        target.mRlDone = null;
    }
}
