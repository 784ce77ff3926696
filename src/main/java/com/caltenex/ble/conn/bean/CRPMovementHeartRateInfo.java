/*
 * Immutable record of one exercise session: type, start and end in milliseconds, and average heart
 * rate, all set only in the constructor.
 */
package com.caltenex.ble.conn.bean;

/**
 * 一次运动的心率记录，时间单位为毫秒
 */
public class CRPMovementHeartRateInfo {

	private final int m_s32Type;
	private final long m_s64StartTime;
	private final long m_s64EndTime;
	private final int m_s32AverageHeartRate;

	public CRPMovementHeartRateInfo(int s32Type, long s64StartTime, long s64EndTime, int s32AverageHeartRate) {
		m_s32Type = s32Type;
		m_s64StartTime = s64StartTime;
		m_s64EndTime = s64EndTime;
		m_s32AverageHeartRate = s32AverageHeartRate;
	}
}
