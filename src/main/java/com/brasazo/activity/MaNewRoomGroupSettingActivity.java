/*
 * Shows and edits one room group: the devices assigned to it, a rename entry, device selection,
 * adding a new device, and deleting the group. The caller supplies the group's devices, the full
 * device list, a position and a SpaceInfo as intent extras, and gets them back through setResult
 * with IT_ACTION set to EDIT or DELETE. Server replies reach m_handler through the NetManage
 * singleton. A JSON delete acknowledgement closes the screen, and XML GetDevList pages rebuild the
 * full device list and pick out a newly added device by id. Child screens report back through
 * onActivityResult, which merges the devices and space info they return.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.zalredex.MessageXml;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewRoomGroupSettingActivity extends MaBaseActivity {


	private Context m_context;
	private FrameLayout m_flDevNum, m_flDevNull;
	/**
	 * Devices in this group, taken from IT_PARA; may be null, which getCount and initUi treat as
	 * an empty group. The same list is handed back to the caller on exit.
	 */
	private List<HashMap<String, Object>> m_listDev;
	/**
	 * Full device list from IT_HMDATA. It is changed in place: group devices are removed before
	 * the selection screen opens, and it is cleared and refilled page by page after a device is
	 * added.
	 */
	private List<HashMap<String, Object>> m_listAllDev;
	private ListView m_lvDev;
	private TextView m_tvSpace, m_tvGroupAdd, m_tvGroupDel;
	private AdaptRoomGroup m_adaptGroup;

	/**
	 * Keys looked up in each device map to fill a list row.
	 */
	private String m_DevAlias = "DevAlias";
	private String m_DevId = "DevId";
	private String m_DevType = "DevType";
	/**
	 * One request code is shared by all three child screens, so onActivityResult cannot tell which
	 * one replied and handles both devices and space info from any of them.
	 */
	private int REQUEST_CODE = 100;
	/**
	 * IT_POSITION with a default of -1; a value of 0 hides the delete button in initUi.
	 */
	private int m_position;
	private TextView tv_title;
	private SpaceInfo m_spaceInfo;
	private Dialog m_Deldialog;
	/**
	 * Id of a device just added, set in onNewIntent; GetDevList replies copy the entry with this
	 * DevId into the group.
	 */
	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_group_setting);
		m_context = this;

		TextView tvLeft = (TextView) findViewById(R.id.ib_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		FrameLayout fl_Edit = (FrameLayout) findViewById(R.id.fl_edit_room_name);
		m_tvSpace = (TextView) findViewById(R.id.tv_room_group_name);
		m_tvGroupAdd = (TextView) findViewById(R.id.tv_room_select_dev);
		m_lvDev = (ListView) findViewById(R.id.lv_room_group_dev);
		m_flDevNum = (FrameLayout) findViewById(R.id.fl_group_null);
		m_flDevNull = (FrameLayout) findViewById(R.id.fl_dev_is_null);
		m_tvGroupDel = (TextView) findViewById(R.id.tv_del_group);

		m_listDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
		m_listAllDev = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_HMDATA");
		m_position = getIntent().getIntExtra("IT_POSITION", -1);
		m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
		fl_Edit.setOnClickListener(m_onClickListener);
		tvLeft.setOnClickListener(m_onClickListener);
		m_tvGroupAdd.setOnClickListener(m_onClickListener);
		m_tvGroupDel.setOnClickListener(m_onClickListener);


		tv_title.setText(R.string.new_group_setting);

		if(m_spaceInfo != null) {
			m_tvSpace.setText(m_spaceInfo.getName());
		}else {
			m_tvSpace.setText(R.string.room_device_num);
		}
		
		ViewUtil.setViewListener(this, R.id.tv_add_device, m_onClickListener);

		initUi();
		m_adaptGroup = new AdaptRoomGroup();
		m_lvDev.setAdapter(m_adaptGroup);
		// Without this registration, NetManage replies such as the delete acknowledgement do not
		// reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After a device is added, the full list is requested from offset 0 and the local copy is
		// emptied so the incoming pages rebuild it from scratch.
		if("IT_DEV_ADD".equals(intent.getAction())) {
			m_strDevId = intent.getStringExtra("IT_DEV_ID");
			MessageXml.regGetDevList(0);
			m_listAllDev.clear();
		}
		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().registerAreaHandler(m_handler);
	}
	
	/**
	 * Switches between the device list and the empty placeholder depending on whether the group
	 * has devices. Both branches hide the delete button for position 0, and nothing here shows it
	 * again.
	 */
	private void initUi() {
		if (m_listDev != null && m_listDev.size() > 0) {
			if (m_position == 0) {
				m_tvGroupDel.setVisibility(View.GONE);
			}
			m_lvDev.setVisibility(View.VISIBLE);
			m_flDevNum.setVisibility(View.GONE);
			m_flDevNull.setBackgroundResource(R.color.new_theme);
		} else {
			if (m_position == 0) {
				m_tvGroupDel.setVisibility(View.GONE);
			}
			m_lvDev.setVisibility(View.GONE);
			m_flDevNum.setVisibility(View.VISIBLE);
			m_flDevNull.setBackgroundResource(R.color.white);
		}
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_left:
				finishUi();
				break;
			// removeAll matches entries by map equality, so the group's own devices are removed
			// from m_listAllDev itself. listDevs then points at that same list, and the selection
			// screen receives only devices outside the group.
			case R.id.tv_room_select_dev:
				List<HashMap<String, Object>> listDevs = new ArrayList<HashMap<String, Object>>();
				if(m_listDev != null) {
					m_listAllDev.removeAll(m_listDev);
				}
				listDevs = m_listAllDev;
				intent = new Intent();
				intent.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
				intent.putExtra("IT_PARA", (Serializable) listDevs);
				intent.putExtra("IT_TYPE", m_spaceInfo);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.fl_edit_room_name:
				intent = new Intent();
				intent.setClass(m_context, MaNewRoomGroupSettingEditAddActivity.class);
				intent.putExtra("IT_TYPE", m_spaceInfo);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.tv_add_device:
				intent = new Intent();
				intent.setClass(m_context, MaNewSelectAddDevStActivity.class);
				intent.putExtra("IT_TYPE", m_spaceInfo);
				intent.putExtra("IT_TITLE", false);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.tv_del_group:
				showDelRoomDialog();
				break;
			// tv_cancel and tv_sure are the delete-dialog buttons; showDelRoomDialog attaches this
			// listener to them.
			case R.id.tv_cancel:
				m_Deldialog.dismiss();
				break;
			// The dialog stays open here and is dismissed only when a successful acknowledgement
			// arrives in m_handler.
			case R.id.tv_sure:
				reqDelRoomName();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Inflates a new row on every call without reusing convertView. getItem returns the position
	 * rather than the device map.
	 */
	class AdaptRoomGroup extends BaseAdapter {

		@Override
		public int getCount() {
			if(m_listDev != null) {
				return m_listDev.size();
			}else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(m_context, R.layout.item_new_device, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			tv_name.setText((String) m_listDev.get(position).get(
					m_DevAlias));
			tv_id.setText((String) m_listDev.get(position).get(
					m_DevId));

			// The type string is parsed as a 64-bit value. The first matching check picks the
			// icon. Unmatched NB types fall back to the infrared icon, and non-NB types fall back
			// to the gun-type camera icon.
			long lDevType = XmlDevice.changeStrToS64((String) m_listDev
					.get(position).get(m_DevType));
			if (DeviceUtil.checkIsNb(lDevType)) {
				if (DeviceUtil.checkIs4gLight(lDevType)) {
					iv_image.setImageResource(R.drawable.new_light_switch);
				} else if (DeviceUtil.checkIs4gDoor(lDevType)
						|| DeviceUtil.checkIsNbD3(lDevType)
						|| DeviceUtil.checkIsNbDD(lDevType)
						|| DeviceUtil.checkIsNbE7(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_door);
				} else if (DeviceUtil.checkIs4gSos(lDevType)
						|| DeviceUtil.checkIsNbD0(lDevType)
						|| DeviceUtil.checkIsNbDA(lDevType)
						|| DeviceUtil.checkIsNbE4(lDevType)) {
					iv_image.setImageResource(R.drawable.new_health_sos);
				} else if (DeviceUtil.checkIsNbD1(lDevType)
						|| DeviceUtil.checkIsNbDB(lDevType)
						|| DeviceUtil.checkIsNbEF(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_infrared);
				} else if (DeviceUtil.checkIsNbD2(lDevType)
						|| DeviceUtil.checkIsNbDC(lDevType)
						|| DeviceUtil.checkIsNbDE(lDevType)
						|| DeviceUtil.checkIsNbDF(lDevType)
						|| DeviceUtil.checkIsNbE1(lDevType)
						|| DeviceUtil.checkIsNbE6(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_smoke);
				} else if (DeviceUtil.checkIsNbD4(lDevType)
						|| DeviceUtil.checkIsNbD9(lDevType)
						|| DeviceUtil.checkIsNbE8(lDevType)
						|| DeviceUtil.checkIs4gGas(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_gas);
				} else if (DeviceUtil.checkIsNbD5(lDevType)
						|| DeviceUtil.checkIsNbD8(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_water);
				} else if (DeviceUtil.checkIsNbD6(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_tem);
				} else if (DeviceUtil.checkIsNbD7(lDevType)) {
					iv_image.setImageResource(R.drawable.new_nb_mono);
				} else {
					iv_image.setImageResource(R.drawable.new_nb_infrared);
				}
			} else {
				if (DeviceUtil.checkIsHost(lDevType)) {
					iv_image.setImageResource(R.drawable.new_gateway_industry);
				} else if (DeviceUtil.checkIsNvr(lDevType)) {
					iv_image.setImageResource(R.drawable.new_gateway_function);
				} else if (DeviceUtil.checkIsDvrJsonB8(lDevType)
						|| DeviceUtil.checkIsDvrJsonB9(lDevType)
						|| DeviceUtil.checkIsDvrJsonC8(lDevType)
						|| DeviceUtil.checkIsDvrJsonC9(lDevType)
						|| DeviceUtil.checkIs9fAi(lDevType)) {
					iv_image.setImageResource(R.drawable.new_ipc_spheroidal);
				} else if (DeviceUtil.checkIsFishEye(lDevType)
						|| DeviceUtil.checkIsDvrJsonC4(lDevType)) {
					iv_image.setImageResource(R.drawable.new_ipc_full);
				} else {
					iv_image.setImageResource(R.drawable.new_ipc_gun_type);
				}
			}

			return view;
		}
		
	}

	/**
	 * 弹出删除分组对话框
	 */
	private void showDelRoomDialog() {
		// The dialog is 250 dp wide with wrap-content height. The ColorDrawable value 0x000000 has
		// zero alpha, so the window background is transparent.
		m_Deldialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(m_context, R.layout.dialog_delete_room,
				null);

		m_Deldialog.setContentView(view);
		WindowManager.LayoutParams params = m_Deldialog.getWindow()
				.getAttributes();
		params.width = ViewUtil.dp2px(250);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		m_Deldialog.getWindow().setAttributes(params);
		m_Deldialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x000000));

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

		m_Deldialog.show();

		tvCancel.setOnClickListener(m_onClickListener);
		tvSure.setOnClickListener(m_onClickListener);
	}
	
	/**
	 * 请求删除分组的命令
	 */
	private void reqDelRoomName() {
		LogUtil.d("reqEditRoomName()");
		// Without a space there is no id to delete, so nothing is sent and the dialog stays open.
		if (m_spaceInfo == null) {
			return;
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("Cmd", MsgDefined.JSON_SERVER_SPACE_DEL);
			jo.put("Id", "");
			jo.put("User", 0);
			jo.put("Def", "JSON_SERVER_SPACE_DEL");
			jo.put("Account", MaApplication.getAccount());
			// Only JSONException is caught.
			jo.put("SpaceId", m_spaceInfo.getSpaceId());
			// The JSON text is turned into bytes with the platform default charset.
			byte[] bt = jo.toString().getBytes();
			// The server's answer comes back to m_handler as a CMD_JSON message carrying the same
			// Cmd value.
			NetManage.getSingleton().reqServerJson(bt, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Only JSON and XML replies are handled. Every path returns false.
			if(msg.what == MsgDefined.CMD_JSON ||
					msg.what == MsgDefined.CMD_XML) {
				 if(msg.what == MsgDefined.CMD_JSON){//Json命令的接收返回
						LogUtil.d("CMD_JSON = " + msg.obj);
						try {
							JSONObject jo = new JSONObject((String) msg.obj);
							int cmd = jo.getInt("Cmd");
							int ack = jo.getInt("Ack");
							// A nonzero Ack is ignored, so a failed delete leaves the dialog open.
							// On success the group's devices go back only if there are any, along
							// with the space and the action DELETE.
							if(cmd == MsgDefined.JSON_SERVER_SPACE_DEL ) {
								if (ack == 0) {
									m_Deldialog.dismiss();
									Intent intent = new Intent();
									if(m_listDev != null && m_listDev.size() > 0) {
										intent.putExtra("IT_PARA", (Serializable) m_listDev);
									}
									intent.putExtra("IT_TYPE", m_spaceInfo);
									intent.putExtra("IT_ACTION", "DELETE");
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						StructDocument xmlDoc = null;
						xmlDoc = (StructDocument) msg.obj;
						if (xmlDoc == null) {
							return false;
						}
						String[] labels = xmlDoc.getArrayLabels();
						// The last label names the command this XML reply answers.
						if ("GetDevList".equals(labels[labels.length - 1])) {
							HashMap<String, Object> hm = xmlDoc.getHmData();
							int total = 0;
							// Err "00" marks success. Paging example: with Total 25 and 10 entries
							// per reply, the list grows to 10, then 20, and offsets 10 and 20 are
							// requested in turn. At 25 the condition below fails and paging stops.
							// This relies on the list being empty when the offset-0 request
							// starts.
							if ("00".equals((String) hm.get("Err"))) {
								total = XmlDevice.changeStrToS32((String) hm
										.get("Total"));
								List<HashMap<String, Object>> mlist = (List<HashMap<String, Object>>) hm
										.get("Ln");
								m_listAllDev.addAll(mlist);
								
								for(int i = 0; i <mlist.size(); i++) {
									// A device whose DevId matches the one just added is appended
									// to the group.
									if(m_strDevId != null && mlist.get(i).get("DevId").toString().equals(m_strDevId)) {
										m_listDev.add(mlist.get(i));
									}
								}
							}
							
							if(total > m_listAllDev.size()) {
								MessageXml.regGetDevList(m_listAllDev.size());
							}
						}
						// The screen is refreshed only when the group has devices, so an empty
						// group keeps its placeholder.
						if (m_listDev != null && m_listDev.size() > 0) {
							initUi();
							m_adaptGroup.notifyDataSetChanged();
						}
						return false;
					}
			}
			return false;
		}
	});
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Checking the repeat count means a held back key finishes the screen only once.
			if (event.getRepeatCount() == 0) {
				finishUi();
			}
			break;
		}

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Returns the group devices and space with the action EDIT even when nothing changed, so the
	 * caller always gets RESULT_OK on a normal exit.
	 */
	private void finishUi(){
		Intent intent = new Intent();
		intent.putExtra("IT_PARA", (Serializable) m_listDev);
		intent.putExtra("IT_TYPE", m_spaceInfo);
		intent.putExtra("IT_ACTION", "EDIT");
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child screens took over the NetManage handler; the delete reply must reach this one.
		NetManage.getSingleton().registerHandler(m_handler);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE) {

			 // Returned devices are appended to the group without checking for ones already
			 // present.
			 List<HashMap<String, Object>> listDev  = (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
			SpaceInfo spaceInfo = data.getParcelableExtra("IT_TYPE");
			
			if(listDev != null && listDev.size() > 0) {
				if (m_listDev == null) {
					m_listDev = new ArrayList<HashMap<String, Object>>();
				}
				m_listDev.addAll(listDev);
				//刷新界面
				Handler handler = new Handler();
				// initUi runs on a later pass of the main loop, while the adapter is notified
				// right away.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						initUi();
					}
				});
				m_adaptGroup.notifyDataSetChanged();
			}
			// A returned space replaces the current one; its name is shown on a later pass of the
			// main loop.
			if(spaceInfo != null ) {
				m_spaceInfo = spaceInfo;
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						m_tvSpace.setText(m_spaceInfo.getName());
					}
				});
			}
		}
	}
}
