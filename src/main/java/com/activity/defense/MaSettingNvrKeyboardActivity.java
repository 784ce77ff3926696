/*
 * Fills the NVR keyboard page through MaXmlParaSettingActivity hooks: a title, group Keyboard,
 * labels En, Addr and BaudRate, one default string per label at the same index, and an option
 * array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * NVR 控制键盘: 使能, 键盘地址, 波特率
 * (Client/GetKeyboard, Client/SetKeyboard)
 */
public class MaSettingNvrKeyboardActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_keyboard;
	}

	@Override
	protected String getGroup() {
		return "Keyboard";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "Addr", "BaudRate"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"BOL|F",
			"S32,0,255|1",
			"S32,1200,115200|9600"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1KeyboardOption;
	}
}
