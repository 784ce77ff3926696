// Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView, not on Maven Central):
// a small dialog with year/month/day/hour/minute/second wheels that hands the chosen time to
// OnTimeSelectListener. Only the builder members the app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds the dialog on first show and reuses it, loading the wheels from the last confirmed time;
 * year and month changes reset the day maximum, and OK saves the wheels before calling the
 * listener.
 */
public class TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private String[] labels = {"", "", "", "", "", ""};
		private int contentSize = 18;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			labels = new String[]{year, month, day, hours, mins, seconds};
			return this;
		}

		public Builder setContentSize(int size) {
			contentSize = size;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

	private final Builder builder;
	private final Calendar selected = Calendar.getInstance();
	private Dialog dialog;
	private NumberPicker[] pickers;

	private TimePickerView(Builder builder) {
		this.builder = builder;
	}

	/** Shows the picker at the last chosen time; does nothing while it is already showing. */
	public void show() {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		if (dialog == null) {
			dialog = createDialog();
		}
		for (int i = 0; i < FIELDS.length; i++) {
			pickers[i].setValue(fieldValue(i));
		}
		updateDayRange();
		dialog.show();
	}

	private int fieldValue(int i) {
		int value = selected.get(FIELDS[i]);
		return FIELDS[i] == Calendar.MONTH ? value + 1 : value;
	}

	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
		pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private Dialog createDialog() {
		Context context = builder.context;
		Dialog dlg = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Years span 1970 to 30 past the current year; the library's wheels default to 1900 to
		// 2100.
		int[][] ranges = {{1970, year + 30}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
		pickers = new NumberPicker[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			NumberPicker picker = new NumberPicker(context);
			picker.setMinValue(ranges[i][0]);
			picker.setMaxValue(ranges[i][1]);
			// Below Android 10 the content size is ignored, as NumberPicker.setTextSize needs API
			// 29.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				picker.setTextSize(builder.contentSize * context.getResources().getDisplayMetrics().scaledDensity);
			}
			picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			if (i <= 1) {
				picker.setOnValueChangedListener((p, oldVal, newVal) -> updateDayRange());
			}
			pickers[i] = picker;
			row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView label = new TextView(context);
			label.setText(builder.labels[i]);
			row.addView(label);
		}
		root.addView(row);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(v -> {
			selected.clear();
			selected.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
					pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
			// As in the library: the listener runs first (a show() from it is a no-op), then the
			// picker closes.
			if (builder.listener != null) {
				builder.listener.onTimeSelect(selected.getTime(), null);
			}
			dlg.dismiss();
		});
		root.addView(ok);
		dlg.setContentView(root);
		return dlg;
	}
}
