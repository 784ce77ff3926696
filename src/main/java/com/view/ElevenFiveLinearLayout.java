/*
 * Measures the layout at an exact height of width × 5 / 11 and ignores the incoming height spec;
 * integer division rounds down, so 1100 px wide gives 500 and 1080 gives 490.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 宽高比 11:5 的 LinearLayout，高度由宽度算出。
 */
public class ElevenFiveLinearLayout extends LinearLayout {

	public ElevenFiveLinearLayout(Context context) {
		super(context);
	}

	public ElevenFiveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int s32Width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(s32Width * 5 / 11, MeasureSpec.EXACTLY));
	}
}
