/*
 * Immutable holder of the device's feature bitmask, fixed at construction.
 */
package com.caltenex.ble.conn.bean;

/**
 * 设备支持的功能，每一位代表一项功能
 */
public class CRPFunctionInfo {

	private final long m_s64FunctionMask;

	public CRPFunctionInfo(long s64FunctionMask) {
		m_s64FunctionMask = s64FunctionMask;
	}
}
