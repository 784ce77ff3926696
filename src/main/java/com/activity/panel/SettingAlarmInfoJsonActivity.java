/*
 * Shows a device's alarm event list, fetched with a single JSON_CMD_GET_CID command instead of XML
 * paging. onCreate stores the device id in NetManage and calls reqgetAlarmInfo. The handler
 * accepts the two listed message codes and parses each reply as JSON. On success it appends every
 * CID, and the alarm name built from it, to two parallel lists. Tapping a row opens
 * SettingSingleAlarmInfoJsonActivity with that row's name and CID.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterAlarmInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAlarmInfoJsonActivity extends MaBaseActivity{
	private ListView m_lvAlarmEvents;	
	private AdapterAlarmInfo m_adapterAlarmInfo;

	private String m_strDevId;
	private long m_s64DevType;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	/**
	 * m_listEvent (shown by the adapter) and m_cid are filled together, so entry i of each refers
	 * to the same alarm; the click handler depends on that.
	 */
	private ArrayList<String> m_listEvent;
	private ArrayList<String> m_En;
	private List<String> m_cid;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 41226 / 41482: JSON responses from the device
			if (msg.what != 41226 && msg.what != 41482) {
				return false;
			}
			LogUtil.d("CMD_JSON="+msg.obj);
			// The spinner is stopped for every accepted message, before the JSON is parsed.
			changeState(2);
			JSONObject jObject;
			int cmd, ack;
			try {
				jObject = new JSONObject((String)msg.obj);
				cmd = jObject.getInt("Cmd");
				ack = jObject.getInt("Ack");
				
				if(cmd == MsgDefined.JSON_CMD_GET_CID) {
					// An Ack of 0 is success; entries are appended without clearing, so each
					// successful reply adds to what is already shown.
					if(ack == 0) {
						JSONArray addrArray = jObject.getJSONArray("Cid");
						for (int i = 0; i < addrArray.length(); i++) {
							m_cid.add(addrArray.get(i).toString());
							m_listEvent.add(AlarmUtil.getAlarmString(addrArray.get(i).toString()));
						}
						m_adapterAlarmInfo.notifyDataSetChanged();
					} else {
						// A non-zero Ack is shown as a toast, using the text DeviceUtil gives for
						// that code.
						ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
					}
				}
				
			} catch (Exception e) {
				// Any parse failure, such as a missing Cmd or Ack field, is only printed, and the
				// lists stay unchanged.
				e.printStackTrace();
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm_info);

		setBackButton();
		setTitle(R.string.alarm_system);
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent intent = getIntent();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvAlarmEvents = (ListView)findViewById(R.id.lv_list);
		m_listEvent = new ArrayList<String>();
		m_En = new ArrayList<String>();
		m_cid = new ArrayList<String>();
		
		m_adapterAlarmInfo = new AdapterAlarmInfo(this, m_listEvent);
		
		m_lvAlarmEvents.setAdapter(m_adapterAlarmInfo);
		m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// No row type is checked, so every row opens the detail screen.
					Intent intent = new Intent(SettingAlarmInfoJsonActivity.this, SettingSingleAlarmInfoJsonActivity.class);
					intent.putExtra("IT_TITLE", m_listEvent.get(position));
					intent.putExtra("CID", m_cid.get(position));
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivityForResult(intent, 1);
			}
		});

		reqgetAlarmInfo();
	}
	
	
	/**
	 * Builds the request with offset 0 and count 0, then sends it as the bytes of the JSON text
	 * through reqDeviceJson; any exception is only printed.
	 */
	public void reqgetAlarmInfo() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_CID);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_CID");
			object.put("Offset", 0);
			object.put("count", 0);
			byte[] jsonByte = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	/**
	 * State 1 shows and starts the spinner and state 2 stops and hides it; any other value does
	 * nothing.
	 */
	private void changeState(int state) {
		switch(state) {
		default:
			break;
			
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
			
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
