/*
 * A LinearLayout that compares the offered width and height sizes, ignoring spec modes. When the
 * width is larger, it measures with the width spec for both dimensions; otherwise it measures
 * normally.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout2 extends LinearLayout
{

	public SquareLinearLayout2(Context context)
	{
		super(context);
	}

	public SquareLinearLayout2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int mw = MeasureSpec.getSize(widthMeasureSpec);
		int mh = MeasureSpec.getSize(heightMeasureSpec);
		if (mw > mh)
		{
			// Example: an offered width of 800 and height of 600 gives 800 > 600, so the height is
			// measured against the 800 width spec. An offered width of 400 and height of 600 keeps
			// both specs unchanged.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
