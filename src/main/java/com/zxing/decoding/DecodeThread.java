/*
 * Runs a dedicated looper thread that decodes camera frames with zxing's MultiFormatReader. The
 * capture handler sends MSG_DECODE messages, carrying frame bytes with the width and height in
 * arg1 and arg2, to the handler this thread creates. Each frame yields one MSG_DECODE_SUCCEEDED or
 * MSG_DECODE_FAILED back to the capture handler, and MSG_QUIT ends the loop. A latch makes
 * getHandler wait until run has created that handler.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: 收到预览帧(MSG_DECODE)后用 zxing 解码, 结果回给 CaptureActivityHandler
 */
final class DecodeThread extends Thread {

	private final CaptureActivityHandler m_captureHandler;
	private final MultiFormatReader m_reader = new MultiFormatReader();
	private final CountDownLatch m_latch = new CountDownLatch(1);
	private Handler m_handler;

	DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		m_captureHandler = captureHandler;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty format list falls back to QR_CODE plus three one-dimensional formats.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
					BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		m_reader.setHints(hints);
	}

	Handler getHandler() {
		try {
			// Blocks until run counts the latch down. An interrupt ends the wait early, and the
			// handler returned may then still be null.
			m_latch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return m_handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is created on this thread's looper, so decoding runs here and not on the
		// main thread.
		m_handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == CaptureActivityHandler.MSG_DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == CaptureActivityHandler.MSG_QUIT) {
					Looper.myLooper().quit();
				}
			}
		};
		// The count-down happens only after m_handler is assigned, so a caller released by the
		// latch sees the handler.
		m_latch.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = decode(CameraManager.get().buildLuminanceSource(data, width, height));
		if (result != null) {
			Message.obtain(m_captureHandler, CaptureActivityHandler.MSG_DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			Message.obtain(m_captureHandler, CaptureActivityHandler.MSG_DECODE_FAILED).sendToTarget();
		}
	}

	Result decode(LuminanceSource source) {
		try {
			// decodeWithState reuses the hints set in the constructor instead of passing them
			// again on each frame.
			return m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// A ReaderException, including not finding any code, becomes null, and the caller
			// turns it into a failure message.
			return null;
		} finally {
			// Runs after every attempt, whether it succeeds or fails, clearing the reader's state
			// between frames.
			m_reader.reset();
		}
	}
}
