/*
 * Delegates to ByteUtil.getFirstByte, which supplies both the first-byte and the empty-input
 * result.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 佩戴手（命令 36）：0 左手，1 右手；取第一个字节，没有数据时为 -1
 */
public class DominantHandParser {

	public static int parse(byte[] data) {
		return ByteUtil.getFirstByte(data);
	}
}
