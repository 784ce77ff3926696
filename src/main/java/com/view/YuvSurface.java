/*
 * Converts each I420 frame to ARGB one pixel at a time and draws it on the surface, scaled to fit
 * and centered on black. The bitmap and pixel array are kept between calls and rebuilt only when
 * the frame size changes. refresh draws on the calling thread. It returns without drawing when the
 * data is too short or the surface is not ready.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示 YUV420 (I420: Y, U, V 三个平面) 画面的 SurfaceView，按比例居中绘制。
 */
public class YuvSurface extends SurfaceView {

	private Bitmap m_bitmap;
	private int[] m_s32Argb;
	private final Rect m_rectDst = new Rect();

	public YuvSurface(Context context) {
		super(context);
	}

	public YuvSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refresh(byte[] yuv, int s32Width, int s32Height) {
		int s32Size = s32Width * s32Height;
		// I420 needs width × height luma bytes plus two quarter-size chroma planes, 1.5 × size in
		// all; 640 × 480 needs 460800 bytes.
		if (yuv == null || s32Size <= 0 || yuv.length < s32Size * 3 / 2) {
			return;
		}
		SurfaceHolder holder = getHolder();
		if (holder.getSurface() == null || !holder.getSurface().isValid()) {
			return;
		}
		if (m_bitmap == null || m_bitmap.getWidth() != s32Width || m_bitmap.getHeight() != s32Height) {
			m_bitmap = Bitmap.createBitmap(s32Width, s32Height, Bitmap.Config.ARGB_8888);
			m_s32Argb = new int[s32Size];
		}
		int s32QuarterSize = s32Size / 4;
		for (int j = 0; j < s32Height; j++) {
			for (int i = 0; i < s32Width; i++) {
				// Each chroma sample covers a 2 × 2 pixel block: pixel (5, 3) of a 640-wide frame
				// uses index 1 × 320 + 2 = 322 in both the U and V planes.
				int s32Uv = (j / 2) * (s32Width / 2) + i / 2;
				int y = (yuv[j * s32Width + i] & 0xff) - 16;
				int u = (yuv[s32Size + s32Uv] & 0xff) - 128;
				int v = (yuv[s32Size + s32QuarterSize + s32Uv] & 0xff) - 128;
				// Fixed-point video-range YUV to RGB: the coefficients are scaled by 256, and 128
				// is added before the shift to round.
				int r = clamp((298 * y + 409 * v + 128) >> 8);
				int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * y + 516 * u + 128) >> 8);
				m_s32Argb[j * s32Width + i] = Color.rgb(r, g, b);
			}
		}
		m_bitmap.setPixels(m_s32Argb, 0, s32Width, 0, 0, s32Width, s32Height);
		Canvas canvas = holder.lockCanvas();
		// If the surface cannot be locked, this frame is skipped.
		if (canvas == null) {
			return;
		}
		try {
			// Example: a 1080 × 720 view and a 640 × 480 frame give scale min(1.6875, 1.5) = 1.5,
			// so the frame is drawn at 960 × 720, 60 px from the left.
			float fScale = Math.min((float) getWidth() / s32Width, (float) getHeight() / s32Height);
			int s32DstWidth = (int) (s32Width * fScale);
			int s32DstHeight = (int) (s32Height * fScale);
			m_rectDst.set((getWidth() - s32DstWidth) / 2, (getHeight() - s32DstHeight) / 2,
					(getWidth() + s32DstWidth) / 2, (getHeight() + s32DstHeight) / 2);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(m_bitmap, null, m_rectDst, null);
		} finally {
			// finally makes sure the locked canvas is always posted and released, even if drawing
			// throws.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private static int clamp(int s32Value) {
		return s32Value < 0 ? 0 : Math.min(255, s32Value);
	}
}
