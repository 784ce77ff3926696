/*
 * Returns ByteUtil.getFirstByte of the payload as the language code, unmapped.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 设备语言（命令 43）；取第一个字节，没有数据时为 -1
 */
public class LanguageParser {

	public static int parse(byte[] data) {
		return ByteUtil.getFirstByte(data);
	}
}
