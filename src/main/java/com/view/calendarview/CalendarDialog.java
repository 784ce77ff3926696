/*
 * Builds a calendar grid in code for the month of m_today, with weekday headers starting on
 * Sunday, one cell per day and blank cells before the first day and after the last. Days with a
 * positive entry in m_s32DayNum are drawn bold in COLOR_RECORD. Tapping a day makes it the
 * selected date and moves the highlight to it; the dialog opens with m_today's day selected. A
 * channel Spinner lists CH1 to CHn and is hidden when there is only one channel. The sure button
 * passes the selected date and channel to the listener, then dismisses.
 */
package com.view.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midelin.R;
import com.util.DateUtil;
import com.view.calendarview.doim.CustomDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 回放日期选择：显示本月日历，有录像的日期(dayNum[day-1] > 0)加粗高亮；
 * 可选通道(CH1..CHn)，确定后回调 onPositiveButton(日期, 通道)。
 */
public class CalendarDialog extends Dialog {

	/**
	 * ch is the zero-based spinner position, so CH1 is reported as 0.
	 */
	public interface onCallBackListener {
		void onPositiveButton(CustomDate date, int ch);
	}

	private static final int COLOR_RECORD = 0xff3f9cf0;
	private static final int COLOR_SELECT = 0xffd6e9fb;

	private final int m_s32Chs;
	/**
	 * Indexed by day minus one. It may be null or shorter than the month; days it does not cover
	 * are drawn normally.
	 */
	private final int[] m_s32DayNum;
	/**
	 * Its year and month set the month shown, and its day is selected when the dialog opens.
	 */
	private final CustomDate m_today = new CustomDate();
	private CustomDate m_selectDate = new CustomDate();
	private onCallBackListener m_listener;
	private Spinner m_spinnerCh;
	private TextView[] m_tvDays;

	public CalendarDialog(Context context, int s32Chs, int[] s32DayNum) {
		super(context);
		// At least one channel, so the spinner always has an entry to report.
		m_s32Chs = Math.max(1, s32Chs);
		m_s32DayNum = s32DayNum;
	}

	public void setOnCallBackListener(onCallBackListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int s32Padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setPadding(s32Padding, s32Padding, s32Padding, s32Padding);

		TextView tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(18);
		// The month is padded to two digits, e.g. 2 becomes "02".
		tvTitle.setText(String.format("%d-%02d", m_today.getYear(), m_today.getMonth()));
		layoutRoot.addView(tvTitle);

		// 星期标题, 周日开始
		String[] arrayWeek = new DateFormatSymbols().getShortWeekdays();
		LinearLayout layoutWeek = newRow(context);
		// getShortWeekdays is indexed by the Calendar constants 1 to 7, so this loop gives seven
		// names starting with Sunday.
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			layoutWeek.addView(newCell(context, arrayWeek[i]));
		}
		layoutRoot.addView(layoutWeek);

		int s32Days = DateUtil.getMonthDays(m_today.getYear(), m_today.getMonth());
		// Used as the number of blank leading cells, so it must run from 0 for a month that starts
		// on Sunday to 6 for Saturday.
		int s32FirstWeekDay = DateUtil.getWeekDayFromDate(m_today.getYear(), m_today.getMonth());
		m_tvDays = new TextView[s32Days];
		LinearLayout layoutRow = null;
		// Example: 31 days with first weekday 3 gives cells 0 to 33. Cells 0 to 2 are blank and
		// cell 3 is day 1. New rows start at 0, 7, 14, 21 and 28, so the last row holds six cells
		// and gets one blank pad.
		for (int s32Cell = 0; s32Cell < s32FirstWeekDay + s32Days; s32Cell++) {
			if (s32Cell % 7 == 0) {
				layoutRow = newRow(context);
				layoutRoot.addView(layoutRow);
			}
			if (s32Cell < s32FirstWeekDay) {
				layoutRow.addView(newCell(context, ""));
				continue;
			}
			final int s32Day = s32Cell - s32FirstWeekDay + 1;
			TextView tvDay = newCell(context, String.valueOf(s32Day));
			if (m_s32DayNum != null && s32Day <= m_s32DayNum.length && m_s32DayNum[s32Day - 1] > 0) {
				tvDay.setTextColor(COLOR_RECORD);
				tvDay.setTypeface(Typeface.DEFAULT_BOLD);
			}
			tvDay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(s32Day);
				}
			});
			// Every day gets its cell stored here, and selectDay walks this array.
			m_tvDays[s32Day - 1] = tvDay;
			layoutRow.addView(tvDay);
		}
		// 不满一行补空格, 使每格等宽
		while (layoutRow != null && layoutRow.getChildCount() < 7) {
			layoutRow.addView(newCell(context, ""));
		}

		String[] arrayCh = new String[m_s32Chs];
		for (int i = 0; i < m_s32Chs; i++) {
			arrayCh[i] = "CH" + (i + 1);
		}
		m_spinnerCh = new Spinner(context);
		m_spinnerCh.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, arrayCh));
		// With one channel the spinner is hidden but keeps position 0, so the callback still gets
		// a channel.
		m_spinnerCh.setVisibility(m_s32Chs > 1 ? View.VISIBLE : View.GONE);
		layoutRoot.addView(m_spinnerCh);

		LinearLayout layoutButton = newRow(context);
		Button btnCancel = new Button(context);
		btnCancel.setText(R.string.all_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnSure = new Button(context);
		btnSure.setText(R.string.all_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null) {
					m_listener.onPositiveButton(m_selectDate, m_spinnerCh.getSelectedItemPosition());
				}
				dismiss();
			}
		});
		// Zero width with weight 1 lets the two buttons share the row evenly.
		layoutButton.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layoutButton.addView(btnSure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layoutRoot.addView(layoutButton);

		setContentView(layoutRoot);
		// Must run after the grid is built, since selectDay walks m_tvDays.
		selectDay(m_today.getDay());
	}

	private void selectDay(int s32Day) {
		// A new object each time, so a date already passed to the listener is not changed by later
		// taps.
		m_selectDate = new CustomDate(m_today.getYear(), m_today.getMonth(), s32Day);
		for (int i = 0; i < m_tvDays.length; i++) {
			// Clears every cell and highlights only the chosen one; a day outside the month leaves
			// none highlighted.
			m_tvDays[i].setBackgroundColor(i == s32Day - 1 ? COLOR_SELECT : Color.TRANSPARENT);
		}
	}

	private static LinearLayout newRow(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	private static TextView newCell(Context context, String strText) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(strText);
		int s32Padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, s32Padding, 0, s32Padding);
		// Zero width with weight 1 makes all seven cells in a row the same width.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}
}
