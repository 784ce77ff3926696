/*
 * Copies the first four bytes, each masked to 0..255, into a CRPPeriodTimeInfo; any bytes after
 * the fourth are ignored.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

/**
 * 时间段解析（命令 -127 设置结果、-126 读取结果）：[开始时, 开始分, 结束时, 结束分]，数据不足时返回 null
 */
public class PeriodTimeParser {

	public static CRPPeriodTimeInfo parse(byte[] data) {
		if (data == null || data.length < 4) {
			return null;
		}
		return new CRPPeriodTimeInfo(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF);
	}
}
