package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络设置 -> WiFi (JSON 设备): 启用, SSID, 密码, 加密方式 (7035 读 / 7036 写)
 */
public class SettingWifiJsonActivity extends MaBaseActivity {
	private static final int ROW_ENABLE = 0;
	private static final int ROW_SSID = 1;
	private static final int ROW_KEY = 2;
	private static final int ROW_WPA = 3;
	/** 加密方式, 下标即 Wpa 的值 */
	private static final String[] WPA_NAMES = {"OPEN", "WEP", "WPA-PSK", "WPA2-PSK"};
	private String m_strDevId;
	private String m_strTitle;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private int m_s32Wpa;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41226:
				case 41482: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					changeState(2);
					try {
						JSONObject jsonRet = new JSONObject((String) msg.obj);
						int s32Cmd = jsonRet.getInt("Cmd");
						int s32Ack = jsonRet.getInt("Ack");
						if (s32Cmd == 7035) {
							if (s32Ack != 0) {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								break;
							}
							m_s32Wpa = jsonRet.optInt("Wpa");
							m_listXmlParam.clear();
							addRow(getString(R.string.setting_network_wifi_enable), XmlDevice.setBolValue(jsonRet.optBoolean("Enable")));
							addRow("SSID", XmlDevice.setStrValue(jsonRet.optString("Ssid"), 32));
							addRow(getString(R.string.def2_wifi_password), XmlDevice.setPwdValue(jsonRet.optString("Key"), 64));
							addRow("WPA", XmlDevice.setStrValue(wpaName(m_s32Wpa)));
							m_adapterXmlParam.notifyDataSetChanged();
						} else if (s32Cmd == 7036) {
							if (s32Ack == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_network_wifi_enable);
		m_strTitle = ((TextView) findViewById(R.id.tv_title)).getText().toString();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listXmlParam.size() > ROW_WPA) {
					saveData();
				}
			}
		});
		m_btnSave.setText(R.string.all_save);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32Type, int s32Position, String strXmlVal) {
				if (s32Type == 0 && s32Position == ROW_ENABLE) {
					m_listXmlParam.get(ROW_ENABLE).setXmlVal(strXmlVal.startsWith("BOL")
							? strXmlVal : XmlDevice.setBolValue("T".equals(strXmlVal)));
				}
			}
		});
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
							m_s32Wpa = which;
							m_listXmlParam.get(ROW_WPA).setXmlVal(XmlDevice.setStrValue(wpaName(which)));
							m_adapterXmlParam.notifyDataSetChanged();
						}
					}).show();
				}
			}
		});

		NetManage.getSingleton().registerHandler(m_handler);
		changeState(1);
		MessageJson.reqGetWifiData(m_strDevId);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && requestCode < m_listXmlParam.size()) {
			m_listXmlParam.get(requestCode).setXmlVal(data.getStringExtra("IT_PARA"));
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private static String wpaName(int s32Wpa) {
		return s32Wpa >= 0 && s32Wpa < WPA_NAMES.length ? WPA_NAMES[s32Wpa] : String.valueOf(s32Wpa);
	}

	private void addRow(String strName, String strXmlVal) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(strXmlVal);
		m_listXmlParam.add(param);
	}

	private void saveData() {
		Map<String, Object> map = new HashMap<>();
		map.put("Enable", XmlDevice.getBolValue(m_listXmlParam.get(ROW_ENABLE).getXmlVal()));
		map.put("Ssid", XmlDevice.getStrValue(m_listXmlParam.get(ROW_SSID).getXmlVal()));
		map.put("Pwd", XmlDevice.getStrValue(m_listXmlParam.get(ROW_KEY).getXmlVal()));
		map.put("Wpa", m_s32Wpa);
		changeState(1);
		MessageJson.reqSetWifiData(m_strDevId, map);
	}

	// 1: loading, 2: content
	private void changeState(int s32Mode) {
		if (s32Mode == 1) {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
		} else {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
		}
	}
}
