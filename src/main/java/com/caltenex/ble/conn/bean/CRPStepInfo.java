/*
 * Immutable step count; getSteps returns the constructor value.
 */
package com.caltenex.ble.conn.bean;

/**
 * 步数
 */
public class CRPStepInfo {

	private final int m_s32Steps;

	public CRPStepInfo(int s32Steps) {
		m_s32Steps = s32Steps;
	}

	public int getSteps() {
		return m_s32Steps;
	}
}
