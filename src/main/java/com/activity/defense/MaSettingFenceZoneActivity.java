package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单台脉冲主机(按 CanId)的防区: 每个防区一个开关(启用/旁路), 保存时整组发给设备
 */
public class MaSettingFenceZoneActivity extends MaBaseActivity {
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strDevId;
	private int m_s32CanId;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 41482: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					changeState(2);
					try {
						JSONObject jsonRet = new JSONObject((String) msg.obj);
						int s32Cmd = jsonRet.getInt("Cmd");
						int s32Ack = jsonRet.getInt("Ack");
						if (s32Cmd == 1815) { // 获取防区
							if (s32Ack != 0) {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								break;
							}
							m_listXmlParam.clear();
							JSONArray arrayZone = jsonRet.optJSONArray("Zone");
							for (int i = 0; arrayZone != null && i < arrayZone.length(); i++) {
								StructXmlParam param = new StructXmlParam();
								param.setOptionName(getString(R.string.setting_zone) + " " + (i + 1));
								param.setXmlVal(XmlDevice.setBolValue(arrayZone.getBoolean(i)));
								m_listXmlParam.add(param);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else if (s32Cmd == 1816) { // 设置防区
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
		setBackButton();
		setTitle(R.string.setting_zone);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqSetData();
			}
		});
		m_btnSave.setText(R.string.all_save);

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);
		m_listXmlParam = new ArrayList<>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32Type, int s32Position, String strXmlVal) {
				// 开关行: 记下新值, 保存时发送
				if (s32Type == 0 && s32Position < m_listXmlParam.size()) {
					m_listXmlParam.get(s32Position).setXmlVal(strXmlVal.startsWith("BOL")
							? strXmlVal : XmlDevice.setBolValue("T".equals(strXmlVal)));
				}
			}
		});

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetData();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1815);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_GET_ZONE");
			jsonReq.put("CanId", m_s32CanId);
			NetManage.getSingleton().reqDeviceJsonNew(jsonReq.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqSetData() {
		changeState(1);
		try {
			JSONArray arrayZone = new JSONArray();
			for (StructXmlParam param : m_listXmlParam) {
				arrayZone.put(XmlDevice.getBolValue(param.getXmlVal()));
			}
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1816);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_SET_ZONE");
			jsonReq.put("CanId", m_s32CanId);
			jsonReq.put("Zone", arrayZone);
			NetManage.getSingleton().reqDeviceJsonNew(jsonReq.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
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
