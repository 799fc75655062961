/*
 * Shows a progress number that fades in on each update and fades out ATTENTION_SHOWN_TIME ms after
 * the last one. The text view and both animators are looked up on the first onProgressChange, so
 * the layout must contain textview_progress by then. Each update cancels any fade-out and
 * reschedules the hide task on mProgressHandler.
 */
package com.qualarel.zphoto.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Handler;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.interfaces.OnProgressChangeListener;

/**
 * Desc: 显示百分比
 */
public class ProgressAttentionActivity extends BaseActivity implements OnProgressChangeListener {

  private final int ATTENTION_SHOWN_TIME = 500;

  private TextView mAttentionTextView;
  private Animator mAnimFakeIn;
  private Animator mAnimFakeOut;

  private Runnable mHideTask = new Runnable() {
    @Override
    public void run() {
      mAnimFakeOut.start();
    }
  };

  private Handler mProgressHandler = new Handler();

  @Override public void onProgressChange(int progress) {
    if (mAttentionTextView == null) {
      initAttentions();
    }
    // If the view was not found, the update is skipped and the lookup is retried on the next call.
    if (mAttentionTextView != null) {
      if (mAnimFakeOut.isRunning()) {
        mAnimFakeOut.cancel();
      }
      // Dropping the pending hide restarts the 500 ms window, so a stream of updates keeps the
      // number visible until 500 ms after the last one.
      mProgressHandler.removeCallbacks(mHideTask);
      mAttentionTextView.setText(progress + "");
      if (isNeedFakeIn()) {
        mAnimFakeIn.start();
      }
      mProgressHandler.postDelayed(mHideTask, ATTENTION_SHOWN_TIME);
    }
  }

  private boolean isNeedFakeIn() {
    // Fading in is skipped when the view is already fully opaque or already fading in, so it does
    // not restart mid-animation.
    return mAttentionTextView.getAlpha() != 1 && !mAnimFakeIn.isRunning();
  }

  private void initAttentions() {
    mAttentionTextView = (TextView) findViewById(R.id.textview_progress);
    mAnimFakeIn = AnimatorInflater.loadAnimator(this, android.R.animator.fade_in);
    mAnimFakeOut = AnimatorInflater.loadAnimator(this, android.R.animator.fade_out);
    mAnimFakeOut.setTarget(mAttentionTextView);
    mAnimFakeIn.setTarget(mAttentionTextView);
  }
}
