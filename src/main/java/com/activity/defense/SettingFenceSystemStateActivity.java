package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单台脉冲主机(按 CanId)的系统状态: A/B 两路的状态(高压/低压/撤防)、电压、报警 (只读)
 */
public class SettingFenceSystemStateActivity extends MaBaseActivity {
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String[] m_arrayOption;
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
						if (jsonRet.getInt("Cmd") != 1805) {
							break;
						}
						int s32Ack = jsonRet.getInt("Ack");
						if (s32Ack != 0) {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							break;
						}
						m_listXmlParam.clear();
						String[] arrayLine = {"A", "B"};
						for (String strLine : arrayLine) {
							int s32Status = jsonRet.optInt("Status" + strLine, 2);
							if (s32Status < 0 || s32Status >= m_arrayOption.length) {
								s32Status = 2;
							}
							addRow(strLine + " " + getString(R.string.setting_fence_status), m_arrayOption[s32Status]);
							// 电压单位: 0.1kV
							addRow(strLine + " kV", String.valueOf(jsonRet.optInt("Voltage" + strLine) / 10.0f));
						}
						addRow(getString(R.string.setting_alarm), jsonRet.optBoolean("Alarm")
								? getString(R.string.def2_alarm_on) : getString(R.string.def2_alarm_off));
						m_adapterXmlParam.notifyDataSetChanged();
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
		setTitle(R.string.setting_fence_status);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);
		// 下标即设备的状态值 0/1/2, 与模式界面相同
		m_arrayOption = new String[]{
				getString(R.string.setting_area_status_high),
				getString(R.string.setting_area_status_low),
				getString(R.string.setting_area_status_disarm)
		};
		m_listXmlParam = new ArrayList<>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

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

	private void addRow(String strName, String strValue) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(XmlDevice.setStrValue(strValue));
		m_listXmlParam.add(param);
	}

	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1805);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_GET_STATUS");
			jsonReq.put("CanId", m_s32CanId);
			NetManage.getSingleton().reqDeviceJsonNew(jsonReq.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1: loading, 2: content
	private void changeState(int s32Mode) {
		if (s32Mode == 1) {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
		} else {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
		}
	}
}
