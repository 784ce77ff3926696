/*
 * Shows and edits a device's mobile-data settings over a JSON command channel. onCreate picks the
 * option and label string arrays by panel type, registers m_handler with the NetManage singleton
 * and sends a get request. The handler turns the reply into a MobileNetInfo, converts each field
 * into a row of m_listXmlParam, and then allows editing. Edits arrive through the adapter's toggle
 * callback or through onActivityResult, and each one updates both the row and the matching
 * MobileNetInfo field. Save sends the whole MobileNetInfo as a set request, and its reply only
 * raises a toast. The row order in every switch must match the string arrays, because a row index
 * is the array index, the switch case and the request code.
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

import com.MaApplication;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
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

public class SettingGprsJsonActivity extends MaBaseActivity {
	/**
	 * Holds the values of a mobile-network reply, filled by JsonUtil.stringToClass. Its field
	 * names are the same keys that saveSetData writes. The Sub* fields are used only on 6D panels,
	 * and Enable only on other panels.
	 */
	class MobileNetInfo {
		boolean Enable;
		String UserName;
		String Pwd;
		String DialCode;
		String Apn;
		String SubUserName;
		String SubPwd;
		String SubDialCode;
		String SubApn;
	}
	
	private TextView m_textView;
	private TextView m_tv_Title;
	private Button m_btnSave;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	private String m_strDevId;
	/**
	 * m_arrayOption and m_arrayLabel are parallel arrays indexed by row: the display name and the
	 * label of each row.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private String m_tv_Title_Text;
	/**
	 * Stays false until the first successful get reply, so row clicks do nothing before data
	 * exists.
	 */
	private boolean m_bIsEdit;
	
	/**
	 * Null until a successful get reply, and the save button does nothing while it is null.
	 */
	private MobileNetInfo m_mobileNetInfo;
	private ArrayList<String> list1;
	private String list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);

		Intent intent = getIntent();
		m_textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows the title text that the calling screen passed in.
		m_textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_tv_Title = (TextView) findViewById(R.id.tv_title);
		m_tv_Title.setText(R.string.setting_dev_net_gprs);
		m_tv_Title_Text = m_tv_Title.getText().toString();

		// Registered before reqGetData so the reply reaches m_handler; onResume registers it again
		// when the screen returns.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The animation is read from the background only after setBackgroundResource has set it;
		// changeState starts and stops it.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		// The same panel-type check is repeated in the handler, saveSetData and onActivityResult,
		// and all of them must agree with the arrays chosen here.
		if (DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType())) {
			
			m_arrayOption = getResources().getStringArray(
					R.array.MobileNetNewJson);
			m_arrayLabel = getResources().getStringArray(
					R.array.GetMobileNetNewLabel);
		} else {

			m_arrayOption = getResources().getStringArray(R.array.MobileNetJson);
			m_arrayLabel = getResources()
					.getStringArray(R.array.GetMobileNetLabel);
		}
		

		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);
		lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// type 1: editable text parameter
				if (m_bIsEdit
						&& m_listXmlParam.get(position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
							.getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position)
							.getXmlVal());
					intent.putExtra("IT_NEXT_BACK", m_tv_Title_Text);
					intent.setClass(SettingGprsJsonActivity.this,
							SettingEditParaActivity.class);
					// The row position is the request code, so onActivityResult knows which row
					// and which field to update.
					startActivityForResult(intent, position);
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int position,
					String hexResult) {
				// Type 0 is treated as the Enable switch: the value is decoded into
				// MobileNetInfo.Enable and also stored on the row so the list redraws it.
				if (type == 0) {
					m_mobileNetInfo.Enable = XmlDevice.getBolValue(hexResult);
					m_listXmlParam.get(position).setXmlVal(hexResult);
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (m_mobileNetInfo != null) {
					saveSetData();
				}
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

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Two message codes both carry a JSON reply string. Any other message falls through
			// and returns false.
			if (message.what == 41226
					|| message.what == 41482) {
				LogUtil.d("CMD_JSON what=" + message.what);
				// The spinner stops for any reply, including a failed ack.
				changeState(2);
				try {
					JSONObject jObject = new JSONObject((String) message.obj);
					// A missing Cmd or Ack makes getInt throw; the catch below logs it, and the
					// list stays unchanged.
					int cmdInt = jObject.getInt("Cmd");
					int ack = jObject.getInt("Ack");
					if (cmdInt == MsgDefined.JSON_CMD_GET_MOBILE_NET) {// 获取移动网络
						if (ack == 0) {
							// The whole model is replaced on each successful get reply.
							m_mobileNetInfo = JsonUtil
									.stringToClass((String) message.obj,
											MobileNetInfo.class);
							// Cleared first so a repeated reply rebuilds the rows instead of
							// appending to them.
							m_listXmlParam.clear();
							// Index i selects the switch case, the option name and the label
							// together. An index with no case leaves strAll as an empty string.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								String strAll = "";
								if (DeviceUtil.checkIsGsm6DPanel(MaApplication
										.getCtrlDevType())) {// 6D
									switch (i) {
									case 0:// 主卡用户名
										// Each text field is encoded into the row's value format
										// by setStrValue with a size argument of 32.
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.UserName, 32);
										break;
									case 1:// 主卡密码
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.Pwd, 32);
										break;
									case 2:// 主卡接入点
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.Apn, 32);
										break;
									case 3:// 接入号码
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.DialCode, 32);
										break;
									case 4:// 副卡用户名
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.SubUserName, 32);
										break;
									case 5:// 副卡密码
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.SubPwd, 32);
										break;
									case 6:// 副卡接入点
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.SubApn, 32);
										break;
									case 7:// 副卡接入号码
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.SubDialCode, 32);
										break;
									default:
										break;
									}
								} else {
									switch (i) {
									case 0:
										// On non-6D panels row 0 is the boolean Enable, so the
										// text fields start at row 1.
										strAll = XmlDevice
												.setBolValue(m_mobileNetInfo.Enable);
										break;
									case 1:
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.UserName, 32);
										break;

									case 2:
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.Pwd, 32);
										break;
									case 3:
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.Apn, 32);
										break;
									case 4:
										strAll = XmlDevice.setStrValue(
												m_mobileNetInfo.DialCode, 32);
										break;

									default:
										break;
									}
								}

								StructXmlParam tmp = new StructXmlParam();
								tmp.setXmlVal(strAll);
								tmp.setOptionName(m_arrayOption[i]);
								tmp.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(tmp);
							}
							m_adapterXmlParam.notifyDataSetChanged();
							// Editing is enabled only after the rows exist, so click positions
							// always index a filled list.
							m_bIsEdit = true;
						} else {
							// A nonzero ack is shown as text from DeviceUtil, and the previous
							// rows and model stay as they were.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
					} else if (cmdInt == MsgDefined.JSON_CMD_SET_MOBILE_NET) {// 设置移动网络
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning false leaves the message unmarked as handled, for both reply and non-reply
			// messages.
			return false;
		}
	});

	/** 请求获取该设备中该通道可设置的所有参数 */
	private void reqGetData() {
		// The spinner shows and Save is hidden until the reply comes back.
		changeState(1);
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_CMD_GET_MOBILE_NET);
			jObject.put("Id", m_strDevId);
			jObject.put("User", 0);
			jObject.put("Def", "JSON_CMD_GET_MOBILE_NET");
			// The request is sent as the bytes of the JSON text in the platform default charset
			// (UTF-8 on Android).
			byte[] data = jObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 请求保存该设备中该通道可设置的所有参数 */
	private void saveSetData() {
		// Sends the whole model, not just the fields that changed.
		changeState(1);
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_CMD_SET_MOBILE_NET);
			jObject.put("Id", m_strDevId);
			jObject.put("User", 0);
			jObject.put("Def", "JSON_CMD_SET_MOBILE_NET");
			// The keys sent follow the same panel split as the get layout: 6D panels send the Sub*
			// fields and no Enable, and other panels do the reverse.
			if (DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType())) {
				jObject.put("UserName", m_mobileNetInfo.UserName);// 主卡用户名
				jObject.put("Pwd", m_mobileNetInfo.Pwd);// 主卡密码
				jObject.put("Apn", m_mobileNetInfo.Apn);// 主卡接入点
				jObject.put("DialCode", m_mobileNetInfo.DialCode);// 接入号码

				jObject.put("SubUserName", m_mobileNetInfo.SubUserName);// 副卡用户名
				jObject.put("SubPwd", m_mobileNetInfo.SubPwd);// 副卡密码
				jObject.put("SubApn", m_mobileNetInfo.SubApn);// 副卡接入点
				jObject.put("SubDialCode", m_mobileNetInfo.SubDialCode);// 副卡接入号码
			} else {
				jObject.put("Enable", m_mobileNetInfo.Enable);
				jObject.put("UserName", m_mobileNetInfo.UserName);
				jObject.put("Pwd", m_mobileNetInfo.Pwd);
				jObject.put("Apn", m_mobileNetInfo.Apn);
				jObject.put("DialCode", m_mobileNetInfo.DialCode);
			}

			byte[] data = jObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves both the row and the model untouched.
		if (resultCode == RESULT_OK) {
			String str = data.getStringExtra("IT_PARA");
			// requestCode is the row position set in onItemClick, so it picks the edited row.
			m_listXmlParam.get(requestCode).setXmlVal(str);
			m_adapterXmlParam.notifyDataSetChanged();

			if (DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType())) {
				switch (requestCode) {
				case 0:
					// The text from the editor goes through getStrValue before it is stored in the
					// model field for that row.
					m_mobileNetInfo.UserName = XmlDevice.getStrValue(str);
					break;
				case 1:
					m_mobileNetInfo.Pwd = XmlDevice.getStrValue(str);
					break;
				case 2:
					m_mobileNetInfo.Apn = XmlDevice.getStrValue(str);
					break;
				case 3:
					m_mobileNetInfo.DialCode = XmlDevice.getStrValue(str);
					break;
				case 4:
					m_mobileNetInfo.SubUserName = XmlDevice.getStrValue(str);
					break;
				case 5:
					m_mobileNetInfo.SubPwd = XmlDevice.getStrValue(str);
					break;
				case 6:
					m_mobileNetInfo.SubApn = XmlDevice.getStrValue(str);
					break;
				case 7:
					m_mobileNetInfo.SubDialCode = XmlDevice.getStrValue(str);
					break;
				default:
					break;
				}
			} else {
				switch (requestCode) {
				case 0:
					// Row 0 on non-6D panels is decoded as a boolean into Enable.
					m_mobileNetInfo.Enable = XmlDevice.getBolValue(str);
					break;
				case 1:
					m_mobileNetInfo.UserName = XmlDevice.getStrValue(str);
					break;
				case 2:
					m_mobileNetInfo.Pwd = XmlDevice.getStrValue(str);
					break;
				case 3:
					m_mobileNetInfo.Apn = XmlDevice.getStrValue(str);
					break;
				case 4:
					m_mobileNetInfo.DialCode = XmlDevice.getStrValue(str);
					break;
				}
			}
		}
	}

	/** 状态变化 */
	private void changeState(int nState) {
		// State 1 means waiting for a reply and state 2 means a reply has arrived; any other value
		// is ignored.
		switch (nState) {
		case 1:// 加载中
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 2:// 加载成功
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
