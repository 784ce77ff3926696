/*
 * Opens the main screen when a notification broadcast arrives, passing along the device ID from
 * the intent's IT_DEV_ID extra.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tech.util.LogUtil;
import com.util.PushUtil;

/**
 * 点击告警(或下载)通知: 带上设备ID进入主界面
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is null when the intent has no such extra; it is passed on as is.
		String strDevId = intent.getStringExtra("IT_DEV_ID");
		LogUtil.d("notification clicked, devId = " + strDevId);
		PushUtil.goToMain(context, strDevId);
	}
}
