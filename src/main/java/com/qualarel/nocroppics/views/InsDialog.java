package com.qualarel.nocroppics.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.qualarel.nocroppics.R;

/**
 * Asks before opening Instagram, with a "don't ask again" checkbox. Both buttons report the
 * checkbox through onShow; the open button then calls onLaunchInstagram. The dialog dismisses
 * itself after the callbacks.
 */
public class InsDialog extends Dialog implements View.OnClickListener {

	private View mView;
	private CheckBox mDontAsk;

	private ScoreClickLinstener mLikeClickListener;

	/**
	 * @param tag the share target asking (ShareActivity.TAG_INSTAGRAM); the dialog has one text
	 */
	public InsDialog(Context context, int tag, ScoreClickLinstener listener) {
		super(context, ScoreDialog.DIALOG_THEME);
		mLikeClickListener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_ins, null);
		mDontAsk = (CheckBox) mView.findViewById(R.id.cb_ins_dont_ask);
		mView.findViewById(R.id.tv_ins_cancel).setOnClickListener(this);
		mView.findViewById(R.id.tv_ins_open).setOnClickListener(this);
	}

	public void setLikeClickListener(ScoreClickLinstener linstener) {
		mLikeClickListener = linstener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		mLikeClickListener.onShow(this, mDontAsk.isChecked());
		if (v.getId() == R.id.tv_ins_open) {
			mLikeClickListener.onLaunchInstagram(this);
		}
		dismiss();
	}

	public interface ScoreClickLinstener {
		/** isSelect: the "don't ask again" box is checked. */
		void onShow(InsDialog dialog, boolean isSelect);
		void onLaunchInstagram(InsDialog dialog);
	}
}
