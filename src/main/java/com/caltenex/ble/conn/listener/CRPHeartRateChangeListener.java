/*
 * Heart rate callbacks: a live value while measuring, a single-measurement result, the continuous
 * and 24-hour series as CRPHeartRateInfo, and a list of movement records.
 */
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;

import java.util.List;

/**
 * 心率变化
 */
public interface CRPHeartRateChangeListener {
	void onMeasuring(int heartRate);
	void onOnceMeasureComplete(int heartRate);
	void onMeasureComplete(CRPHeartRateInfo heartRateInfo);
	void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo);
	void onMovementMeasureResult(List<CRPMovementHeartRateInfo> movementHeartRateInfoList);
}
