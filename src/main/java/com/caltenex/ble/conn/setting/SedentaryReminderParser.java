/*
 * Passes the raw payload to ByteUtil.getSwitch and returns its result directly.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 久坐提醒开关（命令 45）：第一个字节非 0 为打开
 */
public class SedentaryReminderParser {

	public static boolean parse(byte[] data) {
		return ByteUtil.getSwitch(data);
	}
}
