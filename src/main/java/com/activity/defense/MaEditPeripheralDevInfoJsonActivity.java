/*
 * Edits the advanced parameters of one wireless peripheral. onCreate registers m_handler and sends
 * the get command; on success the handler calls showParams, which fills m_listParam with number
 * and text rows and reveals Save. Tapping a row opens MaEditParaActivity with the row position as
 * request code, and onActivityResult writes the edited value back. Save makes reqSetAdvanced build
 * one JSON object from all rows and send it with the set command; each request shows m_dialogWait,
 * and a reply to either command dismisses it.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 无线外设高级参数 (JSON 1210 取 / 1211 设): IT_DEV_ID 主机, IT_WL_ID 外设id.
 * 设备回复的每个数值/文字参数显示为一行, 点击用 MaEditParaActivity 修改, 保存时整体发回
 */
public class MaEditPeripheralDevInfoJsonActivity extends MaBaseActivity {

	/** 回复中的框架字段, 不作为参数显示 */
	private static final String[] FRAME_KEYS = {"Cmd", "Ack", "Id", "User", "Def", "I", "Err"};

	/**
	 * Host id, sent as "Id" in every request and set on NetManage before sending.
	 */
	private String m_strDevId;
	/**
	 * Peripheral id, sent as "I" in every request.
	 */
	private String m_strWlId;
	private List<StructXmlParam> m_listParam;
	private AdapterXmlParam m_adapterParam;
	private LoadingDialog m_dialogWait;
	/**
	 * Stays hidden until a get reply produces at least one row.
	 */
	private Button m_btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		setTitle(R.string.all_setting);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_strWlId = getIntent().getStringExtra("IT_WL_ID");
		m_dialogWait = new LoadingDialog(this);

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqSetAdvanced();
			}
		});
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setVisibility(View.INVISIBLE);

		m_listParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listParam);
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setAdapter(m_adapterParam);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaEditPeripheralDevInfoJsonActivity.this, MaEditParaActivity.class);
				intent.putExtra("IT_TITLE", m_listParam.get(position).getOptionName());
				intent.putExtra("IT_PARA", m_listParam.get(position).getXmlVal());
				// The row position doubles as the request code so that onActivityResult can find
				// the row to update.
				startActivityForResult(intent, position);
			}
		});

		NetManage.getSingleton().registerHandler(m_handler);
		reqJson(MsgDefined.JSON_CMD_DEV_GET_ADVANCED, "JSON_CMD_DEV_GET_ADVANCED", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bounds check covers a later get reply having refilled the list with fewer rows while
		// the editor was open.
		if (resultCode == RESULT_OK && data != null && requestCode < m_listParam.size()) {
			// The editor's result replaces the row's encoded value as it is; reqSetAdvanced later
			// decodes it by its S32 or STR prefix.
			m_listParam.get(requestCode).setXmlVal(data.getStringExtra("IT_PARA"));
			m_adapterParam.notifyDataSetChanged();
		}
	}

	private void reqSetAdvanced() {
		JSONObject jsonPara = new JSONObject();
		try {
			for (StructXmlParam param : m_listParam) {
				// Each row's encoded value is decoded to plain text; values starting with S32 are
				// sent as numbers, others as strings, under the label taken from the reply key.
				String strVal = XmlDevice.getStrValue(param.getXmlVal());
				if (param.getXmlVal().startsWith("S32")) {
					jsonPara.put(param.getLabel(), XmlDevice.changeStrToS32(strVal));
				} else {
					jsonPara.put(param.getLabel(), strVal);
				}
			}
		} catch (Exception e) {
			// Any failure while building the parameters means nothing is sent.
			e.printStackTrace();
			return;
		}
		reqJson(MsgDefined.JSON_CMD_DEV_SET_ADVANCED, "JSON_CMD_DEV_SET_ADVANCED", jsonPara);
	}

	/**
	 * Shows the wait dialog, then adds the header keys to jsonPara itself when one is given, or to
	 * a fresh object for the get request. Header keys would overwrite a parameter of the same
	 * name, but showParams already skips those names.
	 */
	private void reqJson(int s32Cmd, String strDef, JSONObject jsonPara) {
		m_dialogWait.show();
		try {
			JSONObject json = jsonPara == null ? new JSONObject() : jsonPara;
			json.put("Cmd", s32Cmd);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", strDef);
			json.put("I", m_strWlId);
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan over FRAME_KEYS; true for reply framing fields that must not become editable
	 * rows.
	 */
	private static boolean isFrameKey(String strKey) {
		for (String key : FRAME_KEYS) {
			if (key.equals(strKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 1210 回复中的数值参数为 S32 行, 文字参数为 STR 行, 其它 (数组/对象/布尔) 不显示
	 */
	private void showParams(JSONObject json) throws Exception {
		// Each get reply rebuilds the list from scratch.
		m_listParam.clear();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			String strKey = it.next();
			Object value = json.get(strKey);
			if (isFrameKey(strKey)) {
				continue;
			}
			StructXmlParam param = new StructXmlParam();
			param.setLabel(strKey);
			param.setOptionName(strKey);
			// Every row gets type 1, whatever the kind of its value.
			param.setType(1);
			// Integers become S32 values with range 0 to 65535 and strings become STR values; a
			// JSON value parsed as Long, Double, Boolean, array or object falls to the else branch
			// and is not shown, so 5000000000 would be dropped.
			if (value instanceof Integer) {
				param.setXmlVal(XmlDevice.setS32Value((Integer) value, 0, 65535));
			} else if (value instanceof String) {
				param.setXmlVal(XmlDevice.setStrValue((String) value));
			} else {
				continue;
			}
			m_listParam.add(param);
		}
		m_adapterParam.notifyDataSetChanged();
		// Save is offered only when there is at least one row to send back.
		m_btnSave.setVisibility(m_listParam.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message codes 41226 and 41482 are parsed as JSON replies.
			if (msg.what != 41226 && msg.what != 41482) {
				return false;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				int s32Cmd = json.getInt("Cmd");
				int s32Ack = json.getInt("Ack");
				// Replies to other commands are ignored and the wait dialog stays up.
				if (s32Cmd != MsgDefined.JSON_CMD_DEV_GET_ADVANCED && s32Cmd != MsgDefined.JSON_CMD_DEV_SET_ADVANCED) {
					return false;
				}
				// The dialog closes for both success and error acks of the get and set commands.
				m_dialogWait.dismiss();
				if (s32Ack != 0) {
					ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
				} else if (s32Cmd == MsgDefined.JSON_CMD_DEV_GET_ADVANCED) {
					showParams(json);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_success);
				}
			} catch (Exception e) {
				LogUtil.e("reply: " + e.getMessage());
			}
			return false;
		}
	});
}
