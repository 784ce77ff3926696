/*
 * Adds up the minutes spent in each state. The start of each record and the start of the next one
 * bound a segment, wrapped across midnight. The result gives the deep, light and sober totals in
 * that constructor order.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPSleepInfo;

import java.util.Calendar;

/**
 * 睡眠解析：数据为若干 3 字节记录 [状态, 时, 分]，每条记录表示从该时刻起进入的状态
 * （0 清醒，1 浅睡，2 深睡），下一条记录的时刻即为本段的结束，跨零点时按次日计算。
 * 历史睡眠的最后一条记录是结束时刻；当天的睡眠若最后仍在睡，最后一段算到当前时间。
 */
public class SleepParser {

	private static final int RECORD_LENGTH = 3;
	private static final int STATE_SOBER = 0;
	private static final int STATE_LIGHT = 1;
	private static final int STATE_DEEP = 2;
	private static final int MINUTES_OF_DAY = 24 * 60;

	public CRPSleepInfo parse(byte[] data, boolean bIsPast) {
		int s32Count = data == null ? 0 : data.length / RECORD_LENGTH;
		int[] s32Minutes = new int[3];
		for (int i = 0; i < s32Count; i++) {
			// The state byte is read signed and unmasked. A value outside 0..2 still bounds the
			// segments around it but adds to no total.
			int s32State = data[i * RECORD_LENGTH];
			int s32Start = getMinuteOfDay(data, i);
			int s32End;
			if (i + 1 < s32Count) {
				s32End = getMinuteOfDay(data, i + 1);
			} else if (!bIsPast && s32State != STATE_SOBER) {
				// For today's data, a final segment that is not sober is still open, so it runs to
				// the current local time.
				Calendar calendar = Calendar.getInstance();
				s32End = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			} else {
				// A past final record, or a sober one for today, only marks where the last segment
				// ends and adds nothing itself.
				break;
			}
			if (s32State >= STATE_SOBER && s32State <= STATE_DEEP) {
				// Adding a full day before the modulo keeps the span non-negative. For 23:30 to
				// 06:15, the starts are 1410 and 375, so (375 - 1410 + 1440) % 1440 = 405 minutes.
				// Equal times give 0.
				s32Minutes[s32State] += (s32End - s32Start + MINUTES_OF_DAY) % MINUTES_OF_DAY;
			}
		}
		return new CRPSleepInfo(s32Minutes[STATE_DEEP], s32Minutes[STATE_LIGHT], s32Minutes[STATE_SOBER]);
	}

	/**
	 * Minute of the day from the record's hour and minute bytes, so hour 6 and minute 15 give 375.
	 */
	private int getMinuteOfDay(byte[] data, int s32Record) {
		int s32Offset = s32Record * RECORD_LENGTH;
		return (data[s32Offset + 1] & 0xFF) * 60 + (data[s32Offset + 2] & 0xFF);
	}
}
