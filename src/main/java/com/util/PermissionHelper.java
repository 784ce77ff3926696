/*
 * Runs a runtime permission request for one activity. requestPermissions asks only for the
 * interface's permissions not yet granted, and reports success at once when none are missing. The
 * activity's onRequestPermissionsResult must forward to requestPermissionsResult, which matches
 * the request code and reports success or failure through the same interface.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请: 检查 getPermissions() 里的权限, 缺少的向系统申请, 结果回调给 PermissionInterface
 */
public class PermissionHelper {
	private final Activity m_activity;
	private final PermissionInterface m_permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		m_activity = activity;
		m_permissionInterface = permissionInterface;
	}

	/**
	 * 申请权限, 已全部获得时直接回调成功
	 */
	public void requestPermissions() {
		List<String> listDenied = new ArrayList<>();
		// Asking only for the missing permissions keeps the system dialog from showing ones the
		// user already granted.
		for (String strPermission : m_permissionInterface.getPermissions()) {
			if (ContextCompat.checkSelfPermission(m_activity, strPermission) != PackageManager.PERMISSION_GRANTED) {
				listDenied.add(strPermission);
			}
		}
		if (listDenied.isEmpty()) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			// The answer arrives asynchronously in the activity's onRequestPermissionsResult, not
			// here.
			ActivityCompat.requestPermissions(m_activity, listDenied.toArray(new String[0]),
					m_permissionInterface.getPermissionsRequestCode());
		}
	}

	/**
	 * 在 onRequestPermissionsResult 里调用
	 * @return 是本工具发起的申请时返回 true(结果已处理)
	 */
	public boolean requestPermissionsResult(int s32RequestCode, String[] permissions, int[] grantResults) {
		if (s32RequestCode != m_permissionInterface.getPermissionsRequestCode()) {
			return false;
		}
		// An empty result array, as when the request is interrupted, counts as failure, and so
		// does any single denial.
		boolean bIsAllGranted = grantResults.length > 0;
		for (int s32Result : grantResults) {
			if (s32Result != PackageManager.PERMISSION_GRANTED) {
				bIsAllGranted = false;
				break;
			}
		}
		if (bIsAllGranted) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			m_permissionInterface.requestPermissionsFail();
		}
		return true;
	}
}
