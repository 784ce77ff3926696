/*
 * Shows one switch row per entry of the reply's Zone boolean array, labelled from 1 upward. onSave
 * sends every row's state back in list order as a single Zone array with code 1816.
 */
package com.activity.defense;

import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单台脉冲主机(按 CanId)的防区: 每个防区一个开关(启用/旁路), 保存时整组发给设备
 */
public class MaSettingFenceZoneActivity extends MaJsonParamListActivity {

	public MaSettingFenceZoneActivity() {
		super(R.string.setting_zone, 1815, "JSON_FENCE_GET_ZONE", 1816);
	}

	@Override
	protected void onGetReply(JSONObject jsonRet) throws Exception {
		m_listXmlParam.clear();
		JSONArray arrayZone = jsonRet.optJSONArray("Zone");
		// A missing Zone array leaves the list empty, and onSave then sends an empty array.
		for (int i = 0; arrayZone != null && i < arrayZone.length(); i++) {
			addRow(getString(R.string.setting_zone) + " " + (i + 1), XmlDevice.setBolValue(arrayZone.getBoolean(i)));
		}
		m_adapterXmlParam.notifyDataSetChanged();
	}

	@Override
	protected void initList() {
		recordSwitches(-1);
	}

	@Override
	protected void onSave() {
		JSONArray arrayZone = new JSONArray();
		for (StructXmlParam param : m_listXmlParam) {
			arrayZone.put(XmlDevice.getBolValue(param.getXmlVal()));
		}
		reqJson(1816, "JSON_FENCE_SET_ZONE", "Zone", arrayZone);
	}
}
