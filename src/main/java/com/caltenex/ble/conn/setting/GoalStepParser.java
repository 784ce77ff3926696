/*
 * Short payloads still parse: the two bytes 0x10 0x27 give 10000, and any bytes after the fourth
 * are ignored.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 目标步数（命令 38）：最多 4 字节小端，没有数据时为 -1
 */
public class GoalStepParser {

	public static int parse(byte[] data) {
		if (data == null || data.length == 0) {
			return -1;
		}
		return (int) ByteUtil.getUInt(data, 0, Math.min(data.length, 4));
	}
}
