/*
 * Asks Firebase Messaging for the current token each time init is called. On success it sends an
 * ACTION_TOKEN_REFRESH broadcast limited to this app's package. The token value itself is neither
 * logged nor passed along, and a failure is only logged. The application context is kept because
 * the listener may run after the passed context is gone.
 */
package com.google;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tech.util.LogUtil;

/**
 * FCM 推送初始化: 取一次 FCM token, 取到后发 ACTION_TOKEN_REFRESH 广播,
 * 由 MaApplication 判断是否需要重新上报推送使能
 */
public class FcmPush {

	public static void init(Context context) {
		final Context appContext = context.getApplicationContext();
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					LogUtil.e("FCM token failed: " + task.getException());
					return;
				}
				LogUtil.d("FCM token ok");
				Intent intent = new Intent("ACTION_TOKEN_REFRESH");
				intent.setPackage(appContext.getPackageName());
				appContext.sendBroadcast(intent);
			}
		});
	}
}
