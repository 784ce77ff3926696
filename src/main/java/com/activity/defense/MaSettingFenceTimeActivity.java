package com.activity.defense;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 手动校时: 读出设备时间 (7011), 点时间行选日期和时间, 保存时发给设备 (7012, "yyyy-MM-dd HH:mm:ss")
 */
public class MaSettingFenceTimeActivity extends MaBaseActivity {
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strDevId;
	/** 要设置的时间, 点时间行后选出 */
	private Calendar m_calendar;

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
						if (s32Cmd == 7011) {
							if (s32Ack != 0) {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								break;
							}
							showTime(jsonRet.optString("Time"));
						} else if (s32Cmd == 7012) {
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
		((TextView) findViewById(R.id.ib_left)).setText(getIntent().getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_time);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_calendar != null) {
					reqSetData();
				}
			}
		});
		m_btnSave.setText(R.string.all_save);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<>();
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		lvSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDateDialog();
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

	/** 设备没有给出时间时显示手机当前时间 */
	private void showTime(String strTime) {
		m_calendar = Calendar.getInstance();
		String[] arrayPart = strTime == null ? new String[0] : strTime.split("[- :]");
		if (arrayPart.length == 6) {
			m_calendar.set(XmlDevice.changeStrToS32(arrayPart[0]), XmlDevice.changeStrToS32(arrayPart[1]) - 1,
					XmlDevice.changeStrToS32(arrayPart[2]), XmlDevice.changeStrToS32(arrayPart[3]),
					XmlDevice.changeStrToS32(arrayPart[4]), XmlDevice.changeStrToS32(arrayPart[5]));
		}
		m_listXmlParam.clear();
		StructXmlParam param = new StructXmlParam();
		param.setOptionName(getString(R.string.setting_time));
		param.setXmlVal(XmlDevice.setStrValue(formatTime()));
		m_listXmlParam.add(param);
		m_adapterXmlParam.notifyDataSetChanged();
	}

	private String formatTime() {
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", m_calendar.get(Calendar.YEAR),
				m_calendar.get(Calendar.MONTH) + 1, m_calendar.get(Calendar.DAY_OF_MONTH),
				m_calendar.get(Calendar.HOUR_OF_DAY), m_calendar.get(Calendar.MINUTE), m_calendar.get(Calendar.SECOND));
	}

	private void showDateDialog() {
		if (m_calendar == null) {
			return;
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				m_calendar.set(year, month, dayOfMonth);
				new TimePickerDialog(MaSettingFenceTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						m_calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						m_calendar.set(Calendar.MINUTE, minute);
						m_calendar.set(Calendar.SECOND, 0);
						m_listXmlParam.get(0).setXmlVal(XmlDevice.setStrValue(formatTime()));
						m_adapterXmlParam.notifyDataSetChanged();
					}
				}, m_calendar.get(Calendar.HOUR_OF_DAY), m_calendar.get(Calendar.MINUTE), true).show();
			}
		}, m_calendar.get(Calendar.YEAR), m_calendar.get(Calendar.MONTH), m_calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void reqGetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 7011);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_CMD_GET_TIME");
			NetManage.getSingleton().reqDeviceJson(jsonReq.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reqSetData() {
		changeState(1);
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("Cmd", 7012);
			jsonReq.put("Id", m_strDevId);
			jsonReq.put("User", 0);
			jsonReq.put("Def", "JSON_CMD_SET_TIME");
			jsonReq.put("Time", formatTime());
			NetManage.getSingleton().reqDeviceJson(jsonReq.toString().getBytes());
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
