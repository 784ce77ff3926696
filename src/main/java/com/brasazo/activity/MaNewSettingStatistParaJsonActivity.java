/*
 * Reads one on/off setting from a device through JSON messages, shows it as one list row and sends
 * the edited value when Save is pressed. onCreate sets the device id on NetManage and then sends
 * the read request. m_handler receives the replies: a read reply rebuilds the row and sets
 * m_enable, and a write reply shows a toast. The row callback also writes m_enable, and Save sends
 * its current value; pressed before the read reply arrives, it sends Java's default false.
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

public class MaNewSettingStatistParaJsonActivity extends MaBaseActivity {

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
		setTitle(R.string.setting_alarm_statist_param);
		// Registered before the read request below, so its reply reaches m_handler; onResume
		// repeats the registration when the screen comes back.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// One entry means one row, because the reply loop runs once for each entry of this array.
		m_arrayOption = new String[] 
				{getResources().getString(R.string.setting_statist_param_open), };
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView listView = (ListView) findViewById(R.id.lv_setting);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int position, String text) {
				// Only position 0 is handled. The chosen text sets m_enable and is kept in the
				// row, so the list keeps showing the user's choice after a redraw.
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
				// No loading animation is started here; the reply arrives under the set-statistics
				// case in m_handler.
				MessageJson.reqSetStatistPara(m_strDevId, m_enable);
			}
		});
		// NetManage gets the device id before the read request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		MessageJson.reqGetStatistPara(m_strDevId);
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
			// Replies with any other message code are not read, and the method returns false for
			// every message.
			case 41226:
				LogUtil.d("CMD_JSON = " + msg.obj);
				// Called for both read and write replies; it stops the animation and makes Save
				// visible.
				changeState(2);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int Cmd = object.getInt("Cmd");
					int Ack = object.getInt("Ack");
					switch (Cmd) {
					case MsgDefined.JSON_CMD_GET_STATISTICS_PARA:
						// Ack 0 rebuilds the row, and any other value is shown as the text that
						// DeviceUtil.getCmdResultJson gives for it.
						if (Ack == 0) {
							// Clearing before the loop makes a second read reply replace the row
							// rather than append to it. A missing "Enable" key makes getBoolean
							// throw, which the catch below only prints.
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
					case MsgDefined.JSON_CMD_SET_STATISTICS_PARA:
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
	 * State 1 shows the spinner and hides Save, state 2 reverses that, and other values do
	 * nothing.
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
