package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers one receiver for a set of actions. The static fields keep only the arguments of the
 * latest call.
 */
public class BroadcastReceiverUtil {

	private static Context m_context;
	private static String[] m_strAction;
	private static BroadcastReceiver m_broadcastReceiver;

	public static void initBroadcastReceiver(Context context, String[] strAction,
			BroadcastReceiver broadcastReceiver) {
		m_context = context;
		m_strAction = strAction;
		m_broadcastReceiver = broadcastReceiver;
		registerBroadcastReceiver();
	}

	private static void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		for (int i = 0; i < m_strAction.length; i++) {
			myIntentFilter.addAction(m_strAction[i]);
		}
		// From API 33 the receiver is registered as not exported; older versions ignore that flag,
		// so there it only takes senders holding the app's signature permission. Either way only
		// broadcasts from this app and the system reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//如果 API level 是大于等于 33
			m_context.registerReceiver(m_broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_context.registerReceiver(m_broadcastReceiver, myIntentFilter, "com.midelin.permission.APP_BROADCAST", null);
		}
	}

}
