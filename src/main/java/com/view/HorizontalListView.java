/*
 * Places every adapter item side by side from left to right and lets the user drag them
 * horizontally. resetViews creates all item views at once, both when the adapter is set and when
 * it reports a change. Dragging goes through a GestureDetector: onScroll moves m_s32ScrollX within
 * bounds and requests layout, and onLayout then shifts every child left by that offset. A tap is
 * matched to the child under its x position and reported through performItemClick.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排列，可左右拖动，点击回调 OnItemClickListener。
 * 子项数量少(通道列表)，全部创建，不做复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter m_adapter;
	/**
	 * Horizontal offset in pixels, kept between 0 and the content width minus the view width.
	 */
	private int m_s32ScrollX;
	/**
	 * Total width of all children, worked out in onLayout and used by scrollContent to bound the
	 * offset.
	 */
	private int m_s32ContentWidth;
	private final GestureDetector m_detector;

	private final DataSetObserver m_dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The detector sends later scroll and tap events only when onDown returns true.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollContent((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Children are added in adapter order, so the child index is also the
						// adapter position.
						performItemClick(child, i, m_adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return m_adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregister from the old adapter so its data changes no longer rebuild this view.
		if (m_adapter != null) {
			m_adapter.unregisterDataSetObserver(m_dataObserver);
		}
		m_adapter = adapter;
		if (m_adapter != null) {
			m_adapter.registerDataSetObserver(m_dataObserver);
		}
		// A new adapter starts scrolled to the left edge.
		m_s32ScrollX = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void resetViews() {
		removeAllViewsInLayout();
		if (m_adapter != null) {
			for (int i = 0; i < m_adapter.getCount(); i++) {
				// convertView is always null, so the adapter builds a fresh view for every item.
				View child = m_adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params default to their own width and the full height
					// of the list.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private void scrollContent(int s32Dx) {
		// Example: content 900 px and view 400 px give a max of 500, so an offset of 450 plus a
		// 100 px drag is clamped to 500. Content narrower than the view gives 0, so nothing
		// scrolls.
		int s32Max = Math.max(0, m_s32ContentWidth - getWidth());
		m_s32ScrollX = Math.max(0, Math.min(s32Max, m_s32ScrollX + s32Dx));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int s32Height = getMeasuredHeight();
		int s32ChildHeightSpec = MeasureSpec.makeMeasureSpec(s32Height, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int s32Width = child.getLayoutParams().width;
			// A positive width is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative
			// constants, so they are measured unconstrained and the child takes its natural width.
			int s32WidthSpec = s32Width > 0 ? MeasureSpec.makeMeasureSpec(s32Width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(s32WidthSpec, s32ChildHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int s32Left = -m_s32ScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int s32Width = child.getMeasuredWidth();
			child.layout(s32Left, 0, s32Left + s32Width, child.getMeasuredHeight());
			s32Left += s32Width;
		}
		// Adds the offset back to get the right edge before shifting: with offset 100 and three
		// 300 px children, s32Left ends at 800 and the content width is 900.
		m_s32ContentWidth = s32Left + m_s32ScrollX;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_detector.onTouchEvent(event);
	}
}
