/*
 * Shows a device's zones using JSON commands and opens a JSON editor for a zone when its row is
 * tapped. onCreate sends a zone-list request and a zone-type request. m_handler parses each reply
 * by its "Cmd" value. List replies append ZoneInfo entries and ask for the next offset until
 * "Total" is reached. Type replies turn codes into labels from ZoneTypeNew inside m_alarmType. Set
 * replies show a toast. The editor returns a zone's fields as an ordered list, and
 * onActivityResult rebuilds a ZoneInfo from it at the returned position.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterZone;
import com.bean.ZoneInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingZoneAreaJsonActivity extends MaBaseActivity {

	/**
	 * tv_title_text keeps this screen's title so the editor can use it as its back label.
	 */
	private String m_strDevId, tv_title_text, m_strPreTitle;
	private TextView tv_title, textView;
	/**
	 * Labels of the zone types the device reports, in reply order. It is handed to the editor as
	 * "IT_RESULT_DATA_KEY".
	 */
	private ArrayList m_alarmType;
	private String m_zoneType[];
	private List<ZoneInfo> m_arrayList;
	private AdapterZone m_adapter;
	/**
	 * m_offset is where the next list request starts. m_count is the last "Total" the device
	 * reported.
	 */
	private int m_offset, m_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		m_arrayList = new ArrayList();
		m_alarmType = new ArrayList();
		m_zoneType = getResources().getStringArray(R.array.ZoneTypeNew);
		m_strPreTitle = this.getString(R.string.all_zone);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_zone);
		tv_title_text = tv_title.getText().toString();

		Intent itData = getIntent();
		m_strDevId = itData.getStringExtra("IT_DEV_ID");
		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows the label the caller passed in "IT_NEXT_BACK".
		textView.setText(itData.getStringExtra("IT_NEXT_BACK"));

		final ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_adapter = new AdapterZone(MaApplication.getContext(), m_arrayList,
				m_strPreTitle);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_POSITION", position);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				Bundle data = new Bundle();
				data.putSerializable("IT_HMDATA",
						(Serializable) m_arrayList.get(position));
				// The same list object is passed. It fills in only when the type reply is handled,
				// so a tap before then sends fewer labels.
				data.putSerializable("IT_RESULT_DATA_KEY", m_alarmType);
				intent.putExtras(data);
				intent.setClass(MaApplication.getContext(),
						SettingZoneEditParaJsonActivity.class);
				// The request code is the row position, but onActivityResult reads "IT_POSITION"
				// instead.
				startActivityForResult(intent, position);
			}
		});

		// The device id is set on NetManage before the handler is registered. onResume repeats
		// both steps.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		// The handler dispatches by "Cmd", so handling the list does not depend on which reply
		// arrives first.
		reqGetZoneList();
		reqGetSensorAlarmType();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			int position = -1;
			position = data.getIntExtra("IT_POSITION", position);
			ArrayList switchData = (ArrayList) data
					.getSerializableExtra("IT_HMDATA");
			// The index order must match what the editor puts in "IT_HMDATA": 0 name, 1 alarm
			// type, 2 voice, 3 area, 4 door flag, 5 access type, 6 IPC.
			ZoneInfo zoneInfo = new ZoneInfo();
			zoneInfo.setName(switchData.get(0).toString());
			zoneInfo.setAlarmType((Integer) switchData.get(1));
			zoneInfo.setVoice((Integer) switchData.get(2));
			zoneInfo.setArea(switchData.get(3).toString());
			zoneInfo.setDoor((Boolean) switchData.get(4));
			zoneInfo.setAccessType((Integer) switchData.get(5));
			zoneInfo.setIPC(switchData.get(6).toString());
			// Replaces the entry in place, so the row count and the other positions stay the same.
			m_arrayList.set(position, zoneInfo);
			m_adapter.notifyDataSetChanged();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Any parse or cast error is caught below and printed, so a malformed reply
				// changes nothing and shows no toast.
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					JSONArray jsonArray;
					int cmd = object.getInt("Cmd");
					// Every branch treats an "Ack" of 0 as success. Any other code is turned into
					// a message by getCmdResultJson.
					int result = object.getInt("Ack");
					switch (cmd) {
					// 设置
					case MsgDefined.JSON_CMD_FENCE_SET_ZONE_SETTING:
						if (result == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
						break;
					// 获取列表结果
					case MsgDefined.JSON_HOST_GET_ZONE:
						if (result == 0) {
							// "Total" is read again from every page, so m_count follows the latest
							// reply.
							m_count = object.getInt("Total");
							jsonArray = object.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object2 = jsonArray.getJSONObject(i);
								ZoneInfo zoneInfo = new ZoneInfo();
								zoneInfo.setName(object2.getString("N"));
								zoneInfo.setAlarmType(object2.getInt("X"));
								zoneInfo.setVoice(object2.getInt("K"));
								zoneInfo.setArea(object2.getString("M"));
								zoneInfo.setDoor(object2.getBoolean("H"));
								zoneInfo.setAccessType(object2.getInt("W"));
								m_arrayList.add(zoneInfo);
							}
							// Example: with a Total of 30, a first page of 16 sets m_offset to 16
							// and requests again. A second page of 14 brings the count to 30, and
							// no request follows.
							if (m_arrayList.size() < m_count) {
								m_offset = m_arrayList.size();
								reqGetZoneList();
							}
							m_adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
						}
						break;
					// Each known code adds the label at its fixed index in ZoneTypeNew. Unknown
					// codes are skipped, so m_alarmType can be shorter than the reply.
					case MsgDefined.JSON_HOST_GET_ZONE_TYPE:
						if (result == 0) {
							jsonArray = object.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); i++) {
								// equals compares the array element with a String, so only string
								// elements can match.
								if (jsonArray.get(i).equals("NO"))
									m_alarmType.add(m_zoneType[0]);
								else if (jsonArray.get(i).equals("DE1"))
									m_alarmType.add(m_zoneType[1]);
								else if (jsonArray.get(i).equals("DE2"))
									m_alarmType.add(m_zoneType[2]);
								else if (jsonArray.get(i).equals("SI"))
									m_alarmType.add(m_zoneType[3]);
								else if (jsonArray.get(i).equals("IN"))
									m_alarmType.add(m_zoneType[4]);
								else if (jsonArray.get(i).equals("FO"))
									m_alarmType.add(m_zoneType[5]);
								else if (jsonArray.get(i).equals("HO24"))
									m_alarmType.add(m_zoneType[6]);
								else if (jsonArray.get(i).equals("FI"))
									m_alarmType.add(m_zoneType[7]);
								else if (jsonArray.get(i).equals("KE"))
									m_alarmType.add(m_zoneType[8]);
								else if (jsonArray.get(i).equals("GAS"))
									m_alarmType.add(m_zoneType[9]);
								else if (jsonArray.get(i).equals("WT"))
									m_alarmType.add(m_zoneType[10]);
								else if (jsonArray.get(i).equals("TAM"))
									m_alarmType.add(m_zoneType[11]);
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 获取报警类型
	 */
	public void reqGetSensorAlarmType() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE_TYPE);
			// The type request uses MaApplication.getCtrlDevId(), while the list request uses
			// m_strDevId.
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", 0);
			object.put("Def", "JSON_HOST_GET_ZONE_TYPE");
			// String.getBytes() without an argument encodes with the platform's default charset.
			byte[] data = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取列表
	 */
	private void reqGetZoneList() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_HOST_GET_ZONE");
			// The offset comes from m_offset, which stays at 0 until a page reply leaves zones
			// still to fetch.
			object.put("Offset", m_offset);
			object.put("Count", 0);
			byte[] data = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
