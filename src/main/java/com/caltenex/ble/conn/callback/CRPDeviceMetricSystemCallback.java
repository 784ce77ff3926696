/*
 * Receives the metric-system setting as an int code.
 */
package com.caltenex.ble.conn.callback;

/**
 * 单位制（0公制，1英制）
 */
public interface CRPDeviceMetricSystemCallback {
	void onMetricSystem(int metricSystem);
}
