/*
 * Scroller that ignores any requested duration and runs every scroll for m_s32Duration
 * milliseconds; when set into a ViewPager, each page turn takes that fixed time.
 */
package com.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，替换 ViewPager 的 mScroller 以控制翻页速度。
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 500 ms. This class never assigns it again, so both startScroll overloads use this value.
	 */
	private int m_s32Duration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}


	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, m_s32Duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, m_s32Duration);
	}
}
