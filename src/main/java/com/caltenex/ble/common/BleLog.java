/*
 * Writes module messages through LogUtil.d with a "BLE " prefix.
 */
package com.caltenex.ble.common;

import com.tech.util.LogUtil;

/**
 * 蓝牙手环模块的日志
 */
public class BleLog {

	public static void log(String strMsg) {
		LogUtil.d("BLE " + strMsg);
	}
}
