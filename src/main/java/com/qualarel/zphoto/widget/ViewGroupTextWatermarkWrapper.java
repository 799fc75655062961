package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarel.zphoto.manager.TextWatermarkWrapperInterface;

/**
 * watermark is a viewgroup,this is because textwatermark may has background,and had to be viewgroup:(
 * you should always cast <tt>getWatermarkView</tt> back to <tt>ViewGroup</tt>
 */
public class ViewGroupTextWatermarkWrapper extends ViewGroupWatermarkWrapper implements TextWatermarkWrapperInterface {

	private String text;
	private TextPaint paint;
	/** background executes fill area,not stroke */
	private int backgroundColor;
	private boolean backgroundEnable = false;

	public ViewGroupTextWatermarkWrapper(Context context) {
		super(context);
	}

	public ViewGroupTextWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public TextPaint getTextPaint() {
		return paint;
	}

	@Override
	public TextView[] getTextViews() {
		// The watermark view must be a non-null ViewGroup whose children are all TextViews, or the
		// casts throw ClassCastException.
		ViewGroup parent = (ViewGroup) getWatermarkView();
		TextView[] textViews = new TextView[parent.getChildCount()];
		for (int i = 0, s = parent.getChildCount(); i < s; i++) {
			textViews[i] = (TextView) parent.getChildAt(i);
		}
		return textViews;
	}

	public void setTextPaint(TextPaint paint) {
		this.paint = paint;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setWatermarkBackgroud(int color) {
		// Remembers the colour so that clearWatermarkBackgroud and restoreWatermarkBackgroud can
		// toggle it without losing it.
		this.backgroundEnable = true;
		this.backgroundColor = color;
		View watermarkView = getWatermarkView();
		watermarkView.setBackgroundColor(color);
	}

	/**
	 * @return backgroud color
	 */
	@Override
	public int getWatermarkBackgroud() {
		return backgroundColor;
	}

	@Override
	public boolean isWatermarkBackgroudEnable() {
		return backgroundEnable;
	}

	@Override
	public void clearWatermarkBackgroud() {
		this.backgroundEnable = false;
		View watermarkView = getWatermarkView();
		// backgroundColor is kept, so a later restoreWatermarkBackgroud reapplies the same colour.
		watermarkView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void restoreWatermarkBackgroud() {
		this.backgroundEnable = true;
		View watermarkView = getWatermarkView();
		watermarkView.setBackgroundColor(backgroundColor);
	}

	/**自定义组件应该重写覆盖该方法，并调用super.onSaveInstanceState()*/
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		MySavedState ss = new MySavedState(parcelable);
		// The colour and the enabled flag are saved; text and paint are not.
		ss.backgroundColor = backgroundColor;
		ss.backgroundEnable = backgroundEnable;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof MySavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		MySavedState ss = (MySavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		this.backgroundColor = ss.backgroundColor;
		this.backgroundEnable = ss.backgroundEnable;
		// This goes through setWatermarkBackgroud only when the background was enabled, and then
		// needs the watermark view to exist already.
		if (ss.backgroundEnable) {
			setWatermarkBackgroud(backgroundColor);
		}
	}

	/**
	 * The Parcel constructor must read in the same order writeToParcel writes: superclass state
	 * first, then the colour int, then the enabled flag.
	 */
	static class MySavedState extends View.BaseSavedState {
		int backgroundColor;
		boolean backgroundEnable;

		/**
		 * The Parcelable mechanism uses this CREATOR to rebuild the saved state from a Parcel.
		 */
		public static final Parcelable.Creator<MySavedState> CREATOR = new Creator<MySavedState>() {
			@Override
			public MySavedState[] newArray(int size) {
				return new MySavedState[size];
			}

			@Override
			public MySavedState createFromParcel(Parcel source) {
				return new MySavedState(source);
			}
		};

		public MySavedState(Parcelable p) {
			super(p);
		}

		public MySavedState(Parcel s) {
			super(s);
			backgroundColor = s.readInt();
			backgroundEnable = s.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(backgroundColor);
			dest.writeInt(backgroundEnable ? 1 : 0);
		}
	}

}
