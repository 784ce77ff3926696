/*
 * Receives whether quick view is switched on.
 */
package com.caltenex.ble.conn.callback;

/**
 * 抬腕亮屏是否打开
 */
public interface CRPDeviceQuickViewCallback {
	void onQuickView(boolean isOpen);
}
