/*
 * Callback that receives a new blood oxygen value as a plain int.
 */
package com.caltenex.ble.conn.listener;

/**
 * 血氧变化
 */
public interface CRPBloodOxygenChangeListener {
	void onBloodOxygenChange(int bloodOxygen);
}
