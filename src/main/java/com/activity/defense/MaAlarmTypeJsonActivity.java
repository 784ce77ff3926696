/*
 * Lets the user pick the SMS and phone alarm modes of one area on a device through JSON commands.
 * onCreate registers m_handler with NetManage and requests the current modes, and the reply fills
 * m_AlarmTypeSms and m_AlarmTypePhone. Tapping the SMS or phone text opens a list dialog preset to
 * that mode. Picking a row sends both modes in one set command, and after it succeeds the modes
 * are fetched again.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.adapter.AdapterAlarmType;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAlarmTypeJsonActivity extends MaBaseActivity {
	
	private String m_strDevId;
	/**
	 * Area number from the IT_DEV_AREA extra, 0 if absent, sent as A in both commands.
	 */
	private int m_area;
	
	
	/**
	 * Selected mode indexes; each one is a row position in the dialog list built from the
	 * Fortune3AreaTelMode array.
	 */
	private int m_AlarmTypeSms;
	private int m_AlarmTypePhone;
	
	private List<String> m_strAlarmType;
	private AdapterAlarmType m_adapter;
	
	private AlertDialog m_dialog;
	
	private View.OnClickListener m_onclickListener=new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_sms_type: {
				showEditAlarmType(0);
				break;
			}
			case R.id.tv_phone_type: {
				showEditAlarmType(1);
				break;
			}
			}

		}
	};
	
	private Handler m_handler=new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				// Both message codes are handled the same way. msg.obj is parsed as a JSON string
				// and dispatched on its Cmd field, with Ack 0 meaning success.
				case 41226:
				case 41482:{
					
					LogUtil.d("CMD_JSON="+msg.obj);
					try {
						JSONObject jason = new JSONObject((String) msg.obj);

						int s32Cmd = jason.getInt("Cmd");
						int s32Ack = jason.getInt("Ack");
						switch (s32Cmd) {
							case MsgDefined.JSON_CMD_AREA_GET_ALARM_MODE: {
								if (s32Ack == 0) {
									// Reading the values through toString before parseInt accepts
									// either a JSON number or a numeric string.
									m_AlarmTypeSms = Integer.parseInt(jason.get("SmsMode").toString());
									m_AlarmTypePhone = Integer.parseInt(jason.get("TelMode").toString());
								}
								break;
							}
							case MsgDefined.JSON_CMD_AREA_SET_ALARM_MODE:{
								if(s32Ack==0){
									ToastUtil.showTips(R.string.all_ctrl_success);
									// After a successful set, the modes are requested again so the
									// stored fields follow the device.
									reqgetAlarmType();
								}else{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							}
						}

					} catch (Exception ex) {
						// Malformed JSON or a missing Cmd, Ack or mode field ends up here; it is
						// only printed and no tip is shown.
						ex.printStackTrace();
					}
					
					break;
				}
			}
			return false;
		}
	});
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_alarm_type);
		
		findViewById(R.id.tv_sms_type).setOnClickListener(m_onclickListener);
		findViewById(R.id.tv_phone_type).setOnClickListener(m_onclickListener);
	
		m_strDevId=super.getIntent().getStringExtra("IT_DEV_DID");
		setBackButton();
		m_area=this.getIntent().getIntExtra("IT_DEV_AREA", 0);
		// The device id goes to NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqgetAlarmType();

		// One list is created here and reused by every dialog, which clears and refills it.
		m_strAlarmType = new ArrayList<String>();
	}
	
	public void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	public void showEditAlarmType(int type){
		m_strAlarmType.clear();
		String[] alarmType=getResources().getStringArray(R.array.Fortune3AreaTelMode);
			ListView listDialog=new ListView(MaAlarmTypeJsonActivity.this);
			// Type 0 builds the SMS dialog and type 1 the phone dialog. Only the first array entry
			// is replaced with the matching "no SMS" or "no phone" label, and the adapter starts
			// from that type's current mode.
			if(type==0) {
				alarmType[0]=getString(R.string.scene_area_no_sms);
				m_adapter = new AdapterAlarmType(MaAlarmTypeJsonActivity.this,m_strAlarmType,m_AlarmTypeSms);
			}else{
                alarmType[0]=getString(R.string.scene_area_no_phone);
				m_adapter = new AdapterAlarmType(MaAlarmTypeJsonActivity.this,m_strAlarmType,m_AlarmTypePhone);
			}

			AlertDialog.Builder builder=new AlertDialog.Builder(MaAlarmTypeJsonActivity.this);
		     
			for (int j = 0; j < alarmType.length; j++) {
				m_strAlarmType.add(j, alarmType[j]);
			}
			listDialog.setAdapter(m_adapter);
			builder.setView(listDialog);
			m_dialog = builder.create();
			// show() creates and displays a dialog from the builder; m_dialog keeps that shown
			// dialog, which the callback dismisses.
			m_dialog=builder.show();
			m_adapter.setCallBackListener(new CallBackListener() {
				
				@Override
				public void onVideoCallBack(int result, int position, String object) {
					// When object is "0" the position is stored as the SMS mode, otherwise as the
					// phone mode. For example, picking the third row with object "0" sets
					// m_AlarmTypeSms to 2.
					if(object.equals("0")){
						m_AlarmTypeSms=position;
					}else{
						m_AlarmTypePhone=position;
					}
					reqSetAlarmType();
					m_dialog.dismiss();
				}
			});
			
	}
	/**
	 * Sends JSON_CMD_AREA_GET_ALARM_MODE for this device and area with User 0; an error while
	 * building the JSON is only printed.
	 */
	public void reqgetAlarmType() {
		try {
			JSONObject alarmMger = new JSONObject();
			alarmMger.put("Cmd", MsgDefined.JSON_CMD_AREA_GET_ALARM_MODE);
			alarmMger.put("Id", m_strDevId);
			alarmMger.put("User", 0);
			alarmMger.put("Def", "JSON_CMD_AREA_GET_ALARM_MODE");
			alarmMger.put("A", m_area);
			byte[] messageData = alarmMger.toString().getBytes();
			NetManage
					.getSingleton()
					.reqDeviceJson(messageData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both modes are always sent together, so changing one resends the other's current value
	 * unchanged.
	 */
	public void reqSetAlarmType(){
		try {
			JSONObject alarmMger = new JSONObject();
			alarmMger.put("Cmd", MsgDefined.JSON_CMD_AREA_SET_ALARM_MODE);
			alarmMger.put("Id", m_strDevId);
			alarmMger.put("User", 0);
			alarmMger.put("Def", "JSON_CMD_AREA_SET_ALARM_MODE");
			alarmMger.put("A", m_area);
			alarmMger.put("SmsMode", m_AlarmTypeSms);
			alarmMger.put("TelMode", m_AlarmTypePhone);
		
			byte[] messageData = alarmMger.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(messageData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
