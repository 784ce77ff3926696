package com.util;

import com.MaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.midelin.R;

/**
 * 告警事件码(Contact ID: 1位事件限定符 + 3位事件码)与文字.
 * 文字取自 R.array.AlarmInfo, 顺序与 ALARM_CODES 一一对应.
 */
public class AlarmUtil {
	private static final String[] ALARM_CODES = {
			"1100",		// 医疗求助
			"1101",		// 个人紧急求助
			"1110",		// 火警
			"1113",		// 水浸
			"1120",		// 紧急报警
			"1121",		// 胁迫报警
			"1131",		// 周界报警
			"1132",		// 内部报警
			"1133",		// 24小时防区报警
			"1134",		// 出入防区报警
			"1137",		// 防拆报警
			"1151",		// 燃气泄漏
			"1154",		// 漏水
			"1162",		// 一氧化碳
			"1301",		// 交流电掉电
			"3301",		// 交流电恢复
			"1302",		// 电池低电压
			"3302",		// 电池电压恢复
			"1401",		// 撤防
			"3401",		// 布防
			"3441",		// 留守布防
			"1601",		// 手动测试
			"1602",		// 定期测试
			"1901",		// 视频报警
			"1915",		// 录音报警(带位置)
	};

	/**
	 * 事件码对应的文字, 未知的码原样返回
	 */
	public static String getAlarmString(String strCode) {
		int s32Index = Arrays.asList(ALARM_CODES).indexOf(strCode);
		String[] arrTexts = getTexts();
		if (s32Index < 0 || s32Index >= arrTexts.length) {
			return strCode;
		}
		return arrTexts[s32Index];
	}

	/**
	 * 所有事件的文字(下拉选择)
	 */
	public static List<String> getAlarmInfoList() {
		List<String> listInfo = new ArrayList<>();
		for (String strCode : ALARM_CODES) {
			listInfo.add(getAlarmString(strCode));
		}
		return listInfo;
	}

	/**
	 * 所有事件码
	 */
	public static List<String> getAlarmList() {
		return new ArrayList<>(Arrays.asList(ALARM_CODES));
	}

	private static String[] getTexts() {
		return MaApplication.getContext().getResources().getStringArray(R.array.AlarmInfo);
	}
}
