/*
 * Shows read-only information about the controlled device. onCreate starts a loading animation,
 * registers for the device-info broadcast and asks DevicesManage for the info. The receiver stops
 * the animation and appends one row for each label in RuishiDevInfoSetting, filling each value
 * from the broadcast extras.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingRuishiDevInfoActivity extends MaBaseActivity {

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private String[] m_arrayOption;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;

	private P2pDevice m_RuishiDev;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_ruishi_device_info);

		Intent in = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The left header text is taken from the IT_NEXT_BACK extra of the launching intent.
		textView.setText(in.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_RuishiDev = MaApplication.getCtrlRuiShiDev();
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The cast only works if the loading_anim drawable set as the background is an
		// AnimationDrawable.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lv_setting = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(
				R.array.RuishiDevInfoSetting);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		// Rows are display only and cannot be edited.
		m_adapterXmlParam.setContentEditMode(false);
		lv_setting.setAdapter(m_adapterXmlParam);

		registerBroadcastReceiver();

		reqGetDevInfoPara();
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		String[] actions = new String[] { "com.echosoft.gcd10000.RET_DEVICEINFO" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions,
				m_broadcastReceiver);
	}

	private void reqGetDevInfoPara() {
		// The spinner is shown before the request and hidden again when the reply broadcast
		// arrives.
		changeState(1);
		DevicesManage.getInstance().getDeviceInfo(m_RuishiDev.did);
	}

	@Override
	protected void onDestroy() {
		if (null != m_broadcastReceiver) {
			this.unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String gid = intent.getStringExtra("DID");
			String action = intent.getAction();

			if (m_RuishiDev != null) {
				String id = m_RuishiDev.did;
				// A reply is skipped when the controlled device id is non-empty and the broadcast
				// DID is present but differs; here an empty DID also counts as different.
				if (!id.isEmpty() && gid != null
						&& !gid.equals(m_RuishiDev.did)) {
					return;
				}
			}
			switch (action) {
			case "com.echosoft.gcd10000.RET_DEVICEINFO":
				changeState(2);
				// Index i picks the value source: 0 the device id, 1 model, 2 version, 3 channel,
				// 4 dev_type, 5 serial_no. Labels past six get an empty value. Every reply appends
				// new rows, so a second reply repeats the list.
				for (int i = 0; i < m_arrayOption.length; i++) {
					String value = "";

					switch (i) {
					case 0:
						value = XmlDevice.setStrValue(m_RuishiDev.did);
						break;
					case 1:
						value = XmlDevice
								.setStrValue(intent.getStringExtra("model"));
						break;
					case 2:
						value = XmlDevice.setStrValue(intent
								.getStringExtra("version"));
						break;
					case 3:
						value = XmlDevice.setStrValue(intent
								.getStringExtra("channel"));
						break;
					case 4:
						value = XmlDevice.setStrValue(intent
								.getStringExtra("dev_type"));
						break;
					case 5:
						value = XmlDevice.setStrValue(intent
								.getStringExtra("serial_no"));
						break;
					}
					StructXmlParam param = new StructXmlParam();
					param.setXmlVal(value);
					param.setOptionName(m_arrayOption[i]);
					m_listStructXmlParam.add(param);
				}

				m_adapterXmlParam.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * 更改图标状态
	 */
	private void changeState(int i) {
		// State 1 shows the spinner and starts it, state 2 stops and hides it, and any other value
		// is ignored.
		switch (i) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
