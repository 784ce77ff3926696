/*
 * Static helpers that read unsigned values from wristband byte arrays.
 */
package com.caltenex.ble.common;

/**
 * 手环数据的字节读取，多字节数值均为小端
 */
public class ByteUtil {

	/**
	 * 从 s32Offset 起读取 s32Len（1~4）字节的无符号小端整数
	 */
	public static long getUInt(byte[] data, int s32Offset, int s32Len) {
		long s64Value = 0;
		// Walks from the highest byte down, e.g. {0x34, 0x12} with length 2 gives 0x1234 = 4660.
		// The caller must keep offset plus length within the array.
		for (int i = s32Len - 1; i >= 0; i--) {
			s64Value = (s64Value << 8) | (data[s32Offset + i] & 0xFF);
		}
		return s64Value;
	}

	/**
	 * 第一个字节（无符号），没有数据时返回 -1
	 */
	public static int getFirstByte(byte[] data) {
		return (data == null || data.length == 0) ? -1 : (data[0] & 0xFF);
	}

	/**
	 * 开关类数据：第一个字节非 0 为打开
	 */
	public static boolean getSwitch(byte[] data) {
		return data != null && data.length > 0 && data[0] != 0;
	}
}
