/*
 * Fills the channel volume page through MaXmlParaSettingActivity hooks: a title, group Volume,
 * labels Ch, InVolume and OutVolume, one default string per label at the same index, and an option
 * array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 通道音量: 通道, 输入音量, 输出音量
 * (Client/GetVolume, Client/SetVolume)
 */
public class SettingVolumeActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_volume;
	}

	@Override
	protected String getGroup() {
		return "Volume";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"Ch", "InVolume", "OutVolume"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"S32,0,63|0",
			"S32,0,100|50",
			"S32,0,100|50"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1VolumeOption;
	}
}
