/*
 * Turns heart rate payloads into plain ints or CRPHeartRateInfo series. Single values come from
 * the first byte or from a flags-prefixed measurement. Each series takes every following byte as
 * an unsigned value. It also carries a start time in milliseconds and a step: 1 for continuous
 * results, which are timed from a 4-byte seconds field, and 5 for timed results, which start at
 * local midnight today or yesterday.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.common.ByteUtil;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 心率解析
 */
public class HeartRateParser {

	/** 全天定时测量每 5 分钟一个值 */
	private static final int TIMING_INTERVAL = 5;
	/**
	 * Width in bytes of the start-time field at the head of a continuous result; the values begin
	 * right after it.
	 */
	private static final int TIME_LENGTH = 4;

	/**
	 * 单个心率值（命令 104 测量中、109 单次测量结果）：第一个字节，没有数据时为 0
	 */
	public int parseHeartRate(byte[] data) {
		return (data == null || data.length == 0) ? 0 : (data[0] & 0xFF);
	}

	/**
	 * 心率特征通知（标准心率测量格式）：标志字节的第 0 位为 1 时心率为 2 字节小端，否则为 1 字节
	 */
	public int parseMeasuringHeartRate(byte[] data) {
		if (data == null || data.length < 2) {
			return 0;
		}
		// Bit 0 of the flags byte selects the width. Flags 0x01 followed by 0x2C 0x01 read as 300;
		// flags 0x00 followed by 0x48 read as 72.
		boolean bIsUInt16 = (data[0] & 0x01) != 0;
		if (bIsUInt16) {
			// A 16-bit flag with only two bytes has no second value byte, so the result is 0 and
			// nothing is read past the end.
			return data.length < 3 ? 0 : (int) ByteUtil.getUInt(data, 1, 2);
		}
		return data[1] & 0xFF;
	}

	/**
	 * 定时测量开关（命令 47）
	 */
	public boolean parseTimingMeasureState(byte[] data) {
		return ByteUtil.getSwitch(data);
	}

	/**
	 * 连续测量结果（命令 52）：4 字节小端的开始时间（秒），之后每分钟一个心率值
	 */
	public CRPHeartRateInfo parseMeasureResult(byte[] data) {
		// Exactly 4 bytes gives a time with no values, so that case also returns null.
		if (data == null || data.length <= TIME_LENGTH) {
			return null;
		}
		// Seconds are scaled to milliseconds as a long, so 1000 s becomes 1000000 ms.
		long s64StartTime = ByteUtil.getUInt(data, 0, TIME_LENGTH) * 1000L;
		return new CRPHeartRateInfo(s64StartTime, getValues(data, TIME_LENGTH), 1, CRPHeartRateInfo.TYPE_DYNAMIC);
	}

	/**
	 * 今天的定时测量（命令 53）：从今天 0 点起每 5 分钟一个值
	 */
	public CRPHeartRateInfo parse24HourResult(byte[] data) {
		return parseTimingResult(data, 0);
	}

	/**
	 * 昨天的定时测量（命令 54）：从昨天 0 点起每 5 分钟一个值
	 */
	public CRPHeartRateInfo parsePast24HourResult(byte[] data) {
		return parseTimingResult(data, 1);
	}

	private CRPHeartRateInfo parseTimingResult(byte[] data, int s32DaysAgo) {
		if (data == null || data.length == 0) {
			return null;
		}
		// Midnight in the default time zone is built by zeroing the time fields and then stepping
		// back whole days. Adding to DAY_OF_MONTH rolls over into the previous month, so on the
		// 1st, yesterday is the last day of the prior month.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -s32DaysAgo);
		return new CRPHeartRateInfo(calendar.getTimeInMillis(), getValues(data, 0), TIMING_INTERVAL,
				CRPHeartRateInfo.TYPE_TIMING);
	}

	/**
	 * Copies each byte from the offset to the end as an unsigned int; an offset at or past the end
	 * gives an empty list.
	 */
	private List<Integer> getValues(byte[] data, int s32Offset) {
		List<Integer> listValue = new ArrayList<Integer>();
		for (int i = s32Offset; i < data.length; i++) {
			listValue.add(data[i] & 0xFF);
		}
		return listValue;
	}
}
