package com.activity.defense;

import com.midelin.R;

/**
 * SIA 录像机场景: 场景模式, 自动布防时间, 自动撤防时间
 * (Client/GetScene, Client/SetScene)
 */
public class MaFortune3SceneActivity extends MaXmlParaSettingActivity {

	@Override
	protected int getTitleId() {
		return R.string.setting_dev_scene;
	}

	@Override
	protected String getGroup() {
		return "Scene";
	}

	@Override
	protected String[] getLabels() {
		return new String[]{"Mode", "AutoArm", "AutoDisarm"};
	}

	@Override
	protected String[] getDefaults() {
		return new String[]{
			"S32,0,2|0",
			"STR,8|22:00",
			"STR,8|07:00"};
	}

	@Override
	protected int getOptionArrayId() {
		return R.array.Def1SceneOption;
	}
}
