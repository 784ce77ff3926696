/*
 * Lists a device's areas with their arm status and lets the user change one. onResume registers
 * m_handler and requests the status list; the reply rebuilds m_listRow (display text) and
 * m_listArea (area numbers) together, so a list position maps to an area number. Tapping a row
 * opens a dialog: the first three choices send the area control command, which on success triggers
 * a fresh status request, and the fourth opens the alarm type page. Every request shows
 * m_dialogWait, and a reply to either command dismisses it.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SIA 录像机的场景 (防区) 页 (由 MaSettingDvrActivity 进入): JSON 1106 列出各防区及状态 (S: 1 撤防, 2 留守, 3 布防),
 * 点一个防区可布防/留守/撤防 (JSON 1105), 或设它的短信/电话报警方式 (MaAlarmTypeJsonActivity)
 */
public class MaFortune3SceneActivity extends MaBaseActivity {

	private String m_strDevId;
	/**
	 * Row texts for the adapter; index i matches m_listArea index i.
	 */
	private final List<String> m_listRow = new ArrayList<String>();
	/**
	 * Area numbers as sent by the device, kept in parallel with the rows.
	 */
	private final List<Integer> m_listArea = new ArrayList<Integer>();
	private ArrayAdapter<String> m_adapter;
	private LoadingDialog m_dialogWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_single_alarm_info);
		setBackButton();
		setTitle(R.string.setting_dev_scene);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_dialogWait = new LoadingDialog(this);

		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_listRow);
		ListView lvArea = (ListView) findViewById(R.id.lv_list);
		lvArea.setAdapter(m_adapter);
		lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The area number is taken from the parallel list, not from the row position.
				showAreaDialog(m_listArea.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		// The list is requested on each resume, so statuses refresh after returning from the alarm
		// type page.
		reqJson(MsgDefined.JSON_CMD_AREA_STATUS_LIST, "JSON_CMD_AREA_STATUS_LIST", -1, 0);
	}

	/**
	 * A negative s32Area leaves out "A" and "S"; the list request passes -1.
	 */
	private void reqJson(int s32Cmd, String strDef, int s32Area, int s32Status) {
		m_dialogWait.show();
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", s32Cmd);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", strDef);
			if (s32Area >= 0) {
				json.put("A", s32Area);
				json.put("S", s32Status);
			}
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJsonNew(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps status 1, 2 and 3 to disarm, stay and arm text; any other code shows as an empty
	 * string.
	 */
	private String getStatusString(int s32Status) {
		switch (s32Status) {
			case 1:
				return getString(R.string.all_status_disarm);
			case 2:
				return getString(R.string.all_status_stay);
			case 3:
				return getString(R.string.all_status_arm);
			default:
				return "";
		}
	}

	/**
	 * 一个防区的操作: 布防 / 留守 / 撤防 / 报警方式
	 */
	private void showAreaDialog(final int s32Area) {
		String[] arrayItem = {getString(R.string.all_status_arm), getString(R.string.all_status_stay),
				getString(R.string.all_status_disarm), getString(R.string.scene_area_alarm_type)};
		// The title shows the area number plus one, so area 0 appears as 1.
		new AlertDialog.Builder(this).setTitle(getString(R.string.all_zone) + " " + (s32Area + 1))
				.setItems(arrayItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choices 0, 1 and 2 map through 3 - which to statuses 3, 2 and 1; choice
						// 3 is the alarm type entry.
						if (which < 3) {
							// 选项 0 布防(3), 1 留守(2), 2 撤防(1)
							reqJson(MsgDefined.JSON_CMD_AREA_CTRL, "JSON_CMD_AREA_CTRL", s32Area, 3 - which);
						} else {
							Intent intent = new Intent(MaFortune3SceneActivity.this, MaAlarmTypeJsonActivity.class);
							// The alarm type page receives the device id and the raw, zero-based
							// area number.
							intent.putExtra("IT_DEV_DID", m_strDevId);
							intent.putExtra("IT_DEV_AREA", s32Area);
							startActivity(intent);
						}
					}
				}).show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 41226 && msg.what != 41482) {
				return false;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				int s32Cmd = json.getInt("Cmd");
				int s32Ack = json.getInt("Ack");
				// Replies to other commands are ignored and leave the wait dialog showing.
				if (s32Cmd != MsgDefined.JSON_CMD_AREA_CTRL && s32Cmd != MsgDefined.JSON_CMD_AREA_STATUS_LIST) {
					return false;
				}
				m_dialogWait.dismiss();
				if (s32Ack != 0) {
					ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
				} else if (s32Cmd == MsgDefined.JSON_CMD_AREA_STATUS_LIST) {
					m_listRow.clear();
					m_listArea.clear();
					// Both lists were cleared just above and are refilled from the "L" array, one
					// entry per area with its "A" number and "S" status.
					JSONArray array = json.getJSONArray("L");
					for (int i = 0; i < array.length(); i++) {
						JSONObject area = array.getJSONObject(i);
						m_listArea.add(area.getInt("A"));
						m_listRow.add(getString(R.string.all_zone) + " " + (area.getInt("A") + 1) + "  "
								+ getStatusString(area.getInt("S")));
					}
					m_adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_success);
					// After a successful control command the list is requested again, which shows
					// the wait dialog once more.
					reqJson(MsgDefined.JSON_CMD_AREA_STATUS_LIST, "JSON_CMD_AREA_STATUS_LIST", -1, 0);
				}
			} catch (Exception e) {
				LogUtil.e("reply: " + e.getMessage());
			}
			return false;
		}
	});
}
