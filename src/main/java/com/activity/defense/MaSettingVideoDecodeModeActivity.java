/*
 * Fills the decode mode page through MaXmlParaSettingActivity hooks: a title, group DecodeMode,
 * the single label Mode with its default string "S32,0,1|0", and an option array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 视频解码方式: 0 软解, 1 硬解
 * (Client/GetDecodeMode, Client/SetDecodeMode)
 */
public class MaSettingVideoDecodeModeActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_video_decode_mode;
	}

	@Override
	protected String getGroup() {
		return "DecodeMode";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"Mode"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"S32,0,1|0"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1DecodeModeOption;
	}
}
