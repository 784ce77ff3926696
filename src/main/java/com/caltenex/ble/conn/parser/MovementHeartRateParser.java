/*
 * Splits the payload into fixed 10-byte records and builds one CRPMovementHeartRateInfo from each,
 * scaling both times from seconds to milliseconds.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.common.ByteUtil;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动心率解析（命令 55）：若干 10 字节记录
 * [类型, 开始时间 4 字节小端（秒）, 结束时间 4 字节小端（秒）, 平均心率]
 */
public class MovementHeartRateParser {

	private static final int RECORD_LENGTH = 10;

	public static List<CRPMovementHeartRateInfo> parse(byte[] data) {
		List<CRPMovementHeartRateInfo> listInfo = new ArrayList<CRPMovementHeartRateInfo>();
		// Integer division drops a trailing partial record: 25 bytes give 2 records and the last 5
		// bytes are ignored. Null gives an empty list.
		int s32Count = data == null ? 0 : data.length / RECORD_LENGTH;
		for (int i = 0; i < s32Count; i++) {
			int s32Offset = i * RECORD_LENGTH;
			listInfo.add(new CRPMovementHeartRateInfo(data[s32Offset] & 0xFF,
					ByteUtil.getUInt(data, s32Offset + 1, 4) * 1000L,
					ByteUtil.getUInt(data, s32Offset + 5, 4) * 1000L,
					data[s32Offset + 9] & 0xFF));
		}
		return listInfo;
	}
}
