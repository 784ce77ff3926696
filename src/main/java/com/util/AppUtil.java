/*
 * Static helpers that report app state: whether this is the main process, which activities are
 * alive (via AppFrontBackHelper), network capability, a persisted random phone ID, the push
 * channel derived from the saved FCM token, the language code for push text, and the package
 * version. Several methods simply pass through values from SharedPreferencesUtil or FileUtil.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;

import com.MaApplication;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.StNewMainActivity;

import java.util.Locale;
import java.util.UUID;

/**
 * 应用信息: 进程, 界面, 网络, 手机标识, 推送参数, 语言和版本
 */
public class AppUtil {
	private static final int PUSH_NUM_APP = 0;		// 推送通道: 应用自己的推送连接
	private static final int PUSH_NUM_FCM = 1;		// 推送通道: FCM
	private static final int LANGUAGE_CHINESE = 0;
	private static final int LANGUAGE_ENGLISH = 1;
	private static final int LANGUAGE_CHINESE_TW = 2;

	/**
	 * 是否在主进程(服务可能跑在其他进程)
	 */
	public static boolean isMainProcess() {
		Context context = MaApplication.getContext();
		// Application.getProcessName exists only from API 28; on older systems every process is
		// reported as the main one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return context.getPackageName().equals(Application.getProcessName());
		}
		return true;
	}

	/**
	 * 主界面(设备页, 收 IT_ALARM_INFO_SEE 广播)是否存活; 只有报警弹窗等界面时不算
	 */
	public static boolean isAppMainThreadAlive() {
		// Walks a snapshot of live activities. If only other screens are alive, for example an
		// alarm popup, the result is false.
		for (Activity activity : AppFrontBackHelper.getActivities()) {
			if (activity instanceof MaNewMainActivity || activity instanceof StNewMainActivity) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出登录: 关闭所有界面, 不再自动登录(下次启动进入登录界面)
	 */
	public static void exitApp(Context context) {
		// Cleared before any activity closes, so the next launch opens the login screen.
		SharedPreferencesUtil.saveAutoLogin(false);
		for (Activity activity : AppFrontBackHelper.getActivities()) {
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) MaApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network means offline. getActiveNetwork is queried again below, and the
		// null check on the capabilities covers a network that disappears between the two calls.
		if (manager == null || manager.getActiveNetwork() == null) {
			return false;
		}
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		// A network counts as connected when it declares the INTERNET capability.
		return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	/**
	 * 手机标识(首次使用时生成并保存)
	 */
	public static String getDeviceUuid() {
		String strUuid = SharedPreferencesUtil.getDeviceUuid();
		// Generated once and saved, so later calls return the same ID for as long as the
		// preference is kept.
		if (TextUtils.isEmpty(strUuid)) {
			strUuid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveDeviceUuid(strUuid);
		}
		return strUuid;
	}

	/**
	 * 当前的 FCM token, 应用自己的推送连接运行时为空
	 */
	public static String getPushToken() {
		return SharedPreferencesUtil.getPushTokenFcm();
	}

	/**
	 * 推送通道(登录推送服务器的 Pem)
	 */
	public static int getPushNum() {
		// An empty or null token gives 0 (the app's own push connection); any token gives 1 (FCM).
		return TextUtils.isEmpty(getPushToken()) ? PUSH_NUM_APP : PUSH_NUM_FCM;
	}

	/**
	 * 推送文字的语言: 0 简体中文, 1 英文(默认), 2 繁体中文
	 */
	public static int getLanguageCode() {
		Locale locale = MaApplication.getContext().getResources().getConfiguration().getLocales().get(0);
		// Any non-Chinese locale, for example fr-FR, gives 1.
		if (!"zh".equals(locale.getLanguage())) {
			return LANGUAGE_ENGLISH;
		}
		String strCountry = locale.getCountry();
		// zh-TW, zh-HK, zh-MO, or a Hant script such as zh-Hant-CN gives 2; zh-CN or plain zh
		// gives 0.
		boolean bIsTraditional = "TW".equals(strCountry) || "HK".equals(strCountry) || "MO".equals(strCountry)
				|| "Hant".equals(locale.getScript());
		return bIsTraditional ? LANGUAGE_CHINESE_TW : LANGUAGE_CHINESE;
	}

	public static String getVersionName() {
		Context context = MaApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the package info cannot be read.
			return "";
		}
	}

	/**
	 * 服务器地址是否是用户手动输入的(手动输入时不按自定义ID去取服务器)
	 */
	public static boolean checkEditAddress() {
		return SharedPreferencesUtil.isEditAddress();
	}

	/**
	 * 广告图片的本地缓存目录
	 */
	public static String getAdverPath() {
		return FileUtil.getAdverPath();
	}
}
