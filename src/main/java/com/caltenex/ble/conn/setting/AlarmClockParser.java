/*
 * Splits the payload into 5-byte records and builds one CRPAlarmClockInfo from each. A partial
 * trailing record is dropped, and null gives an empty list.
 */
package com.caltenex.ble.conn.setting;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟（命令 33）：若干 5 字节记录 [编号, 开关, 时, 分, 重复（按位：星期日~星期六）]
 */
public class AlarmClockParser {

	private static final int RECORD_LENGTH = 5;

	public static List<CRPAlarmClockInfo> parse(byte[] data) {
		List<CRPAlarmClockInfo> listInfo = new ArrayList<CRPAlarmClockInfo>();
		int s32Count = data == null ? 0 : data.length / RECORD_LENGTH;
		for (int i = 0; i < s32Count; i++) {
			int s32Offset = i * RECORD_LENGTH;
			// Any nonzero switch byte means on. The repeat byte keeps only its low seven bits, one
			// per weekday, so 0xFF gives 0x7F.
			listInfo.add(new CRPAlarmClockInfo(data[s32Offset] & 0xFF, data[s32Offset + 1] != 0,
					data[s32Offset + 2] & 0xFF, data[s32Offset + 3] & 0xFF, data[s32Offset + 4] & 0x7F));
		}
		return listInfo;
	}
}
