package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 时间制（命令 39）：0 为 12 小时制，1 为 24 小时制；取第一个字节，没有数据时为 -1
 */
public class TimeSystemParser {

	public static int parse(byte[] data) {
		return ByteUtil.getFirstByte(data);
	}
}
