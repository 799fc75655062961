/*
 * Lays out children through CenterLayout, then scales each child uniformly so it fits inside this
 * layout's measured size; it can also draw its children onto an outside canvas.
 */
package com.qualarel.zphoto.jigsaw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.qualarel.zphoto.widget.CenterLayout;

public class JigsawLayout extends CenterLayout
{

	public JigsawLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public JigsawLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public JigsawLayout(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		// Layout and children are drawn in software.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		if (childCount > 0)
		{
			int parentWidth = getMeasuredWidth();
			int parentHeight = getMeasuredHeight();
			for (int i = 0; i < childCount; i++)
			{
				View child = getChildAt(i);

				scaleChild(child, parentWidth, parentHeight);
			}
		}
	}

	private void scaleChild(View child, int parentWidth, int parentHeight)
	{
		float childWidth = child.getMeasuredWidth();
		float childHeight = child.getMeasuredHeight();
		// A child not yet measured (zero size) is left unscaled, which also avoids dividing by
		// zero.
		if (childWidth <= 0 || childHeight <= 0)
		{
			return;
		}

		// The smaller ratio keeps the whole child visible; for example, a 1080x1920 parent and a
		// 2160x2160 child give min(0.5, 0.889) = 0.5.
		float scale = Math.min(parentWidth / childWidth, parentHeight / childHeight);

		child.setScaleX(scale);
		child.setScaleY(scale);
	}

	public void drawOnCanvas(Canvas canvas)
	{
		int childCount = getChildCount();
		if (childCount > 0)
		{
			for (int i = 0; i < childCount; i++)
			{
				View child = getChildAt(i);
				// View.draw paints the child in its own coordinates, without its position offset
				// or the scale set in scaleChild.
				child.draw(canvas);
			}
		}
	}
}
