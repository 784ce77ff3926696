/*
 * Lists the hard disks of the device in IT_DEV_ID, and lets a user holding permission code 66
 * format one with a long press. onCreate binds the device id to the shared NetManage, registers
 * m_handler and asks for the list. reqJson sends each JSON command and shows the wait dialog,
 * which the handler dismisses when a reply arrives. A list reply refills m_listStructXmlParam from
 * its L array, and a successful format triggers a fresh list request.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息 -> 存储空间: 硬盘列表 (7109, 每块 Total/Free MB 和 State), 长按格式化 (7110, Pos 为硬盘序号)
 */
public class SettingHddActivity extends MaBaseActivity {
	private String m_strDevId;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterParam;
	private LoadingDialog m_dialogWait;
	/**
	 * Names for the disk State values, indexed by the value itself.
	 */
	private String[] m_arrayState;

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Both message codes are handled the same way, as JSON text carrying its Cmd and
				// Ack.
				case 41226:
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					// Dismissed before parsing, so the wait dialog closes even when the reply is
					// malformed or carries an error.
					m_dialogWait.dismiss();
					try {
						JSONObject objectJson = new JSONObject((String) msg.obj);
						int s32Cmd = objectJson.getInt("Cmd");
						int s32Ack = objectJson.getInt("Ack");
						if (s32Cmd == MsgDefined.JSON_CMD_GET_HARD_DISK_LIST) {
							if (s32Ack != 0) {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
								break;
							}
							// A reply with Ack 0 replaces the whole list, and a missing L array
							// leaves the list empty.
							m_listStructXmlParam.clear();
							JSONArray jsonArray = objectJson.optJSONArray("L");
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								JSONObject objectInfo = jsonArray.getJSONObject(i);
								int s32State = objectInfo.optInt("State");
								StructXmlParam structParam = new StructXmlParam();
								// Title holds Total and content holds Free, both as received.
								// Content2 holds the state name, and a State outside the name
								// array, such as -1, is shown as its number.
								structParam.setTitle(String.valueOf(objectInfo.optInt("Total")));
								structParam.setContent(String.valueOf(objectInfo.optInt("Free")));
								structParam.setContent2(s32State >= 0 && s32State < m_arrayState.length
										? m_arrayState[s32State] : String.valueOf(s32State));
								structParam.setType(24);
								m_listStructXmlParam.add(structParam);
							}
							m_adapterParam.notifyDataSetChanged();
						} else if (s32Cmd == MsgDefined.JSON_CMD_FORMAT_HARD_DISK) {
							if (s32Ack == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
								// Reloads the list after a successful format.
								reqHddData();
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Returning false lets the message continue to the Handler's own handleMessage.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_save_info);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_arrayState = getResources().getStringArray(R.array.HddStatusName);
		ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		// 表头占 0 位, 长按时用 getItemId 取硬盘序号
		View viewHead = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
		lvSettingSystem.addHeaderView(viewHead);
		m_listStructXmlParam = new ArrayList<>();
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingSystem.setAdapter(m_adapterParam);
		m_dialogWait = new LoadingDialog(this);
		// 只有有权限(66)时可格式化
		if (JurisdictionUtil.checkJurisdictionCode(66)) {
			lvSettingSystem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The header row added above gets id -1 from the list's header wrapper, so
					// this check skips it and passes on only the ids of disk rows.
					if (id >= 0) {
						showFormatDialog((int) id);
					}
					return true;
				}
			});
		}

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqHddData();
	}

	@Override
	protected void onResume() {
		// Registered again on every resume as well as in onCreate, so this screen's handler is set
		// once more after returning from other screens.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void showFormatDialog(final int s32Pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		// The dialog counts disks from 1, so Pos 0 is asked about as disk "1?".
		builder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (s32Pos + 1) + "?");
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Pos is the zero-based id, sent unchanged.
				reqJson(MsgDefined.JSON_CMD_FORMAT_HARD_DISK, "JSON_CMD_FORMAT_HARD_DISK", s32Pos);
			}
		});
		builder.create().show();
	}

	private void reqHddData() {
		// -1 keeps Pos out of the request, since the list needs no disk index.
		reqJson(MsgDefined.JSON_CMD_GET_HARD_DISK_LIST, "JSON_CMD_GET_HARD_DISK_LIST", -1);
	}

	private void reqJson(int s32Cmd, String strDef, int s32Pos) {
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", s32Cmd);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", strDef);
			if (s32Pos >= 0) {
				json.put("Pos", s32Pos);
			}
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
			// Shown only after a send that raised no exception, so a failed build leaves no dialog
			// waiting.
			m_dialogWait.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
