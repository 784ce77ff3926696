/*
 * Reads and sets the device time through MaJsonParamListActivity. The constructor passes the
 * title, the get command and the set command. onGetReply parses Time into m_calendar and shows it
 * as a single row. Tapping the row opens a date picker and then a time picker, which update
 * m_calendar and the row. onSave sends the time only after a reply has created m_calendar.
 */
package com.activity.defense;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 手动校时: 读出设备时间 (7011), 点时间行选日期和时间, 保存时发给设备 (7012, "yyyy-MM-dd HH:mm:ss")
 */
public class MaSettingFenceTimeActivity extends MaJsonParamListActivity {
	/** 要设置的时间, 点时间行后选出 */
	private Calendar m_calendar;

	public MaSettingFenceTimeActivity() {
		super(R.string.setting_time, 7011, "JSON_CMD_GET_TIME", 7012);
		m_bOldJson = true;
	}

	@Override
	protected void initList() {
		((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
		m_lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDateDialog();
			}
		});
	}

	@Override
	protected void onGetReply(JSONObject jsonRet) {
		showTime(jsonRet.optString("Time"));
	}

	@Override
	protected void onSave() {
		// Nothing is sent until a reply has created m_calendar.
		if (m_calendar != null) {
			reqJson(7012, "JSON_CMD_SET_TIME", "Time", formatTime());
		}
	}

	/** 设备没有给出时间时显示手机当前时间 */
	private void showTime(String strTime) {
		m_calendar = Calendar.getInstance();
		// Splits on a hyphen, space or colon, so the "yyyy-MM-dd HH:mm:ss" form gives six parts.
		// Any other shape keeps the phone's current time.
		String[] arrayPart = strTime == null ? new String[0] : strTime.split("[- :]");
		if (arrayPart.length == 6) {
			// Calendar months are zero-based, so the month part is reduced by one.
			m_calendar.set(XmlDevice.changeStrToS32(arrayPart[0]), XmlDevice.changeStrToS32(arrayPart[1]) - 1,
					XmlDevice.changeStrToS32(arrayPart[2]), XmlDevice.changeStrToS32(arrayPart[3]),
					XmlDevice.changeStrToS32(arrayPart[4]), XmlDevice.changeStrToS32(arrayPart[5]));
		}
		// The list is rebuilt with one row on each reply, which is why the time picker updates row
		// 0.
		m_listXmlParam.clear();
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(getString(R.string.setting_time));
		param.setXmlVal(XmlDevice.setStrValue(formatTime()));
		m_listXmlParam.add(param);
		m_adapterXmlParam.notifyDataSetChanged();
	}

	private String formatTime() {
		// The month is raised back by one, so it reads the same form the device sent.
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", m_calendar.get(Calendar.YEAR),
				m_calendar.get(Calendar.MONTH) + 1, m_calendar.get(Calendar.DAY_OF_MONTH),
				m_calendar.get(Calendar.HOUR_OF_DAY), m_calendar.get(Calendar.MINUTE), m_calendar.get(Calendar.SECOND));
	}

	private void showDateDialog() {
		// No picker opens before a reply has created m_calendar.
		if (m_calendar == null) {
			return;
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, like Calendar, so they are set unchanged.
				m_calendar.set(year, month, dayOfMonth);
				new TimePickerDialog(MaSettingFenceTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						m_calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						m_calendar.set(Calendar.MINUTE, minute);
						// The time picker has no seconds, so seconds are set to 0.
						m_calendar.set(Calendar.SECOND, 0);
						m_listXmlParam.get(0).setXmlVal(XmlDevice.setStrValue(formatTime()));
						m_adapterXmlParam.notifyDataSetChanged();
					}
				}, m_calendar.get(Calendar.HOUR_OF_DAY), m_calendar.get(Calendar.MINUTE), true).show();
			}
		}, m_calendar.get(Calendar.YEAR), m_calendar.get(Calendar.MONTH), m_calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
