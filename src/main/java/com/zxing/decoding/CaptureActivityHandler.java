/*
 * Runs the scan loop on the main thread. The constructor starts the decode thread and the preview,
 * then asks for one frame and one autofocus. Each failed decode asks for another frame, and each
 * focus reply re-arms autofocus until a decode succeeds. On success the Result goes to the
 * activity, and focusing stops until restartPreviewAndDecode clears the flag. quitSynchronously
 * stops preview, tells the decode thread to quit and drops replies already queued.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.activity.defense.MaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tech.util.LogUtil;
import com.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫码界面的消息处理: 预览帧交给解码线程, 解码成功回调 MaCaptureActivity.handleDecode(), 失败取下一帧
 */
public final class CaptureActivityHandler extends Handler {

	public static final int MSG_AUTO_FOCUS = 1;
	public static final int MSG_DECODE = 2;
	public static final int MSG_DECODE_SUCCEEDED = 3;
	public static final int MSG_DECODE_FAILED = 4;
	public static final int MSG_QUIT = 5;

	private final MaCaptureActivity m_activity;
	private final DecodeThread m_decodeThread;
	/**
	 * Set on success or on quit. Only the focus loop reads it: it stops refocusing, not frame
	 * requests.
	 */
	private boolean m_bIsSuccess;

	/**
	 * @param decodeFormats 为 null 时解 QR 码和常见一维码
	 * @param characterSet  为 null 时自动识别
	 */
	public CaptureActivityHandler(MaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper, so replies posted from the decode thread are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		m_activity = activity;
		m_decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		m_decodeThread.start();
		// Preview must run before restartPreviewAndDecode, because CameraManager ignores frame and
		// focus requests while not previewing.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case MSG_AUTO_FOCUS:
				// 扫描中持续对焦
				if (!m_bIsSuccess) {
					CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
				}
				break;
			case MSG_DECODE_SUCCEEDED:
				LogUtil.d("decode succeeded");
				m_bIsSuccess = true;
				m_activity.handleDecode((Result) message.obj, (Bitmap) null);
				break;
			case MSG_DECODE_FAILED:
				// 没解出来, 再取一帧
				CameraManager.get().requestPreviewFrame(m_decodeThread.getHandler(), MSG_DECODE);
				break;
			default:
				break;
		}
	}

	public void quitSynchronously() {
		m_bIsSuccess = true;
		CameraManager.get().stopPreview();
		Handler decodeHandler = m_decodeThread.getHandler();
		if (decodeHandler != null) {
			Message.obtain(decodeHandler, MSG_QUIT).sendToTarget();
		}
		try {
			// Waits at most 500 ms, so the decode thread may still be running when this returns.
			m_decodeThread.join(500);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops replies the decode thread posted before it quit, so none reaches the activity
		// after shutdown.
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(MSG_AUTO_FOCUS);
	}

	/**
	 * 重新开始取帧解码(确认框取消或添加失败后继续扫描)
	 */
	public void restartPreviewAndDecode() {
		m_bIsSuccess = false;
		// getHandler blocks here until the decode thread has created its handler.
		CameraManager.get().requestPreviewFrame(m_decodeThread.getHandler(), MSG_DECODE);
		CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
		m_activity.drawViewfinder();
	}
}
