/*
 * Reads one on/off setting from a device over the JSON channel, shows it as a single list row and
 * writes it back when Save is pressed. onCreate sets the device id on NetManage and then asks for
 * the current value. Replies come back to m_handler, which builds the row from a read reply and
 * shows a toast for a write reply. The row callback and the read reply both change m_enable, and
 * Save sends whatever it holds; a Save pressed before the read reply arrives sends Java's default
 * false.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.zalredex.MessageJson;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewSettingGestureParaJsonActivity extends MaBaseActivity {

	/**
	 * Set from the read reply and changed by the row 0 callback; Save sends it as it stands.
	 */
	private boolean m_enable;

	private Button m_btnSave;
	private TextView textView;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;

	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private String[] m_arrayOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_alarm_gesture_param);
		// Registered before the read request below goes out, so the reply has a handler to land
		// in; onResume registers it again each time the screen returns.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// A single option, so the reply loop below runs once and the list has one row; the list
		// length follows this array.
		m_arrayOption = new String[] 
				{getResources().getString(R.string.setting_gesture_param_open), };
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView listView = (ListView) findViewById(R.id.lv_setting);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int position, String text) {
				// Only row 0 is acted on. The adapter's text becomes m_enable and is also stored
				// in the row, so later redraws show the user's choice rather than the device
				// value.
				switch (position) {
				case 0:
					m_enable = XmlDevice.getBolValue(text);
					m_listXmlParam.get(position).setXmlVal(text);
					break;
				default:
					break;
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends without starting the loading animation; the reply is handled by the
				// set-command case in m_handler.
				MessageJson.reqSetGesturePara(m_strDevId, m_enable);
			}
		});
		// The device id is set on NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		MessageJson.reqGetGesturePara(m_strDevId);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Only messages with this code are read; any other code falls through, and the method
			// returns false.
			case 41226:
				LogUtil.d("CMD_JSON = " + msg.obj);
				// Runs for every reply, read or write, stopping the animation and showing Save.
				changeState(2);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int Cmd = object.getInt("Cmd");
					int Ack = object.getInt("Ack");
					switch (Cmd) {
					case MsgDefined.JSON_CMD_GET_GESTURE_PARA:
						// On Ack 0 the row is rebuilt; any other Ack is turned into a message by
						// DeviceUtil.getCmdResultJson.
						if (Ack == 0) {
							// Clearing first makes a repeated read reply replace the row instead
							// of adding a second one. If "Enable" is missing, getBoolean throws,
							// and the catch below only prints the trace.
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayOption.length; i++) {
								String strValue = "";
								switch (i) {
								case 0:
									strValue = XmlDevice.setBolValue(object
											.getBoolean("Enable"));
									// Save sends m_enable, so it starts from the device value.
									m_enable = object.getBoolean("Enable");
									break;
								default:
									break;
								}
								StructXmlParam struct = new StructXmlParam();
								struct.setXmlVal(strValue);
								struct.setOptionName(m_arrayOption[i]);
								m_listXmlParam.add(struct);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
					case MsgDefined.JSON_CMD_SET_GESTURE_PARA:
						if (Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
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
	 * State 1 shows the spinner and hides Save, state 2 does the reverse, and any other value
	 * changes nothing.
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

}
