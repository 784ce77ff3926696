/*
 * Shows the peripheral devices of one host device and lets the user add, edit, bind, re-area or
 * delete them. On start it registers m_handler with the NetManage singleton and sends an area-list
 * request. The area reply fills m_listArea and then starts the device-list request, which may run
 * over several pages. Each later change is sent as a JSON command, and its reply on m_handler
 * usually clears the device list and reloads it from the first page. The area list is shared by
 * the edit dialog, the remote-control area dialog and the add screen, so it must arrive before
 * those are used.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.b2c.MaBindDevActivity;
import com.bean.AndroidHostAreaDev;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.brasazo.activity.MaNewSettingTemHumJsonActivity;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request goes out through NetManage.getSingleton().reqDeviceJson and every reply comes back
 * on m_handler, so no list here changes except inside a reply handler or onActivityResult.
 */
public class MaPeripheralDevJsonActivity extends MaBaseActivity { // 防区外设
	
	/**
	 * Host id from the intent; sent as "Id" in every request and passed to each screen started
	 * from here.
	 */
	private String m_strDevId;
	/**
	 * Number of channels from the intent, 1 when the extra is absent; it sizes the channel spinner
	 * in the edit dialog.
	 */
	private int m_s32Chs;
	/**
	 * Devices in reply order plus one trailing null entry once a device-list reply has been
	 * handled; until then it is empty, so the list shows nothing, not even the add row.
	 */
	private List<AndroidHostAreaDev> m_listAreaDevTemp;
	/**
	 * Holds the option dialog so the option listeners, which are built before the dialog exists,
	 * can dismiss it at click time.
	 */
	private AlertDialog m_editDevDialog;
	private LoadingDialog m_dialogWait;
	/**
	 * Areas from the last successful area-list reply, replaced rather than merged each time.
	 */
	private ArrayList<AndroidHostAreaInfo> m_listArea;
	private AreaDevAdapter m_areaDevAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_peripheral_dev_json);
		setBackButton();
		setTitle(R.string.scene_sensor_settings);
		
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32Chs = intent.getIntExtra("IT_DEV_CH", 1);
		
		m_dialogWait = new LoadingDialog(this);
		
		m_listArea = new ArrayList<AndroidHostAreaInfo>();
		
		ListView lv_Dev = (ListView) findViewById(R.id.lv_dev);
		lv_Dev.setOnItemClickListener(m_onItemClickListenerAreaDev);
		m_listAreaDevTemp = new ArrayList<>();
		m_areaDevAdapter = new AreaDevAdapter();
		lv_Dev.setAdapter(m_areaDevAdapter);
		
		// Registered before the first request so that the reply is delivered to this screen.
		NetManage.getSingleton().registerHandler(m_handler);
		// The device list is not requested here; the area-list reply triggers it.
		reqAreaList();
	}

	@Override
	protected void onResume() {
		// Registered again on every return to the foreground, so replies reach this screen after
		// another screen has been shown.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result reloads the list; clearing first makes
		// the request's Offset 0 for GSM6C hosts.
		if (resultCode == RESULT_OK) {
			m_listAreaDevTemp.clear();
			reqAllAreaDevList();
		}
	}
	
	/**
	 * Reads m_listAreaDevTemp directly, so the count includes the trailing null add entry.
	 */
	class AreaDevAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listAreaDevTemp.size();
		}

		@Override
		public AndroidHostAreaDev getItem(int position) {
			return m_listAreaDevTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup par) {
			// A fresh row is inflated on every call, and the recycled view is ignored.
			view = View.inflate(MaPeripheralDevJsonActivity.this, R.layout.item_st_area_dev, null);
			LinearLayout ll_dev = (LinearLayout) view.findViewById(R.id.ll_dev);
			ImageView iv_Icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_Name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_Code = (TextView) view.findViewById(R.id.tv_code);

			if (m_listAreaDevTemp.size() == position + 1) { // 最后一个为添加按钮
				iv_Icon.setImageResource(R.drawable.all_add);
				// The add row has a null item, so the name and code block is hidden and getItem is
				// never dereferenced for it.
				ll_dev.setVisibility(View.GONE);
			} else {
				ll_dev.setVisibility(View.VISIBLE);
				tv_Name.setText(getItem(position).name);
				tv_Code.setText(getItem(position).id);
				// Types 1 to 14 choose an icon; 9, 11 and any other value all use the default
				// icon.
				switch (getItem(position).type) {
				case 1:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
					break;
				case 2:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
					break;
				case 3:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
					break;
				case 4:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
					break;
				case 5:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
					break;
				case 6:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
					break;
				case 7:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
					break;
				case 8:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
					break;
				case 9:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_default);
					break;
				case 10:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
					break;
				case 11:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_default);
					break;
				case 12:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
					break;
				case 13:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
					break;
				case 14:
					iv_Icon.setImageResource(R.drawable.st_dev_socket);
					break;
				default:
					iv_Icon.setImageResource(R.drawable.st_sub_dev_ic_default);
					break;
				}
			}
			return view;
		}
	}
	
	/**
	 * Starts the load chain; for GSM6C hosts it also asks from offset 0 with count 0.
	 */
	private void reqAreaList() { // 请求子系统防区和状态
		changeState(1);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1101);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_AREA_LIST");
			if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())) {
				json.put("count", 0);
				json.put("Offset", 0);
			}

			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with an empty list for a full reload, or by the reply handler with the devices held
	 * so far to fetch the next page.
	 */
	private void reqAllAreaDevList() { // 请求所有防区外设列表
		changeState(1);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1201);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_DEV_LIST");
			if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())) {
				// Offset is the number of devices already held; the add entry is appended only
				// after this request is sent.
				json.put("Offset", m_listAreaDevTemp.size());
			}

			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The device is named by its id in "I"; a successful reply reloads the whole list rather than
	 * removing one row.
	 */
	private void reqRemoveAreaDev(String strDevId) { // 删除防区外设
		changeState(1);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1203);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_DEV_DEL");
			json.put("I", strDevId);

			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the edited copy, not the list entry. "C" is the zero-based spinner index and "S" is
	 * always 0.
	 */
	private void reqEditDev(AndroidHostAreaDev dev) { // 修改外设信息
		changeState(1);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1204);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_REQ_DEV_EDIT");
			json.put("A", dev.area);
			json.put("E", dev.en);
			json.put("I", dev.id);
			json.put("N", dev.name);
			json.put("S", 0);
			json.put("C", dev.ch);
			
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	AdapterView.OnItemClickListener m_onItemClickListenerAreaDev = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click on the last position opens the add screen, and any other position opens the
			// option dialog.
			if (m_listAreaDevTemp.size() == position + 1) { // 最后一个为添加按钮
				Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaAddPeripheralDevJsonActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DATA_KEY", m_listArea);
				// The area list goes along so the add screen can offer areas; an OK result reloads
				// the list in onActivityResult.
				startActivityForResult(intent, 100);
			} else {
				showEditDialog(position);
			}
		}
	};
	
	/**
	 * Builds a menu of actions for one device. Each option first dismisses the menu, and some
	 * options are shown only for certain device types or host types.
	 */
	private void showEditDialog(int position) {
		final AndroidHostAreaDev dev = m_listAreaDevTemp.get(position);
		View dlgView = View.inflate(this, R.layout.dialog_peripheral_dev_edit_json, null);
		ViewUtil.setViewListener(dlgView, R.id.tv_edit_dev, new View.OnClickListener() { // 编辑防区外设
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
				showEditAreaDevDialog(dev);
			}
		});
		View ex = ViewUtil.setViewListener(dlgView, R.id.tv_edit_dev_ex, new View.OnClickListener() { // 编辑防区外设高级属性
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
				// For type 7 the areas are fetched first, and that reply opens showRemoteDialog;
				// other types go to a separate edit screen.
				if (dev.type == 7) { // 遥控器类型
					reqAreaDevEx(dev.id);
				} else {
					Intent intent = new Intent(MaPeripheralDevJsonActivity.this,
							MaEditPeripheralDevInfoJsonActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_WL_ID", dev.id);
					startActivity(intent);
				}
			}
		});
		// The advanced option is shown only when SmartHomeDefined.checkIsSecurityDevSt accepts the
		// type.
		ex.setVisibility(SmartHomeDefined.checkIsSecurityDevSt(dev.type) ? View.VISIBLE : View.GONE);
		ex.setVisibility(SmartHomeDefined.checkIsSecurityDevSt(dev.type) ? View.VISIBLE : View.GONE);
		ViewUtil.setViewListener(dlgView, R.id.tv_edit_dev_tem, new View.OnClickListener() { // 编辑温控的无线外设
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
				Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaNewSettingTemHumJsonActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_WL_ID", dev.id);
				startActivity(intent);
			}
		}).setVisibility(dev.type == 6 ? View.VISIBLE : View.GONE); // 温湿度类型
		// The binding option is shown only when the host type is GSM6C.
		ViewUtil.setViewListener(dlgView, R.id.tv_edit_dev_link, new View.OnClickListener() { // 编辑无线外设绑定
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
				Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaBindDevActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_WL_ID", dev.id);
				startActivity(intent);
			}
		}).setVisibility(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) ? View.VISIBLE : View.GONE);
		ViewUtil.setViewListener(dlgView, R.id.tv_delete_dev, new View.OnClickListener() { // 删除防区外设
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
				showSureDeleteAreaDevDialog(dev.id);
			}
		});
		ViewUtil.setViewListener(dlgView, R.id.tv_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editDevDialog.dismiss();
			}
		});
		// The dialog is created after all listeners are set; this works because the listeners read
		// the field only when clicked.
		m_editDevDialog = new AlertDialog.Builder(this).create();
		m_editDevDialog.setView(dlgView, 0, 0, 0, 0);
		m_editDevDialog.setCanceledOnTouchOutside(false);
		m_editDevDialog.show();
	}
	
	/**
	 * Checks the areas listed in pSubSysId. For example, areas numbered 1, 2 and 3 with pSubSysId
	 * {2, 5} give checks {false, true, false} and a starting selection of [2]; 5 is dropped
	 * because no shown area has that number.
	 */
	private void showRemoteDialog(final String strDevWlId, int[] pSubSysId) { // 设置遥控器关联的分区
		String names[] = new String[m_listArea.size()];
		boolean areaChecks[] = new boolean[m_listArea.size()];
		final int arrayAreaNum[] = new int[m_listArea.size()];
		final List<Integer> listSelectNum = new ArrayList<Integer>();
		for (int i = 0; i < m_listArea.size(); ++i) {
			AndroidHostAreaInfo area = m_listArea.get(i);
			if (area != null) {
				names[i] = area.getName();
				arrayAreaNum[i] = area.getNum();
				for (int j = 0; j < pSubSysId.length; ++j) {
					if (pSubSysId[j] == area.getNum()) {
						areaChecks[i] = true;
						listSelectNum.add(area.getNum());
						break;
					}
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.scene_link_room);
		builder.setMultiChoiceItems(names, areaChecks, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					listSelectNum.add(arrayAreaNum[which]);
				} else {
					// Boxing makes this remove by value; a plain int would be taken as a list
					// index.
					listSelectNum.remove(Integer.valueOf(arrayAreaNum[which]));
				}
			}
		});
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The whole selection is sent as the device's new area list.
				reqSetAreaDevEx(strDevWlId, listSelectNum);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
	
	/**
	 * Shows the wait dialog directly instead of through changeState(1), so the NetManage device id
	 * is not set here. The reply is handled under JSON_CMD_DEV_GET_ADVANCED.
	 */
	private void reqAreaDevEx(String strDevId) { // 请求无线外设高级参数
		m_dialogWait.show();
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_ADVANCED);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_DEV_GET_ADVANCED");
			json.put("I", strDevId);

			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply only shows a toast; the device list is not reloaded.
	 */
	private void reqSetAreaDevEx(String strDevId, List<Integer> listSubSysId) { // 设置无线外设高级参数
		m_dialogWait.show();
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_ADVANCED);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_DEV_SET_ADVANCED");
			json.put("I", strDevId);
			JSONArray array = new JSONArray();
			for (int i = 0; i < listSubSysId.size(); ++i) { // 关联的防区
				// Unboxed so the array holds plain numbers.
				array.put((int) listSubSysId.get(i));
			}
			json.put("L", array);

			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All edits go to a copy, so Cancel leaves the list entry unchanged; the list changes only
	 * through the reload after a successful edit reply.
	 */
	private void showEditAreaDevDialog(AndroidHostAreaDev dev) { // 编辑防区外设
		final AndroidHostAreaDev androidHostAreaDevTemp = new AndroidHostAreaDev();
		copy(dev, androidHostAreaDevTemp);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_android_host_area_dev_edit, null);
		final EditText et_DevId = (EditText) view.findViewById(R.id.et_dev_id);
		final EditText et_DevName = (EditText) view.findViewById(R.id.et_dev_name);
		// The id is shown only as a hint and is never read back, so it cannot be changed here.
		et_DevId.setHint(androidHostAreaDevTemp.id);
		et_DevName.setText(androidHostAreaDevTemp.name);		
		
		ViewUtil.setViewListener(view, R.id.iv_dev_en, new View.OnClickListener() { // 单独开关
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_dev_en:
					androidHostAreaDevTemp.en = !androidHostAreaDevTemp.en;
					((ImageView)v).setImageResource(androidHostAreaDevTemp.en ? R.drawable.switch_on : R.drawable.switch_off);
					break;
				}
			}
		});
		
		
		final Spinner spinner_Area = (Spinner) view.findViewById(R.id.spinner_area);
		String[] arrayArea = new String[m_listArea.size()];
		// Stays 0, the first area, when no area number matches the device's area.
		int selectArea = 0;
		
		for (int i = 0; i < m_listArea.size(); ++i) {
			AndroidHostAreaInfo areaInfo = m_listArea.get(i);
			if (areaInfo != null) {
				arrayArea[i] = areaInfo.getName();
				if (areaInfo.getNum() == androidHostAreaDevTemp.area) {
					selectArea = i;
				}
			}
		}
		ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayArea);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Area.setAdapter(areaAdapter);
		spinner_Area.setSelection(selectArea);
		spinner_Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The position matches the index in m_listArea because arrayArea was built in the
				// same order.
				androidHostAreaDevTemp.area = m_listArea.get(position).getNum();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		

		final Spinner spinner_Ch = (Spinner) view.findViewById(R.id.spinner_ch);
		// Labels are 1-based while ch is the zero-based index; with 4 channels the labels are "1"
		// to "4", and ch 2 shows "3".
		String[] arrayCh = new String[m_s32Chs];
		for (int i = 0; i < m_s32Chs; ++i) {
			arrayCh[i] = "" + (i + 1);
		}
		ArrayAdapter<String> chAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayCh);
		chAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Ch.setAdapter(chAdapter);
		// For a ch that is equal to or above the count, no selection is set, so the spinner stays
		// on its first item.
		if (androidHostAreaDevTemp.ch < m_s32Chs) { // 通道号小于总通道数才选中
			spinner_Ch.setSelection(androidHostAreaDevTemp.ch);
		}
		spinner_Ch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				androidHostAreaDevTemp.ch = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		

		builder.setTitle(R.string.title_add_device).setView(view);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is read only on confirm, while en, area and ch were updated on the copy
				// as the user changed them.
				androidHostAreaDevTemp.name = et_DevName.getText().toString();
				reqEditDev(androidHostAreaDevTemp);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog addDevDialog = builder.create();
		addDevDialog.setCanceledOnTouchOutside(false);
		addDevDialog.show();
	}
	
	/**
	 * Assigns each field one by one; reference fields such as id and name end up pointing to the
	 * same objects as the source.
	 */
	private void copy(AndroidHostAreaDev hostAreaDev, AndroidHostAreaDev hostAreaDevTemp) {
		hostAreaDevTemp.area = hostAreaDev.area;
		hostAreaDevTemp.arg = hostAreaDev.arg;
		hostAreaDevTemp.battery = hostAreaDev.battery;
		hostAreaDevTemp.en = hostAreaDev.en;
		hostAreaDevTemp.id = hostAreaDev.id;
		hostAreaDevTemp.name = hostAreaDev.name;
		hostAreaDevTemp.signal = hostAreaDev.signal;
		hostAreaDevTemp.status = hostAreaDev.status;
		hostAreaDevTemp.subtype = hostAreaDev.subtype;
		hostAreaDevTemp.switchtype = hostAreaDev.switchtype;
		hostAreaDevTemp.type = hostAreaDev.type;
		hostAreaDevTemp.ch = hostAreaDev.ch;
	}
	
	private void showSureDeleteAreaDevDialog(final String strDevId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		// The device id is appended to the prompt so the user can see which device is being
		// removed.
		builder.setMessage(getString(R.string.android_host_delete) + strDevId);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reqRemoveAreaDev(strDevId);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog deleteDialog = builder.create();
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();
	}
	
	/**
	 * Dispatches replies on the Cmd value in each reply's JSON. An Ack of 0 means success, and any
	 * other Ack is shown as a toast from DeviceUtil.getCmdResultJson.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message codes carry the reply JSON text in msg.obj.
			case 41226: // JSON 回复
			case 41482:
				LogUtil.d("CMD_JSON = " + msg.obj);
				// The wait dialog is closed before parsing, so a reply that fails to parse still
				// closes it.
				changeState(2);
				try {
					JSONObject json = new JSONObject((String)msg.obj);
					int s32Cmd = json.getInt("Cmd");
					int s32Ack = json.getInt("Ack");
					switch (s32Cmd) {
					case 1101: // 请求子系统防区和状态
						if (s32Ack == 0) {
							m_listArea.clear();
							JSONArray jAreas = json.getJSONArray("L");
							for (int i = 0; i < jAreas.length(); ++i) {
								AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
								JSONObject jObjArea = jAreas.getJSONObject(i);
								areaInfo.setName(jObjArea.getString("N"));
								areaInfo.setNum(jObjArea.getInt("A"));
								areaInfo.setStatus(jObjArea.getInt("S"));
								areaInfo.setType(jObjArea.getInt("T"));
								m_listArea.add(areaInfo);
							}
							// The device list is requested only after the areas have arrived,
							// from the first page.
							m_listAreaDevTemp.clear();
							reqAllAreaDevList();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					// For these commands a successful reply reloads the areas, and that reply in
					// turn reloads the devices.
					case 1102:
					case 1103:
					case 1104:
						if (s32Ack == 0) {
							reqAreaList();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case 1201: // 请求所有防区外设列表
						if (s32Ack == 0) {
							m_listAreaDevTemp.remove(null); // 上一页末尾的添加外设项
							JSONArray jsonArray = json.getJSONArray("L");
							for (int i = 0; i < jsonArray.length(); ++i) {								
								AndroidHostAreaDev dev = new AndroidHostAreaDev();
								JSONObject deviceObject = jsonArray.getJSONObject(i);
								dev.area = deviceObject.getInt("A");
								dev.id = deviceObject.getString("I");
								dev.name = deviceObject.getString("N");
								dev.en = deviceObject.getBoolean("E");
								dev.type = deviceObject.getInt("T");
								dev.ch = deviceObject.getInt("C");
								m_listAreaDevTemp.add(dev);
							}
							// The raw text is checked for "Total" because getInt throws when the
							// key is missing. That exception would skip notifyDataSetChanged.
							// Paging continues only while Total is above the number of devices
							// held.
							if (((String)msg.obj).contains("Total") 
									&& json.getInt("Total") != 0 && json.getInt("Total") > m_listAreaDevTemp.size()) {
								// For example, with Total 25 and pages of 10: the first reply
								// holds 10 and asks from offset 10, the second holds 20 and asks
								// from 20, and the third holds 25 and stops, leaving 26 rows with
								// the add entry.
								reqAllAreaDevList();
							}
							// The trailing null entry marks the add button: getView and the click
							// listener treat the last position as that button, so it must stay
							// last and is never dereferenced. The next page reply removes it first.
							m_listAreaDevTemp.add(null); // 列表最后一项添加外设
							m_areaDevAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case 1203: // 删除防区外设
					case 1204: // 编辑外设信息
						if (s32Ack == 0) {
							// Clearing first makes this a reload from offset 0 instead of a
							// next-page request.
							m_listAreaDevTemp.clear();
							reqAllAreaDevList();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_CMD_DEV_GET_ADVANCED: //请求无线外设高级参数
						if (s32Ack == 0) {
							JSONArray array = json.getJSONArray("L");
							int[] subSysId = new int[array.length()];
							for (int i = 0; i < subSysId.length; ++i) {
								subSysId[i] = array.getInt(i);
							}
							// The device id comes from the reply, not from the click, and is used
							// when the selection is saved.
							String strDevWlId = json.getString("I");
							showRemoteDialog(strDevWlId, subSysId);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_CMD_DEV_SET_ADVANCED: //设置无线外设高级参数
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				return false;
			}
			// Returning false also lets the Handler's own handleMessage run, which is the default
			// no-op here.
			return false;
		}
	});

	/**
	 * State 1 is used before a request and state 2 when a reply arrives; any other value does
	 * nothing.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			// Points NetManage at this host before the request is sent.
			NetManage.getSingleton().setDeviceId(m_strDevId);
			m_dialogWait.show();
			break;
		case 2:
			m_dialogWait.dismiss();
			break;
		default:
			break;
		}
	}
}
