/*
 * Builds a CRPFunctionInfo from up to four leading bytes and ignores any extra ones. Null or empty
 * input gives 0 without calling ByteUtil.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.common.ByteUtil;
import com.caltenex.ble.conn.bean.CRPFunctionInfo;

/**
 * 设备功能（命令 37）：最多 4 字节小端的功能位
 */
public class FunctionParser {

	public static CRPFunctionInfo parse(byte[] data) {
		int s32Len = data == null ? 0 : Math.min(data.length, 4);
		return new CRPFunctionInfo(s32Len == 0 ? 0 : ByteUtil.getUInt(data, 0, s32Len));
	}
}
