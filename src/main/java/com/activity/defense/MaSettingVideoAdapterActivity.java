/*
 * Fills the video output page through MaXmlParaSettingActivity hooks: a title, group VideoAdapter,
 * labels Resolution and FrameRate, one default string per label at the same index, and an option
 * array.
 */
package com.activity.defense;

import com.midelin.R;

/**
 * 视频输出适配: 输出分辨率档位, 帧率
 * (Client/GetVideoAdapter, Client/SetVideoAdapter)
 */
public class MaSettingVideoAdapterActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_video_adapter;
	}

	@Override
	protected String getGroup() {
		return "VideoAdapter";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"Resolution", "FrameRate"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"S32,0,3|0",
			"S32,1,30|25"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1VideoAdapterOption;
	}
}
