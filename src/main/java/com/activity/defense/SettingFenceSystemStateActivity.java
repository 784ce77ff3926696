/*
 * Shows one pulse fence host's state, read-only. initList builds the status names, and each reply
 * passed to onGetReply rebuilds rows for lines A and B plus one alarm row, then refreshes the
 * adapter.
 */
package com.activity.defense;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.json.JSONObject;

/**
 * 单台脉冲主机(按 CanId)的系统状态: A/B 两路的状态(高压/低压/撤防)、电压、报警 (只读)
 */
public class SettingFenceSystemStateActivity extends MaJsonParamListActivity {
	private String[] m_arrayOption;

	public SettingFenceSystemStateActivity() {
		super(R.string.setting_fence_status, 1805, "JSON_FENCE_GET_STATUS", 0);
	}

	@Override
	protected void initList() {
		// 下标即设备的状态值 0/1/2, 与模式界面相同
		m_arrayOption = new String[]{
				getString(R.string.setting_area_status_high),
				getString(R.string.setting_area_status_low),
				getString(R.string.setting_area_status_disarm)
		};
	}

	@Override
	protected void onGetReply(JSONObject jsonRet) {
		// Cleared first so each reply replaces the rows instead of appending to them.
		m_listXmlParam.clear();
		String[] arrayLine = {"A", "B"};
		for (String strLine : arrayLine) {
			// A missing or out-of-range status falls back to 2, so a StatusA of 5 shows the third
			// name.
			int s32Status = jsonRet.optInt("Status" + strLine, 2);
			if (s32Status < 0 || s32Status >= m_arrayOption.length) {
				s32Status = 2;
			}
			addRow(strLine + " " + getString(R.string.setting_fence_status), XmlDevice.setStrValue(m_arrayOption[s32Status]));
			// 电压单位: 0.1kV
			addRow(strLine + " kV", XmlDevice.setStrValue(String.valueOf(jsonRet.optInt("Voltage" + strLine) / 10.0f)));
		}
		addRow(getString(R.string.setting_alarm), XmlDevice.setStrValue(jsonRet.optBoolean("Alarm")
				? getString(R.string.def2_alarm_on) : getString(R.string.def2_alarm_off)));
		m_adapterXmlParam.notifyDataSetChanged();
	}
}
