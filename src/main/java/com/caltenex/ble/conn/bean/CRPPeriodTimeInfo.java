/*
 * Immutable start and end hour/minute pair, for example the payload of
 * CRPDevicePeriodTimeCallback.
 */
package com.caltenex.ble.conn.bean;

/**
 * 一个时间段（开始、结束的时和分）
 */
public class CRPPeriodTimeInfo {

	private final int m_s32StartHour;
	private final int m_s32StartMinute;
	private final int m_s32EndHour;
	private final int m_s32EndMinute;

	public CRPPeriodTimeInfo(int s32StartHour, int s32StartMinute, int s32EndHour, int s32EndMinute) {
		m_s32StartHour = s32StartHour;
		m_s32StartMinute = s32StartMinute;
		m_s32EndHour = s32EndHour;
		m_s32EndMinute = s32EndMinute;
	}
}
