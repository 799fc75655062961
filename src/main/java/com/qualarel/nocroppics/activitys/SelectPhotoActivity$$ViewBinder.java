/*
 * Connects SelectPhotoActivity's annotated fields and its click handler to the views of the
 * inflated layout. bind looks up each view by id in the source, casts it to the field's type and
 * stores it on the target. It then gives three views a debouncing click listener that forwards to
 * the target's single onClick. unbind clears the stored fields.
 */
package com.qualarel.nocroppics.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualarel.nocroppics.R;

public class SelectPhotoActivity$$ViewBinder<T extends com.qualarel.nocroppics.activitys.SelectPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so every bound view must exist in the layout;
    // the quoted description only appears in that error.
    view = finder.findRequiredView(source, R.id.rv_main_photo_gallery, "field 'mRvGallery'");
    target.mRvGallery = finder.castView(view, R.id.rv_main_photo_gallery, "field 'mRvGallery'");
    view = finder.findRequiredView(source, R.id.rv_main_photo_category, "field 'mRvCategory'");
    target.mRvCategory = finder.castView(view, R.id.rv_main_photo_category, "field 'mRvCategory'");
    view = finder.findRequiredView(source, R.id.iv_main_photo_type, "field 'mIvPhotoType'");
    target.mIvPhotoType = finder.castView(view, R.id.iv_main_photo_type, "field 'mIvPhotoType'");
    view = finder.findRequiredView(source, R.id.tv_main_photo_name, "field 'mTvPhotoName'");
    target.mTvPhotoName = finder.castView(view, R.id.tv_main_photo_name, "field 'mTvPhotoName'");
    view = finder.findRequiredView(source, R.id.rl_main_photo_astrict, "field 'mRlastrict'");
    target.mRlastrict = finder.castView(view, R.id.rl_main_photo_astrict, "field 'mRlastrict'");
    // tv_next is both stored as mNext and wired to onClick, so its description names both uses.
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mNext' and method 'onClick'");
    target.mNext = finder.castView(view, R.id.tv_next, "field 'mNext'");
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // This id and the delete id get only a click listener and no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.rv_main_photo_cate, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_main_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are nulled; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.mRvGallery = null;
    target.mRvCategory = null;
    target.mIvPhotoType = null;
    target.mTvPhotoName = null;
    target.mRlastrict = null;
    target.mNext = null;
  }
}
