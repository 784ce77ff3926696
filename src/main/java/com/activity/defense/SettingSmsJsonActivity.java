/*
 * Shows and edits three SMS-related settings of one device through JSON requests to a server.
 * onCreate registers a Handler with the NetManage singleton and sends a get request. The reply
 * fills an Info object and one list row per label, and only then are row taps allowed. An edited
 * row comes back through onActivityResult, which updates both the row and the matching Info field.
 * Save sends the Info fields in a set request, and its Ack is shown as a toast. The loading
 * animation runs from each request until any JSON reply arrives.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingSmsJsonActivity extends MaBaseActivity {

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Instance Variable Start
	// //////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	private TextView tv_title;
	/**
	 * Receives CMD_JSON replies. It is registered with NetManage in onCreate and registered again
	 * in onResume each time the screen returns to the front.
	 */
	private Handler m_handler;
	private ImageView m_ivLoading;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Stays false until a successful get reply has built the rows, so taps on the list are ignored
	 * before that.
	 */
	private boolean m_bIsEdit;
	/**
	 * Its length sets how many rows are built. Index i pairs with m_arrayOption[i] and with the
	 * handler's switch: 0 is SmsNum, 1 is TelNum, 2 is Count. m_arrayOption must be at least as
	 * long.
	 */
	private String[] m_arrayLabel;
	private String[] m_arrayOption;

	/**
	 * Stays null until the first successful get reply. Save does nothing while it is null, and
	 * onActivityResult writes edited values into it.
	 */
	private Info m_info;

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Instance Variable End
	// /////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Life Cycle Method Start
	// ////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.edit_title);
		initHandler();
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// The device id is sent as both Id and UserId in every request, and it is also handed to
		// NetManage.setDeviceId.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_arrayOption = getResources().getStringArray(R.array.ServeSms);
		m_arrayLabel = getResources().getStringArray(R.array.ServeSmsLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!m_bIsEdit)
					return;
				StructXmlParam xmlParam = m_listXmlParam.get(arg2);
				// Only rows of type 1 that are editable open the editor. Row 2 (Count) is marked
				// non-editable when it is built, so it is display-only.
				if (xmlParam.getType() != 1 || !xmlParam.isEdit())
					return;
				Intent intentObj = new Intent();
				intentObj.putExtra("IT_TITLE", xmlParam.getOptionName());
				intentObj.putExtra("IT_PARA", xmlParam.getXmlVal());
				intentObj.setClass(SettingSmsJsonActivity.this, SettingEditParaActivity.class);
				// The row position is used as the request code, which lets onActivityResult find
				// both the row and the Info field to update.
				startActivityForResult(intentObj, arg2);
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (m_info != null)
					saveSetData();
			}
		});

		// The device id is set on NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Life Cycle Method End
	// //////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Callback Method Start
	// ///////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	private void initHandler() {
		m_handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msgObj) {
				switch (msgObj.what) {
				case MsgDefined.CMD_JSON:
					String json = (String) msgObj.obj;
					LogUtil.d("CMD_JSON=" + json);
					// Any JSON reply stops the loading animation and shows Save again, even if
					// parsing then fails.
					changeState(2);
					try {
						JSONObject objJson = new JSONObject(json);
						// If Cmd or Ack is missing, JSONException is thrown and caught below, so a
						// malformed reply is only logged.
						int nCmd = objJson.getInt("Cmd");
						int nResult = objJson.getInt("Ack");
						switch (nCmd) {
						case MsgDefined.JSON_SERVER_SET_SMS_PHONE:
							// Ack 0 means success. Any other code is turned into message text by
							// DeviceUtil.getCmdResultJson.
							if (nResult == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(nResult));
							}
							break;
						case MsgDefined.JSON_SERVER_GET_SMS_PHONE:
							if (nResult == 0) {
								// The whole reply is converted into Info, whose field names match
								// the JSON keys.
								m_info = JsonUtil.stringToClass(json, Info.class);
								// The list is cleared before rebuilding so that a repeated reply
								// does not duplicate rows.
								m_listXmlParam.clear();
								for (int i = 0; i < m_arrayLabel.length; i++) {
									StructXmlParam sxp = new StructXmlParam();
									String strPara = "";
									switch (i) {
									case 0:
										// Row values are stored in XmlDevice's encoded form: limit
										// 32 for the two numbers, arguments 0 and 25535 for Count.
										// onActivityResult decodes them with the matching getters.
										strPara = XmlDevice.setStrValue(m_info.SmsNum, 32);
										break;
									case 1:
										strPara = XmlDevice.setStrValue(m_info.TelNum, 32);
										break;
									case 2:
										strPara = XmlDevice.setS32Value(m_info.Count, 0, 25535);
										sxp.setEdit(false);
										break;
									// Any label past index 2 gets an empty value.
									default:
										break;
									}
									sxp.setXmlVal(strPara);
									sxp.setOptionName(m_arrayOption[i]);
									sxp.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(sxp);
								}
								m_adapterXmlParam.notifyDataSetChanged();
								// Editing is enabled only after the rows exist, so a tap can never
								// index an empty list.
								m_bIsEdit = true;
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(nResult));
							}
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Returning false leaves the message to the Handler's own handleMessage as well.
				return false;
			}

		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Callback Method End
	// /////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Stealth Method Start
	// ///////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	private void reqGetData() {
		// Shows the spinner and hides Save until the handler receives the reply.
		changeState(1);
		try {
			JSONObject objSet = new JSONObject();
			objSet.put("Cmd", MsgDefined.JSON_SERVER_GET_SMS_PHONE);
			objSet.put("Id", m_strDevId);
			objSet.put("User", 0);
			objSet.put("UserId", m_strDevId);
			objSet.put("Def", "JSON_SERVER_GET_SMS_PHONE");
			// The JSON text is sent as bytes in the platform default charset, tagged with
			// CMD_CMS_JSON.
			byte[] buff = objSet.toString().getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSetData() {
		changeState(1);
		try {
			JSONObject objSet = new JSONObject();
			objSet.put("Cmd", MsgDefined.JSON_SERVER_SET_SMS_PHONE);
			objSet.put("Id", m_strDevId);
			objSet.put("User", 0);
			objSet.put("UserId", m_strDevId);
			objSet.put("Def", "JSON_SERVER_SET_SMS_PHONE");
			// Sends the current Info values, including any edits made since the get reply.
			objSet.put("SmsNum", m_info.SmsNum);
			objSet.put("TelNum", m_info.TelNum);
			objSet.put("Count", m_info.Count);
			byte[] buff = objSet.toString().getBytes();
			NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves both the row and Info unchanged.
		if (resultCode == RESULT_OK) {
			String strPara = data.getStringExtra("IT_PARA");
			// requestCode is the row index passed to startActivityForResult. For example, editing
			// row 1 updates the row and TelNum.
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (requestCode) {
			case 0:
				m_info.SmsNum = XmlDevice.getStrValue(strPara);
				break;
			case 1:
				m_info.TelNum = XmlDevice.getStrValue(strPara);
				break;
			case 2:
				m_info.Count = XmlDevice.getS32Value(strPara);
				break;
			}
		}
	}

	/**
	 * Flag 1 means busy: spinner shown and running, Save hidden. Flag 2 reverses this. Any other
	 * value does nothing.
	 */
	private void changeState(int nFlag) {
		switch (nFlag) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// Stealth Method End
	// /////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////

	class Info {
		/**
		 * These names must match the JSON keys of the get reply and of the set request.
		 */
		String SmsNum;
		String TelNum;
		int Count;
	}
}
