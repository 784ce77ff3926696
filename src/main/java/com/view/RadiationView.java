/*
 * Draws a filled disc of m_s32MinRadius at the center and, while radiating, three rings that grow
 * outward from it and fade as they go. startRadiate posts a runnable that adds m_s32Speed to the
 * offset, redraws and reposts itself every 50 ms. stopRadiate or detaching clears the flag and
 * removes the runnable. The rings are spread evenly over the space between the disc and half the
 * view's smaller side.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达扩散动画：从最小半径向外扩散的圆环，用于搜索设备时的提示。
 */
public class RadiationView extends View {

	private static final int CIRCLE_COUNT = 3;

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_s32MinRadius = 80;
	private int m_s32Speed = 5;
	private float m_fOffset;
	private boolean m_bIsRadiate;

	private final Runnable m_runnable = new Runnable() {
		@Override
		public void run() {
			// Checked so that a callback already queued when radiating stops does not keep the
			// loop going.
			if (!m_bIsRadiate) {
				return;
			}
			m_fOffset += m_s32Speed;
			invalidate();
			postDelayed(this, 50);
		}
	};

	public RadiationView(Context context) {
		super(context);
	}

	public RadiationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadiationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMinRadius(int s32MinRadius) {
		m_s32MinRadius = s32MinRadius;
		invalidate();
	}

	/**
	 * @param s32Speed 每帧(50ms)扩散的像素
	 */
	public void setSpeed(int s32Speed) {
		m_s32Speed = s32Speed;
	}


	public void startRadiate() {
		// Stops a second loop from being posted, which would double the speed.
		if (m_bIsRadiate) {
			return;
		}
		m_bIsRadiate = true;
		post(m_runnable);
	}

	public void stopRadiate() {
		m_bIsRadiate = false;
		removeCallbacks(m_runnable);
		m_fOffset = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(m_runnable);
		m_bIsRadiate = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fCx = getWidth() / 2f;
		float fCy = getHeight() / 2f;
		float fMaxRadius = Math.min(fCx, fCy);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(0x403f9cf0);
		canvas.drawCircle(fCx, fCy, m_s32MinRadius, m_paint);
		// When the disc reaches the edge there is no room for rings, so only the disc is drawn.
		if (!m_bIsRadiate || fMaxRadius <= m_s32MinRadius) {
			return;
		}
		float fRange = fMaxRadius - m_s32MinRadius;
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(3);
		for (int i = 0; i < CIRCLE_COUNT; i++) {
			// The rings are one third of the range apart and wrap with modulo: range 120 and
			// offset 50 give 50, 90 and 10 px beyond the disc.
			float fStep = (m_fOffset + i * fRange / CIRCLE_COUNT) % fRange;
			// Alpha falls from 255 at the disc toward 0 at the edge; a step of 90 out of 120 gives
			// 63.
			int s32Alpha = (int) (255 * (1 - fStep / fRange));
			m_paint.setColor(Color.argb(s32Alpha, 0x3f, 0x9c, 0xf0));
			canvas.drawCircle(fCx, fCy, m_s32MinRadius + fStep, m_paint);
		}
	}
}
