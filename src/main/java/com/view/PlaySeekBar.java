/*
 * SeekBar that returns false for every touch event, so touches neither move the thumb nor are
 * consumed; its progress is changed from code.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 回放进度条，只显示播放进度，不响应拖动。
 */
public class PlaySeekBar extends SeekBar {

	public PlaySeekBar(Context context) {
		super(context);
	}

	public PlaySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
