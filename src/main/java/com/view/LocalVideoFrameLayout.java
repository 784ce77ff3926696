/*
 * Measures the layout at an exact height of width × 9 / 16 and ignores the parent's height spec;
 * 1920 px wide gives 1080, and integer division rounds down, so 1000 gives 562.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 本地录像播放区域，按 16:9 由宽度算出高度。
 */
public class LocalVideoFrameLayout extends FrameLayout {

	public LocalVideoFrameLayout(Context context) {
		super(context);
	}

	public LocalVideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int s32Width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(s32Width * 9 / 16, MeasureSpec.EXACTLY));
	}
}
