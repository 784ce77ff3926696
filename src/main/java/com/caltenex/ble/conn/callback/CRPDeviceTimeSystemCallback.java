/*
 * Receives the time-system setting as an int code.
 */
package com.caltenex.ble.conn.callback;

/**
 * 时间制（0：12小时制，1：24小时制）
 */
public interface CRPDeviceTimeSystemCallback {
	void onTimeSystem(int timeSystem);
}
