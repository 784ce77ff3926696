/*
 * Checks runtime permissions per API level, each through ContextCompat, and builds an explanatory
 * dialog from two parallel string arrays.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.midelin.R;

/**
 * 权限检查
 */
public class PermissionUtil {

	private static boolean isGranted(Context context, String strPermission) {
		return ContextCompat.checkSelfPermission(context, strPermission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 录音权限(对讲)
	 */
	public static boolean isHasAudioPermission(Activity activity) {
		return isGranted(activity, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * 存储权限(截图, 录像). Android 10 起应用目录和媒体库写入不再需要该权限
	 */
	public static boolean isHasStoragePermission(Context context) {
		// Q is API 29; from there the check passes without asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true;
		}
		return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 蓝牙权限. Android 12 起需要 BLUETOOTH_CONNECT 和 BLUETOOTH_SCAN
	 */
	public static boolean isHasBluePermission(Context context) {
		// S is API 31, and both new permissions are required; older versions check the legacy
		// BLUETOOTH permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)
					&& isGranted(context, Manifest.permission.BLUETOOTH_SCAN);
		}
		return isGranted(context, Manifest.permission.BLUETOOTH);
	}

	/**
	 * 定位权限(扫描 WiFi 和蓝牙需要)
	 */
	public static boolean isHasLocationPermission(Context context) {
		// Either fine or coarse location is enough to pass.
		return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * 向用户说明应用使用的各项权限及用途
	 */
	public static void showUserDialog(Activity activity) {
		String[] arrTitles = activity.getResources().getStringArray(R.array.PermissionTitle);
		String[] arrExplains = activity.getResources().getStringArray(R.array.PermissionExplain);
		StringBuilder builder = new StringBuilder();
		// Title i is paired with explanation i, so entries beyond the shorter array are dropped; a
		// blank line separates pairs.
		for (int i = 0; i < arrTitles.length && i < arrExplains.length; i++) {
			if (builder.length() > 0) {
				builder.append("\n\n");
			}
			builder.append(arrTitles[i]).append('\n').append(arrExplains[i]);
		}
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.all_tips)
				.setMessage(builder.toString())
				.setPositiveButton(R.string.all_sure, null)
				.show();
	}
}
