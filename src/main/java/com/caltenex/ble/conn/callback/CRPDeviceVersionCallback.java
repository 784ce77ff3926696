/*
 * Receives the device version as an int.
 */
package com.caltenex.ble.conn.callback;

/**
 * 设备版本
 */
public interface CRPDeviceVersionCallback {
	void onDeviceVersion(int version);
}
