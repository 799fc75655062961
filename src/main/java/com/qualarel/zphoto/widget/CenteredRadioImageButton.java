package com.qualarel.zphoto.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button drawn as one image (its android:drawableTop) centred in the button, without the
 * radio circle; a label, if it has one, stays where its gravity puts it and the image is centred
 * in the room above it. A small red dot at the image's top-right corner marks something new.
 */
public class CenteredRadioImageButton extends RadioButton {

	private static final float RED_CIRCLE_RADIUS_DP = 4f;

	private Drawable image;
	private boolean redCircleVisible = false;
	private final Paint redCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float redCircleRadius;

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The top drawable is taken out of the compound drawables and drawn centred in onDraw.
		Drawable[] drawables = getCompoundDrawables();
		image = drawables[1];
		setCompoundDrawables(drawables[0], null, drawables[2], drawables[3]);
		setButtonDrawable(null);
		if (image != null) {
			image.setCallback(this);
		}
		redCirclePaint.setColor(Color.RED);
		redCircleRadius = RED_CIRCLE_RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * Despite the name, true SHOWS the red dot and false hides it: the callers pass "is there
	 * something new" flags and clear them with false once the user has looked.
	 */
	public void hideRedCircle(boolean showRedCircle) {
		redCircleVisible = showRedCircle;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (image != null && image.isStateful()) {
			image.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == image || super.verifyDrawable(who);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		int imageWidth = image == null ? 0 : image.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
		return Math.max(super.getSuggestedMinimumWidth(), imageWidth);
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		int imageHeight = image == null ? 0 : image.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom() + labelHeight();
		return Math.max(super.getSuggestedMinimumHeight(), imageHeight);
	}

	private int labelHeight() {
		return TextUtils.isEmpty(getText()) || getLayout() == null ? 0 : getLayout().getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null) {
			return;
		}
		int imageWidth = Math.max(0, image.getIntrinsicWidth());
		int imageHeight = Math.max(0, image.getIntrinsicHeight());
		int roomHeight = getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight();
		int left = (getWidth() - imageWidth) / 2;
		int top = getPaddingTop() + (roomHeight - imageHeight) / 2;
		image.setBounds(left, top, left + imageWidth, top + imageHeight);
		image.draw(canvas);
		if (redCircleVisible) {
			canvas.drawCircle(left + imageWidth - redCircleRadius, top + redCircleRadius, redCircleRadius, redCirclePaint);
		}
	}
}
