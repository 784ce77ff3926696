/*
 * Edits the timed arm/disarm schedule of one pulse fence host on the JSON parameter list base
 * screen. The constructor hands the base class code 1817 with JSON_FENCE_GET_TIMER and code 1818.
 * onGetReply turns the reply into three rows: an enable switch, an arm time and a disarm time.
 * Tapping either time row opens a 24-hour picker that rewrites that row. onSave sends all three
 * values back with JSON_FENCE_SET_TIMER.
 */
package com.activity.defense;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 单台脉冲主机(按 CanId)的定时布撤防: 启用开关, 布防时间, 撤防时间 ("时:分")
 */
public class MaSettingFenceTimerActivity extends MaJsonParamListActivity {
	/**
	 * Row positions. onGetReply must add the rows in exactly this order, because the click handler
	 * and onSave look rows up by these indexes.
	 */
	private static final int ROW_ENABLE = 0;
	private static final int ROW_ARM = 1;
	private static final int ROW_DISARM = 2;

	public MaSettingFenceTimerActivity() {
		super(R.string.setting_fence_timer, 1817, "JSON_FENCE_GET_TIMER", 1818);
	}

	@Override
	protected void onGetReply(JSONObject jsonRet) {
		m_listXmlParam.clear();
		addRow(getString(R.string.setting_fence_timer), XmlDevice.setBolValue(jsonRet.optBoolean("Enable")));
		// A missing ArmTime or DisarmTime falls back to "00:00", so the picker always gets an hour
		// and a minute it can parse.
		addRow(getString(R.string.all_arm), XmlDevice.setHmaValue(jsonRet.optString("ArmTime", "00:00")));
		addRow(getString(R.string.all_disarm), XmlDevice.setHmaValue(jsonRet.optString("DisarmTime", "00:00")));
		m_adapterXmlParam.notifyDataSetChanged();
	}

	@Override
	protected void initList() {
		recordSwitches(ROW_ENABLE);
		m_lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only the two time rows open a picker. A tap on any other position, such as the
				// enable row, is ignored here.
				if (position != ROW_ARM && position != ROW_DISARM) {
					return;
				}
				String[] arrayTime = XmlDevice.getStrValue(m_listXmlParam.get(position).getXmlVal()).split(":");
				// Any value that does not split into exactly two parts starts the picker at 00:00,
				// for example "7" or "". A value of "08:30" gives hour 8 and minute 30.
				int s32Hour = arrayTime.length == 2 ? XmlDevice.changeStrToS32(arrayTime[0]) : 0;
				int s32Minute = arrayTime.length == 2 ? XmlDevice.changeStrToS32(arrayTime[1]) : 0;
				new TimePickerDialog(MaSettingFenceTimerActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Writes the picked time back zero-padded, in the same two-digit form as
						// the "00:00" default. For example, 8 and 5 become "08:05". Locale.ENGLISH
						// keeps the digits ASCII.
						m_listXmlParam.get(position).setXmlVal(XmlDevice.setHmaValue(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute)));
						m_adapterXmlParam.notifyDataSetChanged();
					}
				}, s32Hour, s32Minute, true).show();
			}
		});
	}

	@Override
	protected void onSave() {
		// Saving is skipped until a reply has filled all three rows, so the get() calls below stay
		// in range.
		if (m_listXmlParam.size() > ROW_DISARM) {
			reqJson(1818, "JSON_FENCE_SET_TIMER",
					"Enable", XmlDevice.getBolValue(m_listXmlParam.get(ROW_ENABLE).getXmlVal()),
					"ArmTime", XmlDevice.getStrValue(m_listXmlParam.get(ROW_ARM).getXmlVal()),
					"DisarmTime", XmlDevice.getStrValue(m_listXmlParam.get(ROW_DISARM).getXmlVal()));
		}
	}
}
