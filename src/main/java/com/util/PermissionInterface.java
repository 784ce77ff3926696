package com.util;

/**
 * 动态权限申请的回调, 由申请权限的界面实现
 */
public interface PermissionInterface {
	/**
	 * 权限全部获得
	 */
	void requestPermissionsSuccess();

	/**
	 * 有权限被拒绝
	 */
	void requestPermissionsFail();

	/**
	 * 申请权限用的请求码
	 */
	int getPermissionsRequestCode();

	/**
	 * 需要申请的权限
	 */
	String[] getPermissions();
}
