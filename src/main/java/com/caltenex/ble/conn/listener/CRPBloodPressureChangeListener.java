/*
 * Callback fired by BloodPressureParser only when both readings are nonzero.
 */
package com.caltenex.ble.conn.listener;

/**
 * 血压测量结果（收缩压、舒张压，mmHg）
 */
public interface CRPBloodPressureChangeListener {
	void onBloodPressureChange(int sbp, int dbp);
}
