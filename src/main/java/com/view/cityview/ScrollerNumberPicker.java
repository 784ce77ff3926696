/*
 * Draws a vertical list of strings with the selected item centered between two divider lines and
 * lets the user drag through it. A drag adds finger movement to m_fOffset, turns whole row heights
 * into selection changes and keeps only the remainder as a visual shift. Lifting the finger clears
 * that shift and reports the index and text through OnSelectListener. Styling comes from the
 * NumberPicker attributes read once in the constructor, and setData or setDefault change content
 * or index without notifying the listener.
 */
package com.view.cityview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的文字选择器(省/市/区)。中间一行为选中项，松手后对齐到最近一项并回调 OnSelectListener。
 * 属性见 R.styleable.NumberPicker。
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void endSelect(int s32Id, String strText);
	}

	private final List<String> m_listData = new ArrayList<>();
	private int m_s32Selected;
	/**
	 * Pixel shift from the snapped position, positive after dragging upward; it stays within about
	 * half a row except when the selection is clamped at either end.
	 */
	private float m_fOffset;
	private float m_fLastY;
	private int m_s32ItemNumber = 5;
	/**
	 * Both constructors reach the attribute constructor, which always overwrites this with
	 * unitHight or 40dp.
	 */
	private float m_fUnitHeight = 50;
	private boolean m_bIsEnable = true;
	private final Paint m_paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener m_onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fDensity = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		m_s32ItemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, m_s32ItemNumber);
		// Row height and item count together also set the preferred height in onMeasure.
		m_fUnitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * fDensity);
		m_paintNormal.setTextSize(a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * fDensity));
		m_paintNormal.setColor(a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY));
		m_paintSelected.setTextSize(a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * fDensity));
		m_paintSelected.setColor(a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK));
		m_paintLine.setColor(a.getColor(R.styleable.NumberPicker_lineColor, Color.LTGRAY));
		m_bIsEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		m_paintNormal.setTextAlign(Paint.Align.CENTER);
		m_paintSelected.setTextAlign(Paint.Align.CENTER);
		m_paintLine.setStrokeWidth(fDensity);
	}

	public void setData(List<String> listData) {
		m_listData.clear();
		m_listData.addAll(listData);
		// New data always starts at the first item with no shift.
		m_s32Selected = 0;
		m_fOffset = 0;
		invalidate();
	}

	public void setDefault(int s32Index) {
		// Out-of-range indices are ignored rather than clamped.
		if (s32Index >= 0 && s32Index < m_listData.size()) {
			m_s32Selected = s32Index;
			m_fOffset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return m_s32Selected;
	}

	public String getSelectedText() {
		return m_listData.isEmpty() ? "" : m_listData.get(m_s32Selected);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		m_onSelectListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when disabled or empty, so touches never pass through to views
		// underneath.
		if (!m_bIsEnable || m_listData.isEmpty()) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_fLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				m_fOffset += m_fLastY - event.getY();
				m_fLastY = event.getY();
				// Example with 40px rows: an offset of 55 rounds to 1 step, the selection moves
				// down one item and the offset drops to 15. At either end the clamp cancels the
				// step, so the offset keeps growing and the list follows the finger past its last
				// item until release.
				int s32Steps = Math.round(m_fOffset / m_fUnitHeight);
				int s32New = Math.max(0, Math.min(m_listData.size() - 1, m_s32Selected + s32Steps));
				m_fOffset -= (s32New - m_s32Selected) * m_fUnitHeight;
				m_s32Selected = s32New;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only the remainder is cleared here; the index already changed during the move,
				// and the listener is called on every release even when the index did not change.
				m_fOffset = 0;
				invalidate();
				if (m_onSelectListener != null) {
					m_onSelectListener.endSelect(m_s32Selected, getSelectedText());
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers; preferred height is one row per visible item,
		// e.g. 5 × 40px = 200px, subject to the parent's height spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (m_fUnitHeight * m_s32ItemNumber), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fCx = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;
		for (int i = 0; i < m_listData.size(); i++) {
			// Each item sits one row per index away from the center line, shifted by the drag
			// offset; items more than a row beyond either edge are skipped.
			float fY = fCenterY + (i - m_s32Selected) * m_fUnitHeight - m_fOffset;
			if (fY < -m_fUnitHeight || fY > getHeight() + m_fUnitHeight) {
				continue;
			}
			Paint paint = i == m_s32Selected ? m_paintSelected : m_paintNormal;
			// Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
			// the text is vertically centered on fY.
			canvas.drawText(m_listData.get(i), fCx, fY - (paint.descent() + paint.ascent()) / 2, paint);
		}
		// The two lines bracket the selected row, half a row above and below the center.
		float fHalf = m_fUnitHeight / 2;
		canvas.drawLine(0, fCenterY - fHalf, getWidth(), fCenterY - fHalf, m_paintLine);
		canvas.drawLine(0, fCenterY + fHalf, getWidth(), fCenterY + fHalf, m_paintLine);
	}
}
