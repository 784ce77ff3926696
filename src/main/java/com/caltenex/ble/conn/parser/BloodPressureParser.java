/*
 * Reads two unsigned bytes as systolic and diastolic pressure and passes both to the listener in a
 * single call.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;

/**
 * 血压解析（命令 105）：[收缩压, 舒张压]，单位 mmHg；任一为 0 表示未测出，不通知
 */
public class BloodPressureParser {

	public void parse(byte[] data, CRPBloodPressureChangeListener listener) {
		if (data == null || data.length < 2 || listener == null) {
			return;
		}
		// Masking with 0xFF maps a signed byte into 0..255, so byte -106 gives 150.
		int s32Sbp = data[0] & 0xFF;
		int s32Dbp = data[1] & 0xFF;
		if (s32Sbp > 0 && s32Dbp > 0) {
			listener.onBloodPressureChange(s32Sbp, s32Dbp);
		}
	}
}
