/*
 * Immutable alarm built in the constructor: id, enabled flag, hour, minute and a weekday bitmask.
 */
package com.caltenex.ble.conn.bean;

/**
 * 一个闹钟；m_s32RepeatMode 按位表示星期日到星期六，0 为只响一次
 */
public class CRPAlarmClockInfo {

	private final int m_s32Id;
	private final boolean m_bIsEnable;
	private final int m_s32Hour;
	private final int m_s32Minute;
	private final int m_s32RepeatMode;

	public CRPAlarmClockInfo(int s32Id, boolean bIsEnable, int s32Hour, int s32Minute, int s32RepeatMode) {
		m_s32Id = s32Id;
		m_bIsEnable = bIsEnable;
		m_s32Hour = s32Hour;
		m_s32Minute = s32Minute;
		m_s32RepeatMode = s32RepeatMode;
	}
}
