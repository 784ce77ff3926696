/*
 * Edits a JSON device's Wi-Fi client settings as four rows: enable, SSID, password and encryption.
 * reqGet asks for the values through MessageJson, and onGetReply builds the rows. Taps open the
 * text editor for SSID and password or a picker for encryption, and onSave sends all four values
 * once they are loaded.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.xml.XmlDevice;
import com.zalredex.MessageJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络设置 -> WiFi (JSON 设备): 启用, SSID, 密码, 加密方式 (7035 读 / 7036 写)
 */
public class SettingWifiJsonActivity extends MaJsonParamListActivity {
	/**
	 * Row positions, matching the order in which onGetReply adds rows.
	 */
	private static final int ROW_ENABLE = 0;
	private static final int ROW_SSID = 1;
	private static final int ROW_KEY = 2;
	private static final int ROW_WPA = 3;
	/** 加密方式, 下标即 Wpa 的值 */
	private static final String[] WPA_NAMES = {"OPEN", "WEP", "WPA-PSK", "WPA2-PSK"};
	private String m_strTitle;
	/**
	 * The chosen encryption as a number. The WPA row holds only its display name, so this field is
	 * what onSave sends.
	 */
	private int m_s32Wpa;

	public SettingWifiJsonActivity() {
		super(R.string.setting_network_wifi_enable, MsgDefined.JSON_CMD_GET_WIFI_STA, "JSON_CMD_GET_WIFI_STA", MsgDefined.JSON_CMD_SET_WIFI_STA);
		m_bOldJson = true;
	}

	@Override
	protected void initList() {
		((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
		m_strTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();
		recordSwitches(ROW_ENABLE);
		m_lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request code is the row, so onActivityResult writes the edited value back to
				// that row.
				if (position == ROW_SSID || position == ROW_KEY) {
					Intent it = new Intent(SettingWifiJsonActivity.this, MaEditParaActivity.class);
					it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					it.putExtra("IT_NEXT_BACK", m_strTitle);
					startActivityForResult(it, position);
				} else if (position == ROW_WPA) {
					new AlertDialog.Builder(SettingWifiJsonActivity.this).setItems(WPA_NAMES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picker index equals the Wpa value, because WPA_NAMES is indexed
							// that way.
							m_s32Wpa = which;
							m_listXmlParam.get(ROW_WPA).setXmlVal(XmlDevice.setStrValue(wpaName(which)));
							m_adapterXmlParam.notifyDataSetChanged();
						}
					}).show();
				}
			}
		});
	}

	@Override
	protected void reqGet() {
		changeState(1);
		MessageJson.reqGetWifiData(m_strDevId);
	}

	@Override
	protected void onGetReply(JSONObject jsonRet) {
		m_s32Wpa = jsonRet.optInt("Wpa");
		m_listXmlParam.clear();
		// Rows are rebuilt from scratch, in ROW_ENABLE to ROW_WPA order, on every reply.
		addRow(getString(R.string.setting_network_wifi_enable), XmlDevice.setBolValue(jsonRet.optBoolean("Enable")));
		addRow("SSID", XmlDevice.setStrValue(jsonRet.optString("Ssid"), 32));
		addRow(getString(R.string.def2_wifi_password), XmlDevice.setPwdValue(jsonRet.optString("Key"), 64));
		addRow("WPA", XmlDevice.setStrValue(wpaName(m_s32Wpa)));
		m_adapterXmlParam.notifyDataSetChanged();
	}

	@Override
	protected void onSave() {
		// Nothing is sent until a reply has built all four rows, since the index reads below need
		// them.
		if (m_listXmlParam.size() > ROW_WPA) {
			Map<String, Object> map = new HashMap<>();
			map.put("Enable", XmlDevice.getBolValue(m_listXmlParam.get(ROW_ENABLE).getXmlVal()));
			map.put("Ssid", XmlDevice.getStrValue(m_listXmlParam.get(ROW_SSID).getXmlVal()));
			map.put("Pwd", XmlDevice.getStrValue(m_listXmlParam.get(ROW_KEY).getXmlVal()));
			map.put("Wpa", m_s32Wpa);
			changeState(1);
			MessageJson.reqSetWifiData(m_strDevId, map);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only confirmed edits whose row still exists.
		if (resultCode == Activity.RESULT_OK && data != null && requestCode < m_listXmlParam.size()) {
			m_listXmlParam.get(requestCode).setXmlVal(data.getStringExtra("IT_PARA"));
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private static String wpaName(int s32Wpa) {
		// Out-of-range values show as numbers: 2 gives "WPA-PSK", while 7 gives "7".
		return s32Wpa >= 0 && s32Wpa < WPA_NAMES.length ? WPA_NAMES[s32Wpa] : String.valueOf(s32Wpa);
	}
}
