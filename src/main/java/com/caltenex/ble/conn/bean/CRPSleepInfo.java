/*
 * Immutable sleep record whose total is computed in the constructor, e.g. deep 120 and light 240
 * give 360; sober time is not counted.
 */
package com.caltenex.ble.conn.bean;

/**
 * 一次睡眠，时长单位为分钟；总时长为浅睡与深睡之和
 */
public class CRPSleepInfo {

	private final int m_s32TotalTime;
	private final int m_s32DeepTime;
	private final int m_s32LightTime;
	private final int m_s32SoberTime;

	public CRPSleepInfo(int s32DeepTime, int s32LightTime, int s32SoberTime) {
		m_s32DeepTime = s32DeepTime;
		m_s32LightTime = s32LightTime;
		m_s32SoberTime = s32SoberTime;
		m_s32TotalTime = s32DeepTime + s32LightTime;
	}
}
