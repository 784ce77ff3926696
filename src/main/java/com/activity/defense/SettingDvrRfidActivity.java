/*
 * Defines the RFID card arm/disarm settings screen by giving the shared XML parameter screen its
 * title, the group name "Rfid", two labels, their matching default specs and an option-name array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * RFID 刷卡布撤防: 使能, 卡号
 * (Client/GetRfid, Client/SetRfid)
 */
public class SettingDvrRfidActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_rfid;
	}

	@Override
	protected String getGroup() {
		return "Rfid";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"En", "CardNum"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"BOL|F",
			"STR,32|0"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1RfidOption;
	}
}
