/*
 * Gives MaXmlParaSettingActivity what it needs for the alarm-rule screen: the title, the group
 * AlarmRule, six labels, their defaults and the option-name array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 报警规则: 报警使能, 延时(秒), 持续时间(秒), 联动录像/抓图/推送
 * (Client/GetAlarmRule, Client/SetAlarmRule)
 */
public class MaSettingAlarmRulesActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_alarm_rule;
	}

	@Override
	protected String getGroup() {
		return "AlarmRule";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "Delay", "Duration", "LinkRecord", "LinkSnap", "LinkPush"};
	}

	@Override
	protected String[] getDefaults() {
		// Entries line up with getLabels by index; both arrays hold six entries.
		return new String[]{
			"BOL|T",
			"S32,0,255|0",
			"S32,0,3600|60",
			"BOL|T",
			"BOL|T",
			"BOL|T"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1AlarmRuleOption;
	}
}
