/*
 * Receives the device's battery level as one int.
 */
package com.caltenex.ble.conn.callback;

/**
 * 电池电量（百分比）
 */
public interface CRPDeviceBatteryCallback {
	void onDeviceBattery(int battery);
}
