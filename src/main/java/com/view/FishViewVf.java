package com.view;

import android.content.Context;

/**
 * 连接模式 45 (自动) 的鱼眼设备画面：与其它视频界面一样走 VideoViewEx (VE 句柄)。
 * 该通道只出原始画面，不支持切换鱼眼显示模式(changeMode 为空操作)。
 */
public class FishViewVf extends VideoViewEx {

	public FishViewVf(Context context) {
		super(context);
	}

	/** 鱼眼界面以 startRecordVideo/stopRecordVideo 录像, 转到 VideoViewEx 的录像 */
	@Override
	public int startRecordVideo() {
		startRecord();
		return isRecord() ? 0 : -1;
	}

	@Override
	public void stopRecordVideo() {
		stopRecord();
	}
}
