package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager
{

	private boolean m_isScene;
	private boolean m_isLan;
	private boolean m_isSco;
	private int m_s32Select;
	private int m_s32size;

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public VerticalViewPager(Context context)
	{
		super(context);
		init();
	}

	public void setSco(boolean isSco)
	{
		this.m_isSco = isSco;
	}

	public void setScene(boolean isScene)
	{
		this.m_isScene = isScene;
	}

	public void setLan(boolean isLan)
	{
		this.m_isLan = isLan;
	}
	
	public void setChsize(int chsize)
	{
		this.m_s32size = chsize;
	}

	private void init()
	{
		// The majority of the magic happens here
		setPageTransformer(true, new VerticalPageTransformer());
		// The easiest way to get rid of the overscroll drawing that happens on
		// the left and right
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private class VerticalPageTransformer implements
			ViewPager.PageTransformer
	{

		@Override
		public void transformPage(View view, float position)
		{

			// Position is relative to the current page, so 0 means centred and -1 or 1 means one
			// full page away.
			if (position < -1)
			{ // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			}
			else if (position <= 1)
			{ // [-1,1]
				view.setAlpha(1);

				// Counteract the default slide transition
				view.setTranslationX(view.getWidth() * -position);

				// set Y position to swipe in from top
				float yPosition = position * view.getHeight();
				view.setTranslationY(yPosition);
			}
			else
			{ // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Swaps the X and Y coordinates of your touch event.
	 */
	private MotionEvent swapXY(MotionEvent ev)
	{
		// Raw coordinates are screen-based, so the view's own screen offset is scaled along with
		// the touch.
		float width = getWidth();
		float height = getHeight();

		// Example: width 400 and height 800 map rawY 200 to x 100 and rawX 100 to y 200.
		float newX = (ev.getRawY() / height) * width;
		float newY = (ev.getRawX() / width) * height;

		ev.setLocation(newX, newY);

		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean intercepted;
		// Intercepts only when neither lan nor scene mode is set, the current page is below half
		// of m_s32size, and sco is off. For example, size 4 allows pages 0 and 1.
		if (this.m_isLan || this.m_isScene) 
		{
			intercepted = false;
		} else {
			float x = ev.getX();
			float y = ev.getY();
			intercepted = super.onInterceptTouchEvent(swapXY(ev));
			ev.setLocation(x, y);
		}
		boolean b = false;
		int SCO_CH = m_s32size/2;
		if (SCO_CH > this.m_s32Select) {
			b = true;
		}

		return intercepted && b && !this.m_isSco;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The swapped event always reaches the pager, but consumption is reported only in sco
		// mode.
		boolean intercepted = super.onTouchEvent(swapXY(ev));
		return intercepted && this.m_isSco;
	}

	@Override
	protected void onPageScrolled(int arg0, float arg1, int arg2)
	{
		// Recorded before super, so the page index is current for the next intercept check.
		this.m_s32Select = arg0;
		super.onPageScrolled(arg0, arg1, arg2);
	}

}
