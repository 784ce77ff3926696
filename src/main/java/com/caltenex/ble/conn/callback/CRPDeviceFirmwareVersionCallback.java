/*
 * Receives the device firmware version as a string.
 */
package com.caltenex.ble.conn.callback;

/**
 * 固件版本
 */
public interface CRPDeviceFirmwareVersionCallback {
	void onDeviceFirmwareVersion(String version);
}
