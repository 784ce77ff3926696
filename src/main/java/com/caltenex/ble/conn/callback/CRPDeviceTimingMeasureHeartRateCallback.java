/*
 * Receives whether timed heart-rate measurement is switched on.
 */
package com.caltenex.ble.conn.callback;

/**
 * 定时测量心率是否打开
 */
public interface CRPDeviceTimingMeasureHeartRateCallback {
	void onTimingMeasure(boolean isOpen);
}
