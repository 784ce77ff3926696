/*
 * Shows short toast messages from any thread, posting to the main looper when called elsewhere.
 * One shared Toast is kept so that each new message replaces the previous one.
 */
package com.tech.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.MaApplication;

/**
 * 提示工具: 用应用上下文显示短提示, 可在任意线程调用
 */
public class ToastUtil {
	/**
	 * Used only on the main thread, because show always runs there.
	 */
	private static Toast m_toast;

	public static void showTips(int s32ResId) {
		Context context = MaApplication.getContext();
		// Without an application context, nothing is shown.
		if (context == null) {
			return;
		}
		showTips(context.getString(s32ResId));
	}

	public static void showTips(final String strTips) {
		final Context context = MaApplication.getContext();
		if (context == null || strTips == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(context, strTips);
		} else {
			// Toasts are created and shown on the main thread, so calls from other threads post
			// there.
			new Handler(Looper.getMainLooper()).post(() -> show(context, strTips));
		}
	}

	private static void show(Context context, String strTips) {
		// 取消上一条, 避免连续点击时提示排队
		if (m_toast != null) {
			m_toast.cancel();
		}
		m_toast = Toast.makeText(context, strTips, Toast.LENGTH_SHORT);
		m_toast.show();
	}
}
