/*
 * Returns the first byte raw and signed, without masking it to 0..255.
 */
package com.caltenex.ble.conn.setting;

/**
 * 设备版本（命令 46）：第一个字节，没有数据时为 0
 */
public class DeviceVersionParser {

	public static byte parse(byte[] data) {
		return (data == null || data.length == 0) ? 0 : data[0];
	}
}
