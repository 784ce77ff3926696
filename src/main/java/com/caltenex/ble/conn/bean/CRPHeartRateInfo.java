/*
 * Immutable heart-rate series. For example, start T, interval 5 and values [70, 0, 72] mean 70 at
 * T, nothing measured at T+5 min, and 72 at T+10 min. The type is TYPE_DYNAMIC or TYPE_TIMING.
 */
package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * 一组心率测量值：从 m_s64StartTime（毫秒）起，每 m_s32TimeInterval 分钟一个值，0 表示该时段未测到
 */
public class CRPHeartRateInfo {

	/** 连续（动态）测量 */
	public static final int TYPE_DYNAMIC = 1;
	/** 全天定时测量 */
	public static final int TYPE_TIMING = 2;

	private final long m_s64StartTime;
	private final List<Integer> m_listHeartRate;
	private final int m_s32TimeInterval;
	private final int m_s32Type;

	public CRPHeartRateInfo(long s64StartTime, List<Integer> listHeartRate, int s32TimeInterval, int s32Type) {
		m_s64StartTime = s64StartTime;
		m_listHeartRate = listHeartRate;
		m_s32TimeInterval = s32TimeInterval;
		m_s32Type = s32Type;
	}
}
