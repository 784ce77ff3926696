/*
 * Thin delegate to ByteUtil.getSwitch; the payload is passed through unchanged.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 其它消息提醒开关（命令 44）：第一个字节非 0 为打开
 */
public class OtherMessageParser {

	public static boolean parse(byte[] data) {
		return ByteUtil.getSwitch(data);
	}
}
