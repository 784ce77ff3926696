/*
 * Measures the grid with an AT_MOST height so large that GridView reports the full height of all
 * its rows instead of scrolling, which lets it sit inside another scrolling container.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开的 GridView，可放在 ListView / ScrollView 中，高度为所有行的高度。
 */
public class ExpandableGridView extends GridView {

	public ExpandableGridView(Context context) {
		super(context);
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold its mode, so the size is kept to MAX_VALUE >> 2
		// to leave those bits free.
		int s32ExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, s32ExpandSpec);
	}
}
