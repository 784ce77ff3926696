/*
 * Schedules and cancels a repeating alarm that starts a service through a PendingIntent, both
 * sides using request code 0.
 */
package com.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时拉起服务(推送服务被系统杀掉后能重新启动)
 */
public class PollingUtil {
	private static final int REQUEST_CODE = 0;

	/**
	 * 每隔 s32Seconds 秒用 intent 启动一次服务
	 */
	public static void startPollingService(Context context, Intent intent, int s32Seconds) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
		// second start reschedules rather than adding a second alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The 1000L makes the multiplication long, so large second counts can't overflow int; 60
		// gives 60000 ms, first fired 60 s from now. ELAPSED_REALTIME does not wake a sleeping
		// device.
		long s64IntervalMs = s32Seconds * 1000L;
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + s64IntervalMs,
				s64IntervalMs, pendingIntent);
	}

	/**
	 * 停止定时启动该服务
	 */
	public static void stopPollingService(Context context, Class<?> cls) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching ignores
		// extras but compares component, action and data, so only an alarm started with an
		// equivalent intent for cls is cancelled.
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, new Intent(context, cls),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pendingIntent != null) {
			manager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
}
