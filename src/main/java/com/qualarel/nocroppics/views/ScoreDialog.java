/*
 * Shows a rating prompt whose two tappable views both report to one ScoreClickLinstener and then
 * close the dialog. The content view is inflated at construction and attached in onCreate. There,
 * the window is sized to wrap its content and made cancelable by touching outside it.
 */
package com.qualarel.nocroppics.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualarel.nocroppics.R;

public class ScoreDialog extends Dialog implements View.OnClickListener {
	public static final int DIALOG_THEME = R.style.Theme_Dialog_Custom;

	private Context mContext;
	private View mView;

	private TextView mIv;

	/**
	 * Receives both the no and like clicks; onClick dereferences it, so it must be set with
	 * setLikeClickListener before either view is tapped.
	 */
	private ScoreClickLinstener mLikeClickListener;
	private ScoreClickLinstener mSuggestionsClickListener;

	public ScoreDialog(Context context, int DIALOG_THEME) {
		super(context, R.style.Theme_Dialog_Custom);
		mContext = context;
		init();
	}

	@Override
	public void show() {
		super.show();
	}

	public void setLikeClickListener(ScoreClickLinstener linstener){
		mLikeClickListener = linstener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// Copying the current attributes first keeps the theme's other window settings, while only
		// the width and height are overridden.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private  void init(){
		// Inflated in the constructor so the click listeners are in place before onCreate attaches
		// the view.
		mView = LayoutInflater.from(mContext).inflate(R.layout.score_dialog,null);
		mIv = (TextView)mView.findViewById(R.id.tv_score_no);
		mView.findViewById(R.id.tv_score_like).setOnClickListener(this);
		mIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_score_no :
				// The no button passes false as the isNo flag.
				mLikeClickListener.onNoScore(this,false);
				dismiss();
				break;
			case R.id.tv_score_like:
				mLikeClickListener.onYesScore(this);
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Callbacks for the two choices; each receives the dialog, which onClick dismisses right after
	 * the call returns.
	 */
	public interface ScoreClickLinstener {
		void onNoScore(ScoreDialog dialog, boolean isNo);
		void onYesScore(ScoreDialog dialog);
	}
}
