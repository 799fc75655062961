/*
 * Shows a rate-the-app prompt and handles its two buttons. The constructor builds the dialog from
 * the comment_dialog layout and wires the buttons, and show() opens it later and animates the five
 * star images. Each button dismisses the dialog and writes a preference. Rate also opens the app's
 * store search and logs an event. The isMain flag chooses the main-screen or share/save pair of
 * preferences and events. Delayed work all goes through one Handler, so release() can cancel
 * anything still pending.
 */
package com.qualarel.zphoto.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.prefs.SendPreference;
import com.qualarel.zphoto.utils.DensityUtil;

public class CommentRateDialog {
	private  AlertDialog mDialog = null;
	private  View mContainerView = null;
	private  Context mContext;
	private long delayMillis = 0;
    /**
     * Bound to the looper of the thread that builds this object, so it must be built on a thread
     * with a Looper; show, star animation and button actions are all posted here.
     */
    private Handler mHandler = new Handler();
	
	private ImageView mStartImg1;
	private ImageView mStartImg2;
	private ImageView mStartImg3;
	private ImageView mStartImg4;
	private ImageView mStartImg5;
	
	public CommentRateDialog(Context context, boolean isMain){
		mDialog = getDialog(context);
		mDialog.setCanceledOnTouchOutside(false); 
		
		// From API 21 on, button actions wait 200 ms before the dialog closes; below that
		// delayMillis stays 0 and they run on the next message pass.
		if((DensityUtil.getAndroidSDKVersion() >= 21)){
			delayMillis = 200;
		}
		
		init(context, isMain);
	}
	
	
	/**
	 * Creates the dialog and inflates its view only on the first call; later calls return the same
	 * dialog. Each call still records the context and sets the view again with zero padding.
	 */
	public  AlertDialog getDialog(Context context){
		mContext = context;
		
		if(mDialog == null){
			mContainerView = LayoutInflater.from(context)
			.inflate(R.layout.comment_dialog, null);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(mContainerView);
			
			mDialog = builder.create();	
			
		}
		
		mDialog.setView(mContainerView, 0, 0, 0, 0);
		
		return mDialog;
	} 
	
	/**
	 * Runs after getDialog, because the views are looked up in mContainerView, which exists only
	 * once the dialog has been built.
	 */
	private void init(final Context context, final boolean isMain){
		Button btnRate = (Button) mContainerView.findViewById(com.cyteto.adnew.R.id.btn_comment_rate);
		Button btnLater = (Button)mContainerView.findViewById(com.cyteto.adnew.R.id.btn_comment_later);
		mStartImg1 = (ImageView) mContainerView.findViewById(com.cyteto.adnew.R.id.comment_dialog_start1);
		mStartImg2 = (ImageView) mContainerView.findViewById(com.cyteto.adnew.R.id.comment_dialog_start2);
		mStartImg3 = (ImageView) mContainerView.findViewById(com.cyteto.adnew.R.id.comment_dialog_start3);
		mStartImg4 = (ImageView) mContainerView.findViewById(com.cyteto.adnew.R.id.comment_dialog_start4);
		mStartImg5 = (ImageView) mContainerView.findViewById(com.cyteto.adnew.R.id.comment_dialog_start5);
		
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialog.dismiss();
						STAppUtils.searchAppInGooglePlay(context, context.getPackageName());

						// Main-screen prompts and share/save prompts keep separate never-show
						// flags, so rating from one place does not silence the other.
						if(isMain){
							EventUtil.RATE.rate_main(mContext);
							SendPreference.setCommentDialogNeverShow(context.getApplicationContext());
						}else{
							EventUtil.RATE.rate_save(mContext);
							SendPreference.setShareSaveDialogCommentDialogNeverShow(context.getApplicationContext());
						}
					}
				}, delayMillis);
			}
		});
		
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialog.dismiss();
						// Later records a later-show state in the preference that matches isMain,
						// instead of the never-show flag that Rate sets.
						if(isMain){
							SendPreference.setCommentDialogLaterShow(context.getApplicationContext());
						}else{
							SendPreference.setShareSaveDialogCommentDialogLaterShow(context.getApplicationContext());
						}
					}
				}, delayMillis);
			}
		});
		
	}
	
	/**
	 * The dialog appears 900 ms after this call and the stars start 200 ms after that, so the
	 * first star moves about 1.2 s after show() (1100 ms plus its 100 ms offset).
	 */
	public void show(){
		if(mDialog.isShowing()){
			mDialog.dismiss(); 
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDialog.show();
				
				mHandler.postDelayed(new Runnable() {
					public void run() {
						startAnim();
					}
				}, 200);
			}
		}, 900); 

	}
	
	public boolean isShow(){
		return mDialog.isShowing();
	}

	/**
	 * Staggered offsets make the stars ripple left to right: star 5 starts 575 ms after star 1's
	 * call and, at 800 ms each, finishes about 1375 ms after startAnim.
	 */
	public void startAnim(){
		startInterPolator(mStartImg1, 100);
		startInterPolator(mStartImg2, 275);
		startInterPolator(mStartImg3, 375);
		startInterPolator(mStartImg4, 475);
		startInterPolator(mStartImg5, 575);
	}
	

	/**
	 * The 800 ms duration set here overrides whatever the start_anim resource sets. The drawing
	 * cache stays off while the star animates and is turned back on when it ends.
	 */
	private void startInterPolator(final ImageView iv, int delayMillis){
		iv.setDrawingCacheEnabled(false);
		
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.start_anim);
		// One full cycle runs the animation out and back, so each star ends where it started.
		animation.setInterpolator(new CycleInterpolator(1f));
		animation.setStartOffset(delayMillis);
		animation.setDuration(800);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(arg0 != null){
					arg0.reset();
				}
				iv.setDrawingCacheEnabled(true);
			}
		});
		iv.startAnimation(animation);
	}
	

	/*Release all resoures*/
	public void release(){
		if(mDialog != null){
			mDialog.dismiss();
		}
		
		// Passing null drops every pending callback: a queued show, star animation or button
		// action will not run after release.
		mHandler.removeCallbacksAndMessages(null);
	}
}
