/*
 * Receives a CRPFunctionInfo carrying the device's feature bitmask.
 */
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPFunctionInfo;

/**
 * 设备支持的功能
 */
public interface CRPDeviceFunctionCallback {
	void onFunctionChenge(CRPFunctionInfo functionInfo);
}
