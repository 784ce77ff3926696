/*
 * A two-state switch drawn in code as a rounded track with a white round thumb at one end. A touch
 * that ends inside the view flips m_bIsSelect, redraws and notifies OnChangedListener. setSelect
 * changes the state without notifying. When the view is disabled, taps do not toggle it and the
 * track is drawn at half alpha.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关。点击切换状态并回调 OnChangedListener；setSelect 只改显示，不回调。
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}

	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffd0d0d0;

	private boolean m_bIsSelect;
	private OnChangedListener m_onChangedListener;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF m_rectF = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSelect(boolean bIsSelect) {
		m_bIsSelect = bIsSelect;
		invalidate();
	}

	public boolean isSelect() {
		return m_bIsSelect;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		m_onChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float fDensity = getResources().getDisplayMetrics().density;
		// Default size is 50 × 28 dp, which resolveSize fits to the parent's spec; at density 2
		// that is 100 × 56 px.
		setMeasuredDimension(resolveSize((int) (50 * fDensity), widthMeasureSpec),
				resolveSize((int) (28 * fDensity), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		// Only an UP inside the bounds toggles, so a press that slides off before lifting changes
		// nothing. super still runs so that normal click handling also happens.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight()) {
			m_bIsSelect = !m_bIsSelect;
			invalidate();
			if (m_onChangedListener != null) {
				m_onChangedListener.OnChanged(this, m_bIsSelect);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int s32Width = getWidth();
		int s32Height = getHeight();
		// Half the height makes the track ends semicircles and lets the thumb fill the height.
		float fRadius = s32Height / 2f;
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_bIsSelect ? COLOR_ON : COLOR_OFF);
		if (!isEnabled()) {
			// Set after setColor, because setColor replaces the alpha.
			m_paint.setAlpha(128);
		}
		m_rectF.set(0, 0, s32Width, s32Height);
		canvas.drawRoundRect(m_rectF, fRadius, fRadius, m_paint);
		m_paint.setColor(Color.WHITE);
		// The thumb center sits one radius from the right end when on and one radius from the left
		// end when off.
		float fThumbX = m_bIsSelect ? s32Width - fRadius : fRadius;
		// 2 px smaller so a rim of track shows around the thumb.
		canvas.drawCircle(fThumbX, fRadius, fRadius - 2, m_paint);
	}
}
