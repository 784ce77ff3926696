/*
 * Draws a vertical picker and turns touch gestures into a current index plus a fractional pixel
 * offset. Drags and flings both go through scrollWheel, which converts each whole item height of
 * offset into an index step. A fling is replayed frame by frame from the Scroller in
 * computeScroll. When the finger lifts with no fling running, or when a fling finishes, justify
 * snaps to the nearest item. onDraw paints the rows around the current index, shifted by the
 * offset and fading with distance from the centre.
 */
package com.tech.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件：上下拖动/快速滑动选择，停下后对齐到最近一项。
 * 中间一行为当前项，其右侧显示 label；setCyclic(true) 时首尾相连。
 */
public class WheelView extends View {

	private WheelAdapter m_adapter;
	private int m_s32CurrentItem;
	private int m_s32VisibleItems = 5;
	private boolean m_bIsCyclic;
	private String m_strLabel;
	/** 相对当前项的拖动偏移(像素), 向上为正 */
	private float m_fOffset;
	private final Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector m_detector;
	private final Scroller m_scroller;
	/**
	 * The last Scroller y read by computeScroll. It is reset to 0 before each fling so that only
	 * the change per frame is applied.
	 */
	private int m_s32LastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fDensity = context.getResources().getDisplayMetrics().density;
		m_paintText.setTextSize(18 * fDensity);
		m_paintText.setTextAlign(Paint.Align.CENTER);
		m_paintLine.setColor(Color.LTGRAY);
		m_paintLine.setStrokeWidth(fDensity);
		m_scroller = new Scroller(context);
		m_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling, so the finger takes over at once.
				m_scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which matches the sign of the
				// offset.
				scrollWheel(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				m_s32LastScrollY = 0;
				// Velocity is negated so that an upward fling, which has negative velocityY, moves
				// forward. Travel is capped at 100 item heights either way, for example 7200 px
				// with 72 px rows.
				m_scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -getItemHeight() * 100, getItemHeight() * 100);
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		m_adapter = adapter;
		// A partial drag has no meaning for new data, so the offset is cleared. The current index
		// is left as it was.
		m_fOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean bIsCyclic) {
		m_bIsCyclic = bIsCyclic;
		invalidate();
	}

	public void setVisibleItems(int s32Count) {
		m_s32VisibleItems = s32Count;
		// Uses requestLayout rather than invalidate because onMeasure bases the height on this
		// count.
		requestLayout();
	}

	public void setLabel(String strLabel) {
		m_strLabel = strLabel;
		invalidate();
	}

	public int getCurrentItem() {
		return m_s32CurrentItem;
	}

	public void setCurrentItem(int s32Index) {
		int s32Count = getCount();
		if (s32Count == 0) {
			return;
		}
		if (m_bIsCyclic) {
			// Wraps negative indexes: with count 10, index -1 gives ((-1 % 10) + 10) % 10 = 9.
			s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
		} else {
			// Clamps instead: with count 10, index 12 becomes 9 and -3 becomes 0.
			s32Index = Math.max(0, Math.min(s32Count - 1, s32Index));
		}
		m_s32CurrentItem = s32Index;
		m_fOffset = 0;
		invalidate();
	}

	private int getCount() {
		return m_adapter == null ? 0 : m_adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size. For example, 18 dp at density 2 gives 36 px text and 72
		// px rows.
		return (int) (m_paintText.getTextSize() * 2);
	}

	private void scrollWheel(float fDy) {
		int s32Count = getCount();
		if (s32Count == 0) {
			return;
		}
		m_fOffset += fDy;
		int s32ItemHeight = getItemHeight();
		// The cast truncates toward zero, so only whole rows move the index. An offset of 150 with
		// 72 px rows gives 2 steps and leaves 6 px.
		int s32Steps = (int) (m_fOffset / s32ItemHeight);
		if (s32Steps != 0) {
			int s32New = m_s32CurrentItem + s32Steps;
			if (!m_bIsCyclic && (s32New < 0 || s32New >= s32Count)) {
				// At either end in non-cyclic mode, the index is pinned, the leftover offset is
				// dropped and any fling is stopped, so the wheel cannot run past its ends.
				s32New = Math.max(0, Math.min(s32Count - 1, s32New));
				m_fOffset = 0;
				m_scroller.forceFinished(true);
			} else {
				m_fOffset -= s32Steps * s32ItemHeight;
			}
			// After clamping, this wrap has no effect. In cyclic mode it performs the wrap.
			m_s32CurrentItem = ((s32New % s32Count) + s32Count) % s32Count;
		}
		invalidate();
	}

	/** 停止拖动后对齐到最近的一项 */
	private void justify() {
		int s32ItemHeight = getItemHeight();
		// Moves only if more than half a row has been dragged. An offset of 40 with 72 px rows
		// scrolls by 72 - 40 = 32 and lands on the next item. Below half a row, the offset is
		// simply dropped.
		if (Math.abs(m_fOffset) > s32ItemHeight / 2f) {
			scrollWheel(m_fOffset > 0 ? s32ItemHeight - m_fOffset : -s32ItemHeight - m_fOffset);
		}
		m_fOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (m_scroller.computeScrollOffset()) {
			int s32Y = m_scroller.getCurrY();
			// Applies only the pixel change since the last frame.
			scrollWheel(s32Y - m_s32LastScrollY);
			m_s32LastScrollY = s32Y;
			if (m_scroller.isFinished()) {
				// The fling has ended, so snap here. onTouchEvent skips snapping while a fling
				// runs.
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Still consumes the event when disabled or without data, so the touch does not pass to
		// views underneath.
		if (!isEnabled() || m_adapter == null) {
			return true;
		}
		m_detector.onTouchEvent(event);
		int s32Action = event.getActionMasked();
		if ((s32Action == MotionEvent.ACTION_UP || s32Action == MotionEvent.ACTION_CANCEL)
				&& m_scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is four text sizes plus room for the label. resolveSize then applies the parent's
		// constraints.
		int s32Width = (int) (m_paintText.getTextSize() * 4);
		if (m_strLabel != null) {
			s32Width += (int) m_paintText.measureText(m_strLabel);
		}
		setMeasuredDimension(resolveSize(s32Width, widthMeasureSpec),
				resolveSize(getItemHeight() * m_s32VisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int s32Count = getCount();
		if (s32Count == 0) {
			return;
		}
		int s32ItemHeight = getItemHeight();
		float fCenterY = getHeight() / 2f;
		float fCx = getWidth() / 2f;
		// Moves the baseline so the text is centred vertically on fY.
		float fTextOffset = -(m_paintText.descent() + m_paintText.ascent()) / 2;
		// Draws one extra row beyond the visible count on each side, so partly scrolled edge rows
		// still appear. With 5 visible items, rows -3 to 3 are drawn.
		int s32Half = m_s32VisibleItems / 2 + 1;
		for (int i = -s32Half; i <= s32Half; i++) {
			int s32Index = m_s32CurrentItem + i;
			if (m_bIsCyclic) {
				s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
			} else if (s32Index < 0 || s32Index >= s32Count) {
				continue;
			}
			float fY = fCenterY + i * s32ItemHeight - m_fOffset;
			// Distance from the centre, normalized. Alpha falls linearly with it but never drops
			// below 20%.
			float fDistance = Math.abs(fY - fCenterY) / (s32ItemHeight * (s32Half + 1));
			// The current row is black only while the offset is under half a row. Otherwise every
			// row is grey.
			m_paintText.setColor(i == 0 && Math.abs(m_fOffset) < s32ItemHeight / 2f ? Color.BLACK : Color.GRAY);
			m_paintText.setAlpha((int) (255 * Math.max(0.2f, 1 - fDistance)));
			canvas.drawText(m_adapter.getItem(s32Index), fCx, fY + fTextOffset, m_paintText);
		}
		canvas.drawLine(0, fCenterY - s32ItemHeight / 2f, getWidth(), fCenterY - s32ItemHeight / 2f, m_paintLine);
		canvas.drawLine(0, fCenterY + s32ItemHeight / 2f, getWidth(), fCenterY + s32ItemHeight / 2f, m_paintLine);
		if (m_strLabel != null) {
			m_paintText.setColor(Color.BLACK);
			// The same paint draws the centred rows, so its alignment is switched to left for the
			// label and then restored.
			m_paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(m_strLabel, fCx + m_paintText.getTextSize(), fCenterY + fTextOffset, m_paintText);
			m_paintText.setTextAlign(Paint.Align.CENTER);
		}
	}
}
