/*
 * Supplies the consecutive integers from min to max inclusive to a wheel. It formats each one when
 * asked instead of storing a list.
 */
package com.tech.time;

/**
 * 数字滚轮数据源：min..max，可带格式(如 "%02d")。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int m_s32MinValue;
	private int m_s32MaxValue;
	private String m_strFormat;

	public NumericWheelAdapter(int s32MinValue, int s32MaxValue) {
		this(s32MinValue, s32MaxValue, null);
	}

	public NumericWheelAdapter(int s32MinValue, int s32MaxValue, String strFormat) {
		m_s32MinValue = s32MinValue;
		m_s32MaxValue = s32MaxValue;
		m_strFormat = strFormat;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: min 0 and max 59 give 60 items. If max is below min, the count
		// is zero or negative.
		return m_s32MaxValue - m_s32MinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			// An out-of-range index returns null instead of throwing.
			return null;
		}
		int s32Value = m_s32MinValue + index;
		// With min 0, index 5 and format %02d, this returns "05". Without a format it returns "5".
		return m_strFormat != null ? String.format(m_strFormat, s32Value) : Integer.toString(s32Value);
	}
}
