/*
 * Supplies the Graph group's title, field labels, default value strings and option array to the
 * MaXmlParaSettingActivity base. The label and default arrays both hold five entries in the same
 * order, Ch through Hue.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 通道图像: 通道, 亮度, 对比度, 饱和度, 色度
 * (Client/GetGraph, Client/SetGraph)
 */
public class MaSettingGraphActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_graphics;
	}

	@Override
	protected String getGroup() {
		return "Graph";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"Ch", "Brightness", "Contrast", "Saturation", "Hue"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"S32,0,63|0",
			"S32,0,100|50",
			"S32,0,100|50",
			"S32,0,100|50",
			"S32,0,100|50"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1GraphOption;
	}
}
