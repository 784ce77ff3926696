/*
 * Receives the current watch-face number as an int.
 */
package com.caltenex.ble.conn.callback;

/**
 * 表盘编号
 */
public interface CRPDeviceWatchFacesCallback {
	void onWatchFaces(int watchFaces);
}
