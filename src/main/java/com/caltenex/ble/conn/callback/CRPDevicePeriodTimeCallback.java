/*
 * Receives a CRPPeriodTimeInfo together with the type saying whether it is a set or a read result.
 */
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

/**
 * 时间段（type 1：设置结果，2：读取结果）
 */
public interface CRPDevicePeriodTimeCallback {
	void onPeriodTime(int type, CRPPeriodTimeInfo periodTimeInfo);
}
