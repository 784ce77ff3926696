/*
 * Holds a calendar date as three public ints with month counted from 1; the no-argument
 * constructor fills it from the current system Calendar.
 */
package com.view.calendarview.doim;

import java.util.Calendar;

/**
 * 日历日期，month 从 1 开始。
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	/** 今天 */
	public CustomDate() {
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January arrives as 0 and is stored as 1.
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
