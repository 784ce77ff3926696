/*
 * Returns ByteUtil.getFirstByte unchanged and leaves the unit code uninterpreted here.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 单位制（命令 42）：0 公制，1 英制；取第一个字节，没有数据时为 -1
 */
public class MetricSystemParser {

	public static int parse(byte[] data) {
		return ByteUtil.getFirstByte(data);
	}
}
