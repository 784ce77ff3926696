/*
 * Receives the device's goal step count as an int.
 */
package com.caltenex.ble.conn.callback;

/**
 * 目标步数
 */
public interface CRPDeviceGoalStepCallback {
	void onGoalStep(int goalStep);
}
