/*
 * Static wrapper around one Handler bound to the main Looper, so every Runnable passed to post
 * runs on the main thread in the order it was posted.
 */
package com.caltenex.ble.conn.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 蓝牙模块的工作都在主线程上依次执行：GATT 回调、发送队列、扫描超时
 */
public class BleHandler {

	private static final Handler m_handler = new Handler(Looper.getMainLooper());

	public static void post(Runnable runnable) {
		m_handler.post(runnable);
	}

	public static void postDelayed(Runnable runnable, long s64DelayMs) {
		m_handler.postDelayed(runnable, s64DelayMs);
	}

	/**
	 * Only pending posts of that exact Runnable instance are cancelled, so callers must keep the
	 * reference they posted.
	 */
	public static void removeCallbacks(Runnable runnable) {
		m_handler.removeCallbacks(runnable);
	}
}
