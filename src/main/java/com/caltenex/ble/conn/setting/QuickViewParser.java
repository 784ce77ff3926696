/*
 * Delegates to ByteUtil.getSwitch, the same reader the other switch parsers use.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 抬腕亮屏开关（命令 40）：第一个字节非 0 为打开
 */
public class QuickViewParser {

	public static boolean parse(byte[] data) {
		return ByteUtil.getSwitch(data);
	}
}
