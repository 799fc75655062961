/*
 * Wraps a PopupWindow around a caller-supplied content view, shows it at given coordinates over
 * the parent view, and dismisses it on request.
 */
package com.qualarel.zphoto.jigsaw.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qualarel.nocroppics.R;

public class FingerLocationMenu
{
	private PopupWindow mMenu;
	private ViewGroup mParent;
	private View mContentView;

	public View getContentView()
	{
		return mContentView;
	}

	public FingerLocationMenu(Context ctx, ViewGroup parent, View contentView, int width, int height)
	{
		super();

		mContentView = contentView;
		mParent = parent;

		mMenu = new PopupWindow(contentView, width, height);
		// An opaque white background is set alongside outside-touchable and focusable, so a touch
		// outside the popup can dismiss it.
		mMenu.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mMenu.setOutsideTouchable(true);
		mMenu.setFocusable(true);
		mMenu.setTouchable(true);
		mMenu.setAnimationStyle(R.style.anim_jigsaw_menu);
	}

	public void showMenu(float x, float y)
	{
		// Coordinates are truncated to int; with NO_GRAVITY they are offsets from the window's
		// top-left corner.
		mMenu.showAtLocation(mParent, Gravity.NO_GRAVITY, (int) x, (int) y);
	}

	public void hideMenu()
	{
		mMenu.dismiss();
	}
}
