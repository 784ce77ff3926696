/*
 * Receives whether the device's breathing light is on.
 */
package com.caltenex.ble.conn.callback;

/**
 * 呼吸灯是否打开
 */
public interface CRPDeviceBreathingLightCallback {
	void onBreathingLight(boolean isOpen);
}
