/*
 * Sleep callbacks: a summary for the current sleep, and a past summary tagged with its day offset.
 */
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPSleepInfo;

/**
 * 睡眠数据变化
 */
public interface CRPSleepChangeListener {
	void onSleepChange(CRPSleepInfo sleepInfo);
	void onPastSleepChange(int day, CRPSleepInfo sleepInfo);
}
