/*
 * Edits a device's temperature and humidity alarm settings as a list whose rows 0, 2, 4 and 6 are
 * switches and rows 1, 3, 5 and 7 hold values. The read reply is parsed into StructCmdTemHum, and
 * each row is built from one of its getters. Value rows open MaEditParaActivity, whose result goes
 * back into the same row through the request code. The switch rows act as a group, and Save checks
 * rows 1 against 3 and 5 against 7 before sending the whole list; a successful write closes the
 * screen.
 */
package com.brasazo.activity;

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
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdTemHum;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingTemHumJsonActivity extends MaBaseActivity {

	private Button m_btnSave;
	private TextView textView;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;

	private String[] m_arrayOption;
	private AdapterXmlParam m_adapterXmlParam;

	private List<Integer> m_list;
	private List<StructXmlParam> m_listStructXmlParam;

	private String tv_title_text;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_temperature_Humidity);
		// Kept as plain text so it can be passed to the editor as IT_NEXT_BACK, which shows it as
		// the editor's back label.
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// The requests carry the id from IT_WL_ID, while NetManage below is given the controller
		// id from MaApplication; the two ids are kept separate.
		m_strDevId = getIntent().getStringExtra("IT_WL_ID");

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
				m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.SettingTemHum);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		// Positions of the switch rows; the callback walks this list to reset the rest of the
		// group.
		m_list = new ArrayList<Integer>();
		m_list.add(0);
		m_list.add(2);
		m_list.add(4);
		m_list.add(6);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		listView.setAdapter(m_adapterXmlParam);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Only rows whose type is 1 open the editor. The row position is passed as the
				// request code, so onActivityResult knows which row to update.
				switch (m_listStructXmlParam.get(position).getType()) {
				case 1:
					Intent intent = new Intent(
							MaNewSettingTemHumJsonActivity.this,
							MaEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listStructXmlParam
							.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam
							.get(position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, position);
					break;
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, final int position,
					String text) {
				// The case is chosen by type, but the loop matches on position. Example: position
				// 4 with text t writes t into row 4 and the fixed string "BOL|F" into rows 0, 2
				// and 6.
				switch (type) {
				case 0:
				case 2:
				case 4:
				case 6:
					for (int i = 0; i < m_list.size(); i++) {
						if (m_list.get(i) == position) {
							m_listStructXmlParam.get(m_list.get(i))
									.setXmlVal(text);
						} else {
							m_listStructXmlParam.get(m_list.get(i))
									.setXmlVal("BOL|F");
						}
					}
					m_adapterXmlParam.notifyDataSetChanged();
					break;
				}
			}
		});
		// The handler is registered before the read request, so the reply is caught.
		NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
		NetManage.getSingleton().registerHandler(m_handler);
		MessageJson.ReqGetTemHum(m_strDevId);

	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is applied. A cancelled editor leaves the row unchanged and does not
		// touch data, which may then be null.
		switch (resultCode) {
		case RESULT_OK:
			Bundle extras = data.getExtras();
			String str = extras.getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(str);
			m_adapterXmlParam.notifyDataSetChanged();
			break;
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Until the read reply fills the list there is nothing to check or send, so Save
				// does nothing.
				if (m_listStructXmlParam.isEmpty()) {
					break;
				}
				// Reads rows 1, 3, 5 and 7, so it relies on the list built by the read reply.
				// Example: row 1 at 30 and row 3 at 40 gives the format error.
				int TemHighMax = XmlDevice
						.getTemValue(m_listStructXmlParam.get(1).getXmlVal());
				int TemLowMin = XmlDevice
						.getTemValue(m_listStructXmlParam.get(3).getXmlVal());
				int HumHighMax = XmlDevice
						.getTemValue(m_listStructXmlParam.get(5).getXmlVal());
				int HumLowMin = XmlDevice
						.getTemValue(m_listStructXmlParam.get(7).getXmlVal());
				// An upper limit below its lower limit gives the format error and sends nothing.
				if (TemHighMax < TemLowMin || HumHighMax < HumLowMin) {
					ToastUtil.showTips(R.string.all_set_format_err);
				} else {
					// Shows the spinner and hides Save until the reply runs changeState(2).
					changeState(1);
					MessageJson.ReqSetTemHum(m_strDevId, m_listStructXmlParam);
				}
				break;
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message codes are handled the same way; other codes are ignored.
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				changeState(2);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int Cmd = object.getInt("Cmd");
					int Ack = object.getInt("Ack");
					switch (Cmd) {
					case MsgDefined.JSON_DEV_GET_TEMPERATURE_HUMIDITY:
						if (Ack == 0) {
							// The same JSON is parsed twice: as a JSONObject for Cmd and Ack, and
							// into StructCmdTemHum for the row values.
							StructCmdTemHum stCmdTemHum = JsonUtil
									.stringToClass((String) msg.obj,
											StructCmdTemHum.class);
							// Clearing first stops a repeated reply from doubling the rows. An
							// index with no case below gets an empty value.
							m_listStructXmlParam.clear();
							for (int i = 0; i < m_arrayOption.length; i++) {
								String strValue = "";
								switch (i) {
								case 0:
									strValue = XmlDevice.setBolValue(stCmdTemHum
											.getC());
									break;
								case 1:
									// Rows 1 and 3 pass 0 and 100 to setTemValue, while rows 5 and
									// 7 pass -100 and 100.
									strValue = XmlDevice.setTemValue(
											stCmdTemHum.getA(), 0, 100);
									break;
								case 2:
									strValue = XmlDevice.setBolValue(stCmdTemHum
											.getD());
									break;
								case 3:
									strValue = XmlDevice.setTemValue(
											stCmdTemHum.getB(), 0, 100);
									break;
								case 4:
									strValue = XmlDevice.setBolValue(stCmdTemHum
											.getG());
									break;
								case 5:
									strValue = XmlDevice.setTemValue(
											stCmdTemHum.getE(), -100, 100);
									break;
								case 6:
									strValue = XmlDevice.setBolValue(stCmdTemHum
											.getH());
									break;
								case 7:
									strValue = XmlDevice.setTemValue(
											stCmdTemHum.getF(), -100,
											100);
									break;
								}
								StructXmlParam struct = new StructXmlParam();
								struct.setXmlVal(strValue);
								struct.setOptionName(m_arrayOption[i]);
								m_listStructXmlParam.add(struct);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
					case MsgDefined.JSON_DEV_SET_TEMPERATURE_HUMIDITY:
						if (Ack == 0) {
							// A successful write closes the activity instead of showing a toast.
							finish();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Save sets state 1, and each handled reply sets state 2.
	 */
	private void changeState(int state) {
		switch (state) {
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

	private void setButtonStatus(int index) {
	}

}
