/*
 * Collects a Wi-Fi network name and password for a Bluetooth device, sends them on, and then opens
 * the result screen. onCreate fills the SSID field from the phone's current connection and builds
 * the list of networks to pick from. For BLUE_TYPE_LEXIN that list comes from the launching
 * intent, and for BLUE_TYPE_RUISHI it comes from the phone's own scan results. Tapping the SSID
 * field broadcasts SEARCH_WIFI and shows the list in a dialog, and WIFI_LIST broadcasts refill the
 * same list. Tapping connect sends the credentials through BLEManager or a CONNECT_WIFI broadcast,
 * depending on device type, before starting MaNewBlueConfigWifiResultActivity.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.midelin.R;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.zwcode.blelibrary.BLEManager;

import java.util.ArrayList;
import java.util.List;

public class MaNewBlueConfigWifiActivity extends MaBaseActivity {
	private Context m_context;
	private String m_devType;
	private BluetoothDevice m_device;
	/**
	 * Network names offered in the picker dialog; both the receiver and the dialog work on
	 * whatever list this field holds.
	 */
	private ArrayList m_arraySsid;
	private WifiManager m_wifiManager;
	/**
	 * Scan results are read once in onCreate; checkIs5g and the RUISHI list both use this
	 * snapshot, not any later scan.
	 */
	private List<ScanResult> m_listLocal;
	private EditText m_edtPwd;
	private TextView m_tvId;
	private ImageView iv5;
	private AdapterDialogList m_adapterDialogList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_blue_config_wifi);
		m_context = this;
		setTitle(R.string.smartconfig_hint_password_title);
		setBackButton();
		String strIp = "";
		m_arraySsid = new ArrayList<>();
		m_wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
        strIp = wifiInfo.getSSID();
		m_listLocal = m_wifiManager.getScanResults();
		// getSSID wraps a known name in double quotes, so splitting on the quote gives an empty
		// first part and the name second: a quoted Home gives str[1] = Home. A name without quotes
		// splits into one element and leaves the field empty.
		String[] str = strIp.split("\"");
		strIp = str.length == 1 ? "" : str[1];
		m_edtPwd = (EditText)findViewById(R.id.edt_pwd);
		m_tvId = (TextView)findViewById(R.id.tv_ssid);
		m_tvId.setOnClickListener(m_onClickListener);
		m_tvId.setText(strIp);
		iv5 = (ImageView)findViewById(R.id.iv_5);
		// Runs after the SSID text is set, because the check looks up that text in the scan
		// results.
		if (checkIs5g()){
			iv5.setBackgroundResource(R.drawable.p6_ic_yes);
		}
		// m_devType is compared without a null check here and in onDestroy, and m_device supplies
		// the address passed to the result screen.
		m_device = getIntent().getParcelableExtra("IT_DEV_ID");
		m_devType = getIntent().getStringExtra("IT_DEV_TYPE");
		ViewUtil.setViewListener(this, R.id.tv_connect_wifi, m_onClickListener);
        // LEXIN replaces the list object with the one sent by the caller. RUISHI builds the list
        // from the scan snapshot, keeping the first copy of each non-empty SSID, so two access
        // points sharing a name appear once. Any other type starts with an empty list.
        if(m_devType.equals("BLUE_TYPE_LEXIN")) {
        	m_arraySsid.clear();
			m_arraySsid = getIntent().getStringArrayListExtra("IT_HMDATA");
        }else if(m_devType.equals("BLUE_TYPE_RUISHI")){
        	m_arraySsid.clear();
			int count = m_listLocal.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					ScanResult sd = m_listLocal.get(i);
					if (null != sd.SSID && !sd.SSID.isEmpty() && !m_arraySsid.contains(sd.SSID)) {
						m_arraySsid.add(sd.SSID);
					}
				}
			}

        }

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	//判断是否是5g
	private boolean checkIs5g() {
		// Takes the frequency of the first scan result whose SSID matches the shown name and
		// treats anything strictly between 4900 and 5900 MHz as 5 GHz. For example, 5180 gives
		// true, 2437 gives false, and no match leaves -1, which gives false.
		String strSsid = m_tvId.getText().toString();
		int frequency = -1;
		for (ScanResult sd : m_listLocal) {
			if (strSsid.equals(sd.SSID)) {
				frequency = sd.frequency;
				break;
			}
		}
		return frequency > 4900 && frequency < 5900;
	}

	//注册广播
	private void registerReceiver() {
		String[] broadCastName = new String[]{"WIFI_LIST"};
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, broadCastName, m_receiveBroadCast);
	}

	private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("WIFI_LIST".equals(intent.getAction())){
				// The list is cleared and refilled in place rather than reassigned. The adapter,
				// which exists only once the dialog has been opened, is then told to redraw.
				m_arraySsid.clear();
				m_arraySsid.addAll(intent.getStringArrayListExtra("IT_HMDATA"));
				if(m_adapterDialogList != null) {
					m_adapterDialogList.notifyDataSetChanged();
				}
			}
		}
	};

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()){
				case R.id.tv_ssid:
					// The search request is broadcast and the dialog opens at once with the
					// current list; names found later arrive through WIFI_LIST.
					intent.setAction("SEARCH_WIFI");
					sendBroadcast(intent);
					setRuishiWifiDialog();
					break;
				case R.id.tv_connect_wifi:
					// Credentials are sent before the result screen starts, and the device type
					// goes with it because that type decides how the result screen tracks
					// progress.
					connectWifi();
					intent.putExtra("IT_DEV_ID", m_device.getAddress());
					intent.putExtra("IT_DEV_TYPE", m_devType);
					intent.setClass(m_context, MaNewBlueConfigWifiResultActivity.class);
					startActivity(intent);
					break;

			}
		}
	};

	//锐视设备选择wifi
	private void setRuishiWifiDialog() {
		// Nothing opens while the list is empty, for example for a type other than LEXIN or RUISHI
		// before any WIFI_LIST broadcast arrives.
		if (!m_arraySsid.isEmpty()) {
			final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
			m_adapterDialogList = new AdapterDialogList(m_context, m_arraySsid, 0x0001);
			View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_list, null);
			dialog.setContentView(view);
			ListView listview = view.findViewById(R.id.listview);
			listview.setAdapter(m_adapterDialogList);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// Picking a row copies that name into the SSID field, asks BLEManager for 5
					// GHz info and reruns checkIs5g against the new name.
					dialog.dismiss();
					m_tvId.setText(m_arraySsid.get(position).toString());
					BLEManager.getInstance(m_context).getBle5GInfo();
					// 5g
					if (checkIs5g()) {
						iv5.setBackgroundResource(R.drawable.p6_ic_yes);
					}
				}
			});
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewUtil.dp2px(250);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}

	}

	private void connectWifi() {
		if (m_devType.equals("BLUE_TYPE_RUISHI")){
			//发送wifi信息到锐视
			String base64_ssid = Base64.encodeToString(m_tvId.getText().toString().getBytes(), Base64.NO_WRAP);
			String base64_pwd = Base64.encodeToString(m_edtPwd.getText().toString().getBytes(), Base64.NO_WRAP);
			BLEManager.getInstance(m_context).setWifiSsid(base64_ssid);
			BLEManager.getInstance(m_context).setWifiPassword(base64_pwd);
			BLEManager.getInstance(m_context).setTimeZone(Integer.parseInt(DateUtil.getTimeZone()));
			return;
		}

		// These three types get the plain SSID and password in a CONNECT_WIFI broadcast limited to
		// this app's package; a type not named in either branch sends nothing.
		if (m_devType.equals("BLUE_TYPE_LEXIN")
			|| m_devType.equals("BLUE_TYPE_LOWER") || m_devType.equals("BLUE_TYPE_SYSTEM")) {
			Intent intent = new Intent();
			intent.setAction("CONNECT_WIFI");
			intent.setPackage(getPackageName());
			intent.putExtra("IT_PUSH_ENABLE", m_tvId.getText().toString());
			intent.putExtra("IT_PUSH_PSW", m_edtPwd.getText().toString());
			sendBroadcast(intent);
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//发送广播断开蓝牙连接
		if (m_devType.equals("BLUE_TYPE_LOWER")){
			Intent intent = new Intent();
			intent.setAction("DISSCONN_BLUE");
			sendBroadcast(intent);
		}
		if(m_receiveBroadCast != null) {
			unregisterReceiver(m_receiveBroadCast);
		}
	}


}
