/*
 * Finishes the activity after five minutes without a call to onActivity; each call restarts the
 * countdown, and shutdown cancels it.
 */
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间(5 分钟)无扫描结果时关闭界面, 省电
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity m_activity;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final Runnable m_finishRunnable = new Runnable() {
		@Override
		public void run() {
			m_activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		m_activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first leaves at most one pending finish.
		m_handler.removeCallbacks(m_finishRunnable);
		m_handler.postDelayed(m_finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		m_handler.removeCallbacks(m_finishRunnable);
	}
}
