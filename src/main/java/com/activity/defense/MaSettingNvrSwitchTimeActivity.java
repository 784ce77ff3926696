/*
 * Fills the NVR patrol page through MaXmlParaSettingActivity hooks: a title, group SwitchTime,
 * labels En and Interval, one default string per label at the same index, and an option array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * NVR 轮巡: 使能, 切换间隔(秒)
 * (Client/GetSwitchTime, Client/SetSwitchTime)
 */
public class MaSettingNvrSwitchTimeActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_switch_time;
	}

	@Override
	protected String getGroup() {
		return "SwitchTime";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "Interval"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"BOL|F",
			"S32,5,3600|10"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1SwitchTimeOption;
	}
}
