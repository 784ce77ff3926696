/*
 * Custom view that draws a filled core circle, with an optional centered bitmap, surrounded by
 * rings that grow outward and fade. A Runnable re-posts itself every 40 ms while the diffuse flag
 * is set. Each tick advances the ring offsets in step() and redraws, and onDraw turns each offset
 * into a ring radius and alpha. start() and stop() toggle the flag and reset the rings. XML
 * attributes can override the pixel defaults and start the animation at inflation.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 对讲时的扩散圆：中心圆(颜色或图片)外不断扩散变淡的圆环，start()/stop() 控制。
 * 属性见 R.styleable.ChangeCircle (diffuse_*)。
 */
public class ChangeCircle extends View {

	private int m_s32Color = Color.parseColor("#3f9cf0");
	private int m_s32CoreColor = Color.parseColor("#3f9cf0");
	private Bitmap m_bitmapCore;
	/**
	 * These defaults are raw pixels. XML dimensions override them already converted to pixels.
	 */
	private float m_fCoreRadius = 60;
	private float m_fDiffuseWidth = 3;
	private float m_fMaxWidth = 120;
	private int m_s32Speed = 3;
	private boolean m_bIsDiffuse;
	/**
	 * Distance of each ring past the core, oldest and largest first, because new rings are
	 * appended at the end.
	 */
	private final List<Float> m_listOffset = new ArrayList<>();
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable m_runnable = new Runnable() {
		@Override
		public void run() {
			if (!m_bIsDiffuse) {
				return;
			}
			step();
			invalidate();
			// The loop ends on the next tick after the flag clears, or when stop() or detaching
			// removes the callback.
			postDelayed(this, 40);
		}
	};

	public ChangeCircle(Context context) {
		super(context);
	}

	public ChangeCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The one-argument constructor skips this block and keeps the defaults, including the
		// animation being off.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeCircle, defStyleAttr, 0);
		m_s32Color = a.getColor(R.styleable.ChangeCircle_diffuse_color, m_s32Color);
		m_s32CoreColor = a.getColor(R.styleable.ChangeCircle_diffuse_coreColor, m_s32CoreColor);
		m_fCoreRadius = a.getDimension(R.styleable.ChangeCircle_diffuse_coreRadius, m_fCoreRadius);
		m_fDiffuseWidth = a.getDimension(R.styleable.ChangeCircle_diffuse_width, m_fDiffuseWidth);
		m_fMaxWidth = a.getDimension(R.styleable.ChangeCircle_diffuse_maxWidth, m_fMaxWidth);
		m_s32Speed = a.getInt(R.styleable.ChangeCircle_diffuse_speed, m_s32Speed);
		m_bIsDiffuse = a.getBoolean(R.styleable.ChangeCircle_diffuse_is, false);
		int s32ImageId = a.getResourceId(R.styleable.ChangeCircle_diffuse_coreImage, 0);
		if (s32ImageId != 0) {
			m_bitmapCore = BitmapFactory.decodeResource(getResources(), s32ImageId);
		}
		a.recycle();
		// An XML diffuse_is="true" starts animating as soon as the view is created.
		if (m_bIsDiffuse) {
			post(m_runnable);
		}
	}


	public void start() {
		// Returning early while running prevents a second runnable being posted, which would
		// double the speed.
		if (m_bIsDiffuse) {
			return;
		}
		m_bIsDiffuse = true;
		m_listOffset.clear();
		post(m_runnable);
	}

	public void stop() {
		m_bIsDiffuse = false;
		removeCallbacks(m_runnable);
		m_listOffset.clear();
		invalidate();
	}

	private void step() {
		for (int i = 0; i < m_listOffset.size(); i++) {
			m_listOffset.set(i, m_listOffset.get(i) + m_s32Speed);
		}
		// 最外圈超出最大宽度后移除
		while (!m_listOffset.isEmpty() && m_listOffset.get(0) > m_fMaxWidth) {
			m_listOffset.remove(0);
		}
		// 最新一圈扩散到三分之一时再加一圈
		if (m_listOffset.isEmpty() || m_listOffset.get(m_listOffset.size() - 1) >= m_fMaxWidth / 3) {
			m_listOffset.add(0f);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag is left as it is, so the animation does not resume unless start() is called
		// after stop().
		removeCallbacks(m_runnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fCx = getWidth() / 2f;
		float fCy = getHeight() / 2f;
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(m_fDiffuseWidth);
		for (Float fOffset : m_listOffset) {
			// Alpha falls linearly with distance. An offset of 60 out of 120 gives alpha 127.
			int s32Alpha = (int) (255 * Math.max(0, 1 - fOffset / m_fMaxWidth));
			m_paint.setColor(m_s32Color);
			m_paint.setAlpha(s32Alpha);
			canvas.drawCircle(fCx, fCy, m_fCoreRadius + fOffset, m_paint);
		}
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_s32CoreColor);
		// The core is filled after the rings, so it covers their inner edge.
		canvas.drawCircle(fCx, fCy, m_fCoreRadius, m_paint);
		if (m_bitmapCore != null) {
			canvas.drawBitmap(m_bitmapCore, fCx - m_bitmapCore.getWidth() / 2f,
					fCy - m_bitmapCore.getHeight() / 2f, null);
		}
	}
}
