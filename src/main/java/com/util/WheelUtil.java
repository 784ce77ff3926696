/*
 * Drives two cyclic wheels in a dialog layout for picking an hour (0–23) and a minute (0–59).
 * Preset values are kept in fields so initHourMinute() can apply them after the adapters are set.
 * The getters read the wheels directly, so they return what the user scrolled to.
 */
package com.util;

import android.view.View;

import com.midelin.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.WheelView;

/**
 * 时分选择: 对话框布局里的 R.id.wv_hour / R.id.wv_min 两个滚轮
 */
public class WheelUtil {
	private final WheelView m_wvHour;
	private final WheelView m_wvMin;
	private int m_s32CurrentHour;
	private int m_s32CurrentMinute;

	public WheelUtil(View view) {
		m_wvHour = (WheelView) view.findViewById(R.id.wv_hour);
		m_wvMin = (WheelView) view.findViewById(R.id.wv_min);
	}

	/**
	 * 初始化两个滚轮(循环), 停在设置的时间(默认 00:00)
	 */
	public void initHourMinute() {
		// The hour is passed straight to setCurrentItem, treating item index and value as the same
		// because the range starts at 0.
		m_wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		m_wvHour.setCyclic(true);
		m_wvHour.setCurrentItem(m_s32CurrentHour);
		m_wvMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		m_wvMin.setCyclic(true);
		m_wvMin.setCurrentItem(m_s32CurrentMinute);
	}

	public void setCurrentHour(int s32Hour) {
		// Out-of-range values are ignored, and the previous selection stays.
		if (s32Hour >= 0 && s32Hour < 24) {
			m_s32CurrentHour = s32Hour;
			m_wvHour.setCurrentItem(s32Hour);
		}
	}

	public void setCurrentMinute(int s32Minute) {
		if (s32Minute >= 0 && s32Minute < 60) {
			m_s32CurrentMinute = s32Minute;
			m_wvMin.setCurrentItem(s32Minute);
		}
	}

	/**
	 * Reads the wheel rather than m_s32CurrentHour, so it returns the user's choice after
	 * scrolling.
	 */
	public int gethours() {
		return m_wvHour.getCurrentItem();
	}

	public int getmins() {
		return m_wvMin.getCurrentItem();
	}
}
