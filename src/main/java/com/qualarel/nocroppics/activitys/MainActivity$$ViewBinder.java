/*
 * ButterKnife binder that wires MainActivity's layout to the activity. bind looks up views by ID
 * and stores the feedback layout and the local ad frame in the target's fields. It then attaches a
 * debouncing click listener to eleven views, and each listener forwards to target.OnClick. unbind
 * clears the two fields.
 */
package com.qualarel.nocroppics.activitys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualarel.adnew.widget.WidthRatioFrameLayout;
import com.qualarel.nocroppics.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the ID is absent from the layout; the string names the
   * field or method for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_feedback, "field 'mLview'");
    // castView converts the found view to the field's declared type, which is LinearLayout for
    // mLview.
    target.mLview = finder.castView(view, R.id.rl_feedback, "field 'mLview'");
    // rl_local_ad is both stored in a field and made clickable, so the same view object also
    // receives the listener.
    view = finder.findRequiredView(source, R.id.rl_local_ad, "field 'mLocalAd' and method 'OnClick'");
    target.mLocalAd = finder.castView(view, R.id.rl_local_ad, "field 'mLocalAd'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The remaining views are looked up only to attach listeners; no field keeps a reference to
    // them.
    view = finder.findRequiredView(source, R.id.rl_main_select, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home_ins, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home_rate, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home_more, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_all_view, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_collage, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_edit, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_store, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay attached to the views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.mLview = null;
    target.mLocalAd = null;
  }
}
