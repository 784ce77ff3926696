package com.view;

import android.content.Context;

/**
 * 鱼眼画面(FishSurface, VS 句柄)，可切换显示模式。
 * changeMode 的模式号 0..4 对应画面模式按钮，经 processCmd(CMD_CHANGE_MODE, 模式, 0) 交给解码库。
 */
public class FishViewEx extends FishView {

	public static final int CMD_CHANGE_MODE = 10;

	public FishViewEx(Context context) {
		super(context);
	}

	@Override
	public void changeMode(int nMode) {
		processCmd(CMD_CHANGE_MODE, nMode, 0.0f);
	}
}
