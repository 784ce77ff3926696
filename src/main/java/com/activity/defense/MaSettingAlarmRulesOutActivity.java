/*
 * Gives MaXmlParaSettingActivity what it needs for the alarm-output screen: the title, the group
 * AlarmOut, three labels, their defaults and the option-name array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 报警输出: 使能, 输出通道, 输出时间(秒)
 * (Client/GetAlarmOut, Client/SetAlarmOut)
 */
public class MaSettingAlarmRulesOutActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_alarm_output;
	}

	@Override
	protected String getGroup() {
		return "AlarmOut";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "Channel", "Duration"};
	}

	@Override
	protected String[] getDefaults() {
		// Entries line up with getLabels by index; both arrays hold three entries.
		return new String[]{
			"BOL|F",
			"S32,1,16|1",
			"S32,0,3600|10"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1AlarmOutOption;
	}
}
