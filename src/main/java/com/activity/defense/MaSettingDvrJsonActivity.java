/*
 * Builds the settings menu for a JSON device and passes an ONVIF camera choice on to the recorder.
 * onCreate picks the rows from the device type and from whether the user owns the device with
 * permission 66. add keeps the row titles and m_listClass in step. A row tap forwards the device
 * extras and starts the activity for a result, with the row position as request code.
 * onActivityResult uses that code to recognise the ONVIF search row and sends JSON_VIDEO_CREATE.
 * m_handler then shows the reply result.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON 设备 (DVR/NVR JSON, 6C 主机, NB 传感器) 的设置菜单; 每行打开一个 JSON 参数界面, 行与界面按类型增减.
 * 分享的设备或没有设置权限(66)的用户只有日志和设备信息
 */
public class MaSettingDvrJsonActivity extends MaBaseActivity {

	private String m_strDevId;
	private String m_strDevDid;
	private String m_strTitle;
	private int m_s32DevCh;
	private int m_s32SourceType;
	private long m_s64DevType;
	/** 与列表行一一对应: 第 i 行打开的界面 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		setBackButton();
		setTitle(R.string.title_setting);
		m_strTitle = getString(R.string.title_setting);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		// A missing share flag counts as not shared. Without permission 66 the user sees only the
		// log and info rows.
		boolean bIsOwnDev = !intent.getBooleanExtra("IT_DEV_IS_SHARE", false) && JurisdictionUtil.checkJurisdictionCode(66);

		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		boolean bIsNb = DeviceUtil.checkIsNb(m_s64DevType);
		boolean bIsGsm6C = DeviceUtil.checkIsGsm6C(m_s64DevType);
		boolean bIsDvr = DeviceUtil.checkIsDvrJsonBn(m_s64DevType) || DeviceUtil.checkIsDvrJsonCn(m_s64DevType);
		if (bIsOwnDev) {
			// NB devices get only the timed defense and phone rows among the owner rows.
			if (bIsNb) {
				add(listItem, R.string.time_defensing, SettingTimeDefenseJsonNbActivity.class);
				add(listItem, R.string.setting_phone, SettingAlarmPhoneJsonActivity.class);
			} else {
				add(listItem, R.string.setting_dev_network, MaSettingNetJsonListActivity.class);
				// 6C hosts open their own system screen.
				add(listItem, R.string.setting_system, bIsGsm6C ? SettingSysJson6cActivity.class : SettingSysJsonActivity.class);
				add(listItem, R.string.setting_phone, SettingAlarmPhoneJsonActivity.class);
				add(listItem, R.string.setting_email, SettingEmailJsonActivity.class);
				add(listItem, R.string.setting_timer_maintenance, SettingTimerMaintenanceJsonActivity.class);
				add(listItem, R.string.def1_temp_hum, SettingTempAndHumJsonActivity.class);
			}
			// The wireless device row is for types that are neither NB nor DVR.
			if (!bIsNb && !bIsDvr) {
				add(listItem, R.string.def1_wl_dev, MaPeripheralDevNewJsonActivity.class);
			}
			if (bIsDvr) {
				add(listItem, R.string.setting_alarm, MaSettingAlarmActivity.class);
				add(listItem, R.string.setting_video_loss, SettingVideoLossJsonActivity.class);
				add(listItem, R.string.setting_video_status, SettingVideoStatusJsonActivity.class);
				add(listItem, R.string.alarm_system, MaSettingNvrAlarmInfoJsonActivity.class);
				add(listItem, R.string.setting_onvif_ipc, SettingChOnvifSearchJsonActivity.class);
			}
		}
		// These two rows are always present and always last. A shared device therefore has only
		// positions 0 and 1.
		add(listItem, R.string.setting_dev_log, SettingLogActivity.class);
		add(listItem, R.string.setting_dev_info, SettingDeviceInfoJsonActivity.class);

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		lvSetting.setAdapter(new AdapterSimpleEdit(this, listItem));
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(MaSettingDvrJsonActivity.this, m_listClass.get(position));
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_DEV_CH", m_s32DevCh);
				// IT_DEV_CH and IT_DEV_CH_NUM carry the same value.
				it.putExtra("IT_DEV_CH_NUM", m_s32DevCh);
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				it.putExtra("IT_DEV_DID", m_strDevDid);
				it.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				it.putExtra("IT_NEXT_BACK", m_strTitle);
				// Passes the clicked row's title as the next screen's title.
				it.putExtra("IT_TITLE", ((StructEditItem) parent.getItemAtPosition(position)).getTitle());
				// ONVIF 搜索界面返回选中的摄像机 (onActivityResult)
				startActivityForResult(it, position);
			}
		});
	}

	/**
	 * ONVIF 搜索选中的摄像机 (IT_HMDATA: Ip, Path, Uuid, Protocol) 用 1509 JSON_VIDEO_CREATE 加到录像机的视频通道
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful result whose request code is a valid row index for the ONVIF
		// search screen.
		if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= m_listClass.size()
				|| m_listClass.get(requestCode) != SettingChOnvifSearchJsonActivity.class) {
			return;
		}
		// If the extra is missing, mapCam is null and the get below throws; the catch below
		// handles it.
		HashMap<String, Object> mapCam = (HashMap<String, Object>) data.getSerializableExtra("IT_HMDATA");
		try {
			JSONObject jo = new JSONObject();
			jo.put("Cmd", MsgDefined.JSON_VIDEO_CREATE);
			jo.put("Id", m_strDevId);
			jo.put("User", MaApplication.getAccount());
			jo.put("Def", "JSON_VIDEO_CREATE");
			jo.put("Ip", XmlDevice.getStrValue((String) mapCam.get("Ip")));
			jo.put("Path", XmlDevice.getStrValue((String) mapCam.get("Path")));
			jo.put("Uuid", XmlDevice.getStrValue((String) mapCam.get("Uuid")));
			// Protocol is sent as an integer; the other fields are sent as strings.
			jo.put("Protocol", XmlDevice.getS32Value((String) mapCam.get("Protocol")));
			// The handler is registered only here, just before the create request.
			NetManage.getSingleton().registerHandler(m_handler);
			NetManage.getSingleton().reqDeviceJson(jo.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages that are not JSON strings are ignored.
			if (!(msg.obj instanceof String)) {
				return false;
			}
			try {
				JSONObject jo = new JSONObject((String) msg.obj);
				if (jo.getInt("Cmd") == MsgDefined.JSON_VIDEO_CREATE) {
					int s32Ack = jo.getInt("Ack");
					ToastUtil.showTips(s32Ack == 0 ? getString(R.string.all_ctrl_success) : DeviceUtil.getCmdResultJson(s32Ack));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false in every case, so other handling of the message still runs.
			return false;
		}
	});

	private void add(List<StructEditItem> listItem, int s32TitleId, Class<?> cls) {
		listItem.add(new StructEditItem(getString(s32TitleId), 7));
		m_listClass.add(cls);
	}
}
