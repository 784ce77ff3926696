/*
 * Shows the splash layout for SPLASH_TIME, then a posted runnable picks the next screen from the
 * stored auto-login flag and account and finishes this activity. A logout broadcast that arrives
 * during the wait clears that flag, so the runnable later opens the login screen instead.
 * onDestroy removes both the runnable and the receiver, so nothing navigates after the activity is
 * gone.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brasazo.activity.MaNewLoginActivity;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

/**
 * 启动界面: 显示片刻后, 已自动登录的账号直接进入主界面, 否则进入登录界面.
 * 也是"重新启动应用"的入口(通知, 退出登录后).
 */
public class MaSplashActivity extends MaBaseActivity {
	private static final int SPLASH_TIME = 1500;		// 启动界面显示时间(ms)
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	private final Runnable m_runnableNext = new Runnable() {
		@Override
		public void run() {
			// 自动登录在主界面创建时保存, 登录成功之前没有
			if (SharedPreferencesUtil.isAutoLogin()
					&& !TextUtils.isEmpty(SharedPreferencesUtil.getAccount())) {
				// This activity is only the launcher here; finish() below still runs, so the
				// splash screen leaves the back stack on both paths.
				startMainActivity(MaSplashActivity.this);
			} else {
				startActivity(new Intent(MaSplashActivity.this, MaNewLoginActivity.class));
			}
			finish();
		}
	};

	// 启动时的自动登录(MaApplication 前台时发出)失败: NetManage 广播 ACTION_APP_LOGOUT, 不再自动登录, 进入登录界面
	private final BroadcastReceiver m_broadcastReceiverLogout = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when the extra is absent and means no message resource; only a
			// real resource id turns auto-login off and shows that tip.
			int s32ResId = intent.getIntExtra("IT_DATA_KEY", -1);
			if (s32ResId != -1) {
				SharedPreferencesUtil.saveAutoLogin(false);
				ToastUtil.showTips(s32ResId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_splash);
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_APP_LOGOUT"}, m_broadcastReceiverLogout);
		m_handler.postDelayed(m_runnableNext, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(m_broadcastReceiverLogout);
		m_handler.removeCallbacks(m_runnableNext);
		super.onDestroy();
	}

	/**
	 * 按用户类型进入主界面: 9 进入 StNewMainActivity, 其他进入 MaNewMainActivity
	 */
	public static void startMainActivity(Activity activity) {
		int s32UserType = SharedPreferencesUtil.getUserType();
		LogUtil.d("startMainActivity() userType = " + s32UserType);
		// Only user type 9 gets StNewMainActivity; any other value gets MaNewMainActivity. The
		// calling activity is not finished here.
		Class<?> clsMain = (9 == s32UserType) ? StNewMainActivity.class : MaNewMainActivity.class;
		activity.startActivity(new Intent(activity, clsMain));
	}
}
