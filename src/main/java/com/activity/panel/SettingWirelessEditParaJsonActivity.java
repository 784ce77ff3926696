/*
 * Shows and edits the parameters of one wireless device (a remote, a sensor or a switch), with the
 * kind chosen by the "IT_DATA_KEY" extra. Row labels come from a resource array, and the current
 * values sit in m_devInfo at the same indexes. Tapping a row opens an editor activity, using the
 * row index as the request code, and onActivityResult writes the returned value back at that
 * index. Save turns m_devInfo into a JSON command sent through NetManage, and m_handler shows a
 * success or failure toast from the reply's "Ack". The back button hands the position and values
 * back to the caller.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 远程/情景杆/开关 修改JSON设定界面
 */
public class SettingWirelessEditParaJsonActivity extends MaBaseActivity {
	/**
	 * Row labels; their count sets the row count and must match the number of values added to
	 * m_devInfo for the device kind (3, 5 or 2).
	 */
	private String[] m_paraInfo;
	private ListView m_lvList;
	private long m_s64DevType;
	private TextView m_btnSave;
	private boolean m_isArea8;//是否大于8防区
	private ArrayList m_alarmType;
	private ArrayList m_voiceType;
	private int m_position, m_count;
	private AdapterJson m_adapter;
	/**
	 * Values by row: remote holds id, name, area; sensor holds id, alarm type, voice, area, name;
	 * switch holds id, name. The request builders read these exact indexes.
	 */
	private ArrayList m_devInfo;//设备信息
	private String m_strDevId, m_strPreTitle;
	/**
	 * m_s32DevType picks the m_devInfo layout and the branch taken in the adapter, row clicks,
	 * Save and onActivityResult.
	 */
	private int m_s32DevType, m_offset;//remote=0 sensor=1 switch=2
	/**
	 * Only two message codes are handled; msg.obj must be a JSON string with "Cmd" and "Ack".
	 * Other Cmd values are ignored, and parse errors are printed and swallowed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 41226 || msg.what == 41482) {
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int s32Cmd = object.getInt("Cmd");
					int ack = object.getInt("Ack");
					
					switch (s32Cmd) {
					case MsgDefined.JSON_HOST_SET_REMOTE://修改无线遥控器
					case MsgDefined.JSON_HOST_SET_SENSOR://修改无线情景杆
					case MsgDefined.JSON_HOST_SET_SWITCH://修改无线开关
						if(ack == 0){
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		// Returns RESULT_OK with the current values whether or not Save was pressed, so the caller
		// gets local edits even if none were sent.
		findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentData = new Intent();
				intentData.putExtra("IT_POSITION", m_position);
				intentData.putExtra("IT_HMDATA", m_devInfo);
				SettingWirelessEditParaJsonActivity.this.setResult(SettingWirelessEditParaJsonActivity.RESULT_OK, intentData);
				finish();
			}
		});
		m_btnSave = (TextView)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		// Sends the request that matches the device kind; any other kind value sends nothing.
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_s32DevType==0){
					reqSetRemoteInfo();//远程设置
				}else if(m_s32DevType==1){
					reqSetSensorInfo();//情景杆设置
				}else if(m_s32DevType==2){
					reqSetSwitchInfo();//开关设置
				}
			}
		});
		m_devInfo = new ArrayList();
		// Voice labels, indexed by the stored voice value.
		m_voiceType = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.SensorAlarmType)));

		setTitle(R.string.wireless_remote);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Read from "IT_IS_ONLINE" and passed on to every editor under the same key.
		m_isArea8 = intent.getBooleanExtra("IT_IS_ONLINE", false);
		// Wireless slot number sent as "Num" and returned on back; it is -1 if the extra is
		// absent.
		m_position = intent.getIntExtra("IT_POSITION",-1);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		// The listener reads m_s32DevType at click time, so setting it later in onCreate still
		// takes effect.
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if(m_s32DevType == 0){//远程无限遥控
					// For a remote, rows 0 and 1 go through setDtaValue and row 2 (area) through
					// setBitValue.
					if(position < 2){
						intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
					}else{
						intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
					}
					intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
					intent.putExtra("IT_IS_ONLINE", m_isArea8);
					intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}else if(m_s32DevType == 1){//无线情景杆
					// For a sensor, rows 0 and 4 are text edits and row 3 is a bit-value edit.
					// Rows 1 and 2 open a list chooser fed with m_alarmType or m_voiceType.
					if(position == 0 || position == 4){
						intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
					}else if(position == 3){
						intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
						intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
					}else{
						Bundle bundle=new Bundle();
						bundle.putSerializable("IT_HMDATA", (position==1 ? m_alarmType : m_voiceType));
						intent.putExtra("IT_PARA", m_devInfo.get(position).toString());
						intent.putExtras(bundle);
						intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingParaJsonActivity.class);
					}
					intent.putExtra("IT_IS_ONLINE", m_isArea8);
					intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
					startActivityForResult(intent, position);
				}else{//无线开关
					intent.putExtra("IT_IS_ONLINE", m_isArea8);
					intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
					intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
					intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});
		// Defaults to 0, so a missing extra is treated as a remote.
		m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);//remote=0 sensor=1 switch=2
		if(m_s32DevType == 0){// 远程无限遥控
			setTitle(R.string.wireless_remote);
			m_strPreTitle = getString(R.string.wireless_remote);
			m_paraInfo = getResources().getStringArray(R.array.RemoteInfo);
			// The caller must supply a DevInfo here, because its getters are called at once.
			DevInfo holderInfo = (DevInfo)intent.getSerializableExtra("IT_HMDATA");
			m_devInfo.add(holderInfo.getId());
			m_devInfo.add(holderInfo.getName());
			m_devInfo.add(holderInfo.getArea());
		}else if(m_s32DevType == 1){//无线情景杆
			setTitle(R.string.wireless_sensor);
			m_strPreTitle = getString(R.string.wireless_sensor);
			m_paraInfo = getResources().getStringArray(R.array.SensorInfo);
			DevInfo holderInfo = (DevInfo)intent.getSerializableExtra("IT_HMDATA");
			// Alarm-type labels come from the caller; they label row 1 and are the choices offered
			// for it.
			m_alarmType = (ArrayList) intent.getSerializableExtra("IT_RESULT_DATA_KEY");
			m_devInfo.add(holderInfo.getId());
			m_devInfo.add(holderInfo.getAlarmType());
			m_devInfo.add(holderInfo.getVoice());
			m_devInfo.add(holderInfo.getArea());
			m_devInfo.add(holderInfo.getName());
		}else if(m_s32DevType == 2){//无线开关
			setTitle(R.string.wireless_title_switch);
			m_strPreTitle = getString(R.string.wireless_switch);
			m_paraInfo = getResources().getStringArray(R.array.SwitchInfo);
			DevInfo holderInfo = (DevInfo)intent.getSerializableExtra("IT_HMDATA");
			m_devInfo.add(holderInfo.getId());
			m_devInfo.add(holderInfo.getName());
		}
		m_adapter = new AdapterJson();
		m_lvList.setAdapter(m_adapter);
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onPause();
	}

	class AdapterJson extends BaseAdapter {
		@Override
		public int getCount() {
			return m_paraInfo.length;
		}

		@Override
		public Object getItem(int position) {
			return m_paraInfo[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			ViewHolder holder = new ViewHolder();
			View v = View.inflate(MaApplication.getContext(),
					R.layout.item_ma_simple_edit, null);
			holder.tvDevInfo = (TextView) v.findViewById(R.id.tv_title);
			holder.tvDevInfo.setText(m_paraInfo[position]);
			holder.tvDevPara = (TextView) v.findViewById(R.id.tv_content);
			if(m_s32DevType == 0){//远程
				// The remote's area row shows no text; its value is edited only through the bit
				// editor.
				if(position == 2){
					holder.tvDevPara.setText("");
					return v;
				}
				holder.tvDevPara.setText(m_devInfo.get(position).toString());
			}else if(m_s32DevType == 1){//情景杆
				if(position == 3){
					holder.tvDevPara.setText("");
					return v;
				}else if(position == 2){//声音类型
					// The stored voice value is an index, so 2 shows the third entry of
					// m_voiceType.
					holder.tvDevPara.setText(m_voiceType.get((Integer) m_devInfo.get(position)).toString());
					return v;
				}else if(position == 1){//报警类型
					// The alarm type is parsed from its string form, so both an Integer and a
					// numeric string work.
					holder.tvDevPara.setText(m_alarmType.get(Integer.parseInt(m_devInfo.get(1).toString())).toString());
					return v;
				}
				holder.tvDevPara.setText(m_devInfo.get(position).toString());
			}else{
				holder.tvDevPara.setText(m_devInfo.get(position).toString());
			}
			return v;
		}
	}

	class ViewHolder {
		TextView tvDevInfo;
		TextView tvDevPara;
	}

	/**
	 * 修改无线遥控器设置
	 */
	public void reqSetRemoteInfo(){
		// Sends I, M and N from indexes 0, 2 and 1, with Num set to the slot. The reply arrives
		// later through m_handler, and exceptions are printed and dropped.
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_SET_REMOTE);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User", 0);
			json.put("Def", "JSON_HOST_SET_REMOTE");
			json.put("Num", m_position);//无线编号
			json.put("I", m_devInfo.get(0));//遥控器ID
			json.put("M", m_devInfo.get(2));//防区号
			json.put("N", m_devInfo.get(1));//名称
			byte[] sendBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改无线情景杆设置
	 */
	public void reqSetSensorInfo(){
		// Sends K (voice) from index 2, X (alarm type) from index 1, M from index 3 and N from
		// index 4.
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_SET_SENSOR);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User", 0);
			json.put("Def", "JSON_HOST_SET_SENSOR");
			json.put("Num", m_position);//无线编号
			json.put("I", m_devInfo.get(0));//ID
			json.put("K", m_devInfo.get(2));//声音类型
			json.put("X", m_devInfo.get(1));//报警类型
			json.put("M", m_devInfo.get(3));//防区号
			json.put("N", m_devInfo.get(4));//名称
			byte[] sendBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改无线开关设置
	 */
	public void reqSetSwitchInfo(){
		// Only the id and the name are sent for a switch.
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_SET_SWITCH);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User", 0);
			json.put("Def", "JSON_HOST_SET_SWITCH");
			json.put("Num", m_position);//无线编号
			json.put("I", m_devInfo.get(0));//开关ID
			json.put("N", m_devInfo.get(1));//名称
			byte[] sendBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(sendBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the values unchanged.
		if (resultCode == RESULT_OK) {
			// Text editors return a '|'-separated string, and element 1 is kept, so "Name|Hall"
			// stores "Hall".
			String str = data.getStringExtra("IT_PARA");
			// The list chooser returns the picked index here, which is stored as an Integer; it is
			// -1 if absent.
			int position = data.getIntExtra("IT_POSITION",-1);
			if(m_s32DevType == 0){//远程
				switch (requestCode) {
				case 2:
					m_devInfo.set(2, str.split("\\|")[1]);//防区号
					break;
				case 1:
					m_devInfo.set(1, str.split("\\|")[1]);//名称
					break;
				case 0:
					m_devInfo.set(0, str.split("\\|")[1]);//遥控器ID
					break;
				}
			}else if(m_s32DevType == 1){//情景杆
				switch (requestCode) {
				case 4:
					m_devInfo.set(4, str.split("\\|")[1]);//名称
					break;
				case 3:
					m_devInfo.set(3, str.split("\\|")[1]);//防区号
					break;
				case 2:
					m_devInfo.set(2, position);//声音类型
					break;
				case 1:
					m_devInfo.set(1, position);//报警类型
					break;
				case 0:
					m_devInfo.set(0, str.split("\\|")[1]);//ID
					break;
				}
			}else{//无线开关
				switch (requestCode) {
				case 1:
					m_devInfo.set(1, str.split("\\|")[1]);//名称
					break;
				case 0:
					m_devInfo.set(0, str.split("\\|")[1]);//开关ID
					break;
				}
			}
			// Redraws the rows so the edited value shows.
			m_adapter.notifyDataSetChanged();
		}
	}
}
