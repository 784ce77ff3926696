/*
 * Defines the SIA alarm centre settings screen by giving the shared XML parameter screen its
 * title, the group "SiaPara", four labels, their default specs and an option-name array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * SIA 报警中心: 使能, 用户号, 中心地址, 端口
 * (Client/GetSiaPara, Client/SetSiaPara)
 */
public class SettingSiaActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_dev_sia;
	}

	@Override
	protected String getGroup() {
		return "SiaPara";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "Account", "ServerIp", "ServerPort"};
	}

	/**
	 * One spec per label, in the same order as getLabels.
	 */
	@Override
	protected String[] getDefaults() {
		return new String[]{
			"BOL|F",
			"STR,16|0000",
			"IPA,15|0.0.0.0",
			"S32,1,65535|7777"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1SiaOption;
	}
}
