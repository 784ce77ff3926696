/*
 * Wraps the legacy android.hardware.Camera for barcode scanning behind one process-wide instance,
 * created by init and fetched by get. openDriver must run first. startPreview then sets the
 * previewing flag that requestPreviewFrame and requestAutoFocus check, so both do nothing before
 * preview starts or after stopPreview. Frames are handed one at a time to a caller's Handler.
 * getFramingRect caches the on-screen scan square until closeDriver clears it.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.tech.util.LogUtil;

import java.io.IOException;

/**
 * 扫码相机管理: 打开/关闭相机, 预览, 单帧取图, 自动对焦, 扫描框
 */
public final class CameraManager {

	private static CameraManager m_cameraManager;

	private final Context m_context;
	private Camera m_camera;
	private View m_viewLayout;
	private Rect m_rectFraming;
	private boolean m_bIsPreviewing;
	private int m_s32PreviewWidth;
	private int m_s32PreviewHeight;

	private CameraManager(Context context) {
		m_context = context;
	}

	/**
	 * Only the first call's Context is kept and later ones are ignored. get returns null until
	 * init has run.
	 */
	public static void init(Context context) {
		if (m_cameraManager == null) {
			m_cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return m_cameraManager;
	}

	/**
	 * 打开相机并把预览输出到 holder; layout 为相机区域, 用于计算扫描框
	 */
	public synchronized void openDriver(SurfaceHolder holder, View layout) throws IOException {
		m_viewLayout = layout;
		// Calling this again while the camera is open only replaces the layout view; the existing
		// camera and surface stay.
		if (m_camera == null) {
			m_camera = Camera.open();
			if (m_camera == null) {
				throw new IOException("no camera");
			}
			m_camera.setPreviewDisplay(holder);
			m_camera.setDisplayOrientation(90);
			Camera.Parameters parameters = m_camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			if (size != null) {
				// With no preview size the width and height keep their previous values, 0 on a
				// first open. These numbers become arg1 and arg2 of every frame message.
				m_s32PreviewWidth = size.width;
				m_s32PreviewHeight = size.height;
			}
			LogUtil.d("openDriver() preview = " + m_s32PreviewWidth + "x" + m_s32PreviewHeight);
		}
	}

	public synchronized void closeDriver() {
		if (m_camera != null) {
			// Preview is stopped first, which also clears any pending one-shot callback, before
			// the camera is released.
			stopPreview();
			m_camera.release();
			m_camera = null;
		}
		// Clearing the cache makes the next getFramingRect recompute from the current layout size.
		m_rectFraming = null;
	}

	public synchronized void startPreview() {
		if (m_camera != null && !m_bIsPreviewing) {
			m_camera.startPreview();
			m_bIsPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (m_camera != null && m_bIsPreviewing) {
			m_camera.setOneShotPreviewCallback(null);
			m_camera.stopPreview();
			m_bIsPreviewing = false;
		}
	}

	/**
	 * 取一帧预览图, 通过 handler 以 message(what, 宽, 高, 数据) 送出
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (m_camera != null && m_bIsPreviewing) {
			// A one-shot callback delivers a single frame, so each decode round has to call this
			// again to get the next frame.
			m_camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null) {
						handler.obtainMessage(what, m_s32PreviewWidth, m_s32PreviewHeight, data).sendToTarget();
					}
				}
			});
		}
	}

	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (m_camera != null && m_bIsPreviewing) {
			try {
				m_camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (handler != null) {
							// The message arrives 1.5 s after focusing ends, whatever the value of
							// success. CaptureActivityHandler answers it by focusing again, which
							// forms a repeating focus loop.
							handler.sendEmptyMessageDelayed(what, 1500);
						}
					}
				});
			} catch (RuntimeException e) {
				// When autoFocus throws, only a log line is written and no further focus message
				// is scheduled, so the focus loop stops.
				LogUtil.e("requestAutoFocus() " + e.getMessage());
			}
		}
	}

	/**
	 * 扫描框: 相机区域中间的正方形, 边长为短边的 5/8
	 */
	public Rect getFramingRect() {
		// An unmeasured layout (size 0) falls back to the display size. For a 1080x1920 area: side
		// = 1080*5/8 = 675, left = (1080-675)/2 = 202, top = (1920-675)/2 = 622.
		if (m_rectFraming == null) {
			int width = m_viewLayout != null ? m_viewLayout.getWidth() : 0;
			int height = m_viewLayout != null ? m_viewLayout.getHeight() : 0;
			if (width <= 0 || height <= 0) {
				width = m_context.getResources().getDisplayMetrics().widthPixels;
				height = m_context.getResources().getDisplayMetrics().heightPixels;
			}
			int side = Math.min(width, height) * 5 / 8;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			m_rectFraming = new Rect(left, top, left + side, top + side);
		}
		return m_rectFraming;
	}

	/**
	 * 预览数据(YUV)转为解码源, 整帧参与解码
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop window is the whole frame, so the framing rectangle does not limit what gets
		// decoded.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
