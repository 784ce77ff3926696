/*
 * Receives the device language setting as an int code.
 */
package com.caltenex.ble.conn.callback;

/**
 * 设备语言
 */
public interface CRPDeviceLanguageCallback {
	void onDeviceLanguage(int language);
}
