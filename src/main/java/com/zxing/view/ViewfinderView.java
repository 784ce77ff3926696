/*
 * Draws the scan overlay around CameraManager's framing rectangle: a dim mask outside it, green
 * corner brackets and a horizontal line that moves down. Each onDraw schedules a redraw of just
 * the frame area 20 ms later, so the animation keeps running while the view is drawn.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * 扫描框: 框外半透明遮罩, 四角和一条上下移动的扫描线
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;

	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 lies above any frame, so the first draw puts the line at the frame's top edge.
	 */
	private int m_s32LaserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Before CameraManager.init, nothing is drawn and no redraw is scheduled.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		m_paint.setColor(0x60000000);
		// Four mask bands: above, left, right and below the frame. The +1 offsets leave one extra
		// column and row uncovered at the right and bottom edges.
		canvas.drawRect(0, 0, width, frame.top, m_paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, m_paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, m_paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, m_paint);

		// Bracket arms are a tenth of the frame width and 6 px thick; a 675 px frame gives 67 px
		// arms.
		int corner = frame.width() / 10;
		int line = 6;
		m_paint.setColor(Color.GREEN);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, m_paint);
		canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, m_paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, m_paint);
		canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, m_paint);
		canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, m_paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, m_paint);
		canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, m_paint);
		canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, m_paint);

		// The line moves 5 px per draw and returns to the top once it is within 2 px of the
		// bottom, or if the frame moved. A 675 px frame takes about 135 steps, roughly 2.7 s at 20
		// ms each.
		if (m_s32LaserTop < frame.top || m_s32LaserTop >= frame.bottom - 2) {
			m_s32LaserTop = frame.top;
		} else {
			m_s32LaserTop += 5;
		}
		canvas.drawRect(frame.left + line, m_s32LaserTop, frame.right - line, m_s32LaserTop + 2, m_paint);
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
