package com.activity.defense;

import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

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

import org.json.JSONObject;

/**
 * 单台脉冲主机(按 CanId)的定时布撤防: 启用开关, 布防时间, 撤防时间 ("时:分")
 */
public class MaSettingFenceTimerActivity extends MaBaseActivity {
	private static final int ROW_ENABLE = 0;
	private static final int ROW_ARM = 1;
	private static final int ROW_DISARM = 2;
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
						if (s32Cmd == 1817) { // 获取定时
							if (s32Ack != 0) {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								break;
							}
							m_listXmlParam.clear();
							addRow(getString(R.string.setting_fence_timer), XmlDevice.setBolValue(jsonRet.optBoolean("Enable")));
							addRow(getString(R.string.all_arm), XmlDevice.setHmaValue(jsonRet.optString("ArmTime", "00:00")));
							addRow(getString(R.string.all_disarm), XmlDevice.setHmaValue(jsonRet.optString("DisarmTime", "00:00")));
							m_adapterXmlParam.notifyDataSetChanged();
						} else if (s32Cmd == 1818) { // 设置定时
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
		setTitle(R.string.setting_fence_timer);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listXmlParam.size() > ROW_DISARM) {
					reqSetData();
				}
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
				if (s32Type == 0 && s32Position == ROW_ENABLE) {
					m_listXmlParam.get(ROW_ENABLE).setXmlVal(strXmlVal.startsWith("BOL")
							? strXmlVal : XmlDevice.setBolValue("T".equals(strXmlVal)));
				}
			}
		});
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position != ROW_ARM && position != ROW_DISARM) {
					return;
				}
				String[] arrayTime = XmlDevice.getStrValue(m_listXmlParam.get(position).getXmlVal()).split(":");
				int s32Hour = arrayTime.length == 2 ? XmlDevice.changeStrToS32(arrayTime[0]) : 0;
				int s32Minute = arrayTime.length == 2 ? XmlDevice.changeStrToS32(arrayTime[1]) : 0;
				new TimePickerDialog(MaSettingFenceTimerActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						m_listXmlParam.get(position).setXmlVal(XmlDevice.setHmaValue(String.format("%02d:%02d", hourOfDay, minute)));
						m_adapterXmlParam.notifyDataSetChanged();
					}
				}, s32Hour, s32Minute, true).show();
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

	private void addRow(String strName, String strXmlVal) {
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(strName);
		param.setXmlVal(strXmlVal);
		m_listXmlParam.add(param);
	}

	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1817);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_GET_TIMER");
			jsonReq.put("CanId", m_s32CanId);
			NetManage.getSingleton().reqDeviceJsonNew(jsonReq.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqSetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 1818);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_FENCE_SET_TIMER");
			jsonReq.put("CanId", m_s32CanId);
			jsonReq.put("Enable", XmlDevice.getBolValue(m_listXmlParam.get(ROW_ENABLE).getXmlVal()));
			jsonReq.put("ArmTime", XmlDevice.getStrValue(m_listXmlParam.get(ROW_ARM).getXmlVal()));
			jsonReq.put("DisarmTime", XmlDevice.getStrValue(m_listXmlParam.get(ROW_DISARM).getXmlVal()));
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
