/*
 * Returns ByteUtil.getFirstByte of the payload without mapping it to a face.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;

/**
 * 表盘编号（命令 41）；取第一个字节，没有数据时为 -1
 */
public class WatchFacesParser {

	public static int parse(byte[] data) {
		return ByteUtil.getFirstByte(data);
	}
}
