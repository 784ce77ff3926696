/*
 * Guides the phone through giving Wi-Fi settings to a device that broadcasts a fixed access point:
 * it scans for that SSID, moves the phone onto it, logs in through NetCore and sends the SSID and
 * password typed by the user. The start button calls changeWifiToHost, which registers
 * NetworkReceiver and starts ThreadTime. Once the phone joins the device network, a TaskChange
 * timer task opens a NetCore handle and logs in, and NMCallBack then chains the GetWifiAp,
 * SetWifiAp and Reset requests. Outcomes reach the screen only through m_handler messages, which
 * also drive the 60-step progress bar. The flags, m_64NetManage and m_timer are shared by the UI
 * thread, the Timer and ThreadTime threads and NMCallBack.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 
 * <p>文件描述：防区外鱼眼配网界面</p>
 */
public class MaApConfigFishEye265Activity extends MaBaseActivity {
	/**进度条最大值*/
	private final int PROGRESS_BAR_MAX = 60;
	/**进度条信息*/
	private final int HANDLER_WHAT_UPDATE_PROGRESS = 1;
	/**配置成功信息*/
	private final int HANDLER_WHAT_CONFIG_SUCCESS = 2;
	/**配置失败信息*/
	private final int HANDLER_WHAT_CONFIG_FAIL = 3;
	/**SSID*/
	private final String HOST_WIFI_SSID = "WIFI_IPC";
	/**SSID(防止有双引号)*/
	private final String HOST_WIFI_SSID2 = "\"WIFI_IPC\"";
	
	private WifiManager m_wifiManager;
	
	private Button m_btnConfiguring;
	private LinearLayout m_llStartConfig;
	private EditText m_etSsid;
	private EditText m_etPassword;
	private LinearLayout m_llConfiguring;
	private ProgressBar m_pbTime;
	private CheckBox m_cbShowPsw;
	/**
	 * Saved configuration of the network the phone used when the screen opened; after a successful
	 * Reset it is re-enabled so the phone returns to it.
	 */
	private WifiConfiguration m_wifiConfiguration;
	/**
	 * Saved configuration of the device access point, used as a fallback when adding a fresh one
	 * fails.
	 */
	private WifiConfiguration m_wifiHostConfiguration;
	private WifiReceiver m_receiverWifi;
	/**
	 * Network id returned by addNetwork for the device access point; a negative value means the
	 * add failed.
	 */
	private int m_s32WlId;
	/**
	 * Keeps ThreadTime looping and marks that a configuration run is in progress; initStatus, the
	 * failure message and onDestroy clear it.
	 */
	private boolean m_bIsOpenThreadTime;
	private boolean m_bIsConfigSuccess;
	/**
	 * Set once a scan shows the device access point; until then the start button only shows a tip.
	 */
	private boolean m_bIsHadHost;
	/**
	 * Native NetCore handle; 0 means no handle is open.
	 */
	private long m_64NetManage;
	private Timer m_timer;
	private TaskChange m_taskChange;
	/**
	 * True once a connection to the device access point has been handled and a TaskChange
	 * scheduled, so repeated broadcasts do not schedule it again.
	 */
	private boolean m_bIsConnectHost;
	private NetworkReceiver m_networkReceiver;
	/**
	 * Counts disconnect broadcasts while the device SSID is current; after five, each further one
	 * schedules a CheckTaskChange.
	 */
	private int m_s32NetworkReceiverNum;
	private String m_strSsid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_ap_config);
		setTitle(R.string.setting_ap_set);
		this.setBackButton();
		m_llConfiguring = (LinearLayout)findViewById(R.id.ll_configuring);
		m_llStartConfig = (LinearLayout)findViewById(R.id.ll_start_config);
		m_pbTime = (ProgressBar)findViewById(R.id.pb_time);
		m_pbTime.setMax(PROGRESS_BAR_MAX);
		m_cbShowPsw = (CheckBox)findViewById(R.id.cb_showPsw);
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getSSID may wrap the name in quotes: splitting "\"Home\"" on the quote gives ["",
		// "Home"], so index 1 holds the name, while an unquoted name gives a single element.
		String[] strArray = m_wifiManager.getConnectionInfo().getSSID().split("\"");
		if(strArray.length == 1){
			m_strSsid = strArray[0];
		}else{
			m_strSsid = strArray[1];
		}
		m_etSsid = (EditText)findViewById(R.id.et_ssid);
		m_etPassword = (EditText)findViewById(R.id.et_psw);
		// Keeps both fields in the same font even though the password field uses password input
		// types.
		m_etPassword.setTypeface(m_etSsid.getTypeface());
		m_etSsid.setText(m_strSsid);
		m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		ButtonUtil.setButtonListener(this, R.id.btn_start_config, m_onClickListener);
		m_btnConfiguring = ButtonUtil.setButtonListener(this, R.id.btn_configuring, m_onClickListener);
		m_receiverWifi = new WifiReceiver();
		// The receiver is registered before startScan so the first results are caught; it rescans
		// until the device access point appears.
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.SCAN_RESULTS_AVAILABLE_ACTION}, m_receiverWifi);
		m_wifiManager.startScan();
	}
	
	/**
	 * Returns the screen to the input form and closes any NetCore session, so a new attempt starts
	 * from a fresh login.
	 */
	private void initStatus(){
		m_bIsConfigSuccess = false;
		m_bIsOpenThreadTime = false;
		m_llStartConfig.setVisibility(View.VISIBLE);
		m_llConfiguring.setVisibility(View.INVISIBLE);
		m_btnConfiguring.setText(R.string.all_please_wait);
		m_etSsid.setEnabled(true);
		m_etPassword.setEnabled(true);
		NetCore.NMStopRun(m_64NetManage);
		NetCore.NMCloseHandle(m_64NetManage);
		m_64NetManage = 0L;
		m_bIsConnectHost = false;
	}
	
	/**
	 * Setting m_bIsOpenThreadTime here, before ThreadTime starts, is what lets its loop run at
	 * all.
	 */
	private void configuringStatus(){
		m_bIsOpenThreadTime = true;
		m_llStartConfig.setVisibility(View.INVISIBLE);
		m_llConfiguring.setVisibility(View.VISIBLE);
		m_etSsid.setEnabled(false);
		m_etPassword.setEnabled(false);
	}
	
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_start_config:
				if(m_bIsHadHost){
					changeWifiToHost();
				}else{
					ToastUtil.showTips(R.string.ap_config_not_find);
				}
				break;
			// This button shows the wait, success or fail text; after success a tap closes the
			// screen, otherwise it resets to the form for another try.
			case R.id.btn_configuring:
				if(m_bIsConfigSuccess){
					finish();
				}else{
					initStatus();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 配置进度计时线程
	 */
	private class ThreadTime extends Thread{
		/**
		 * Posts one progress tick per second from a background thread; the UI thread turns the
		 * last tick into a failure if success never came.
		 */
		@Override
		public void run() {
			int s32Time = 0;
			// s32Time is incremented before the check, so ticks 1 to 60 are sent over about a
			// minute; on success it is forced to 60, that tick is sent, and the next check (60 <
			// 60) ends the loop.
			while(s32Time++ < PROGRESS_BAR_MAX && m_bIsOpenThreadTime){
				if(m_bIsConfigSuccess){
					s32Time = 60;
				}
				Message message = new Message();
				message.what = HANDLER_WHAT_UPDATE_PROGRESS;
				message.arg1 = s32Time;
				m_handler.sendMessage(message);
				SystemClock.sleep(1000);
			}
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so it runs on the main looper;
	 * background threads send messages here for every UI change.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_UPDATE_PROGRESS:
				int s32Time = msg.arg1;
				m_pbTime.setProgress(s32Time);
				// Only the final tick, with no success recorded, becomes a failure; a success that
				// forced the tick to 60 is not reported as failed.
				if(s32Time == PROGRESS_BAR_MAX && !m_bIsConfigSuccess){
					m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
				}
				break;
			case HANDLER_WHAT_CONFIG_SUCCESS:
				// Also makes ThreadTime stop early and changes how NetworkReceiver reacts when the
				// phone leaves the device network.
				m_bIsConfigSuccess = true;
				m_btnConfiguring.setText(R.string.all_ctrl_success);
				break;
			case HANDLER_WHAT_CONFIG_FAIL:
				m_bIsConfigSuccess = false;
				// Ends the timing and stops the network receiver from forcing the phone back.
				m_bIsOpenThreadTime = false;
				m_btnConfiguring.setText(R.string.all_ctrl_fail);
				NetCore.NMStopRun(m_64NetManage);
				NetCore.NMCloseHandle(m_64NetManage);
				m_64NetManage = 0L;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Called back by NetCore for each reply once TaskChange registers this activity; every reply
	 * begins with a StructHeader, and the rest of the same stream holds any XML body.
	 */
	public void NMCallBack(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		ReverseDataInput reverseDataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));
		StructHeader structHeader = new StructHeader();
		try {
			structHeader.readObject(reverseDataInput);
			// A length of 0xFFFF marks a request that timed out; such replies are only logged.
			if (structHeader.getLength() == 0xFFFF) {
				LogUtil.d("CMD 0x"+Integer.toHexString(structHeader.getCommand())+"timeout");
			} else {
				switch (structHeader.getCommand()) {
				case '\u9a00': // CMD_REQ_LOGIN
					LogUtil.d("CMD_REQ_LOGIN");
					// After login, asks the device for its current access point settings; the
					// reply returns as CMD_CMS_SMART_CMD labelled GetWifiAp.
					byte[] s8GetWifiSettingXmlData = XmlDevice.setSimplePara("Host",
							"GetWifiAp", R.array.GetWifiSettingLabel);
					NetCore.NMReqDeviceXml(m_64NetManage, s8GetWifiSettingXmlData,
							s8GetWifiSettingXmlData.length);
					break;
				case '\ua106': // CMD_CMS_SMART_CMD
					LogUtil.d("CMD_CMS_SMART_CMD");
					// Parses from the stream already positioned after the header, so the header
					// bytes are not part of the XML.
					Document xmlInfoXmlDoc = XmlDevice.parseInStreamToDoc(byteArrayInputStream);
					if(xmlInfoXmlDoc == null){
						break;
					}
					String[] s32XmlTypePath = XmlDevice.getXmlLabel(xmlInfoXmlDoc);
					// The last label names which request is being answered; fewer than three
					// labels are ignored.
					if(s32XmlTypePath == null || s32XmlTypePath.length < 3){
						break;
					}
					String abilityValue = s32XmlTypePath[s32XmlTypePath.length - 1];
					if("GetWifiAp".equals(abilityValue)){
						LogUtil.d("GetWifiAp");
						// Keeps the device's other fields from its reply and overwrites only Ssid,
						// Secure and Pwd, so SetWifiAp sends back a full set of settings.
						HashMap<String, String> dataHashMap = XmlDevice.parseThird(xmlInfoXmlDoc);
						if(XmlDevice.parseReqIsSuccess(xmlInfoXmlDoc, s32XmlTypePath)){
							dataHashMap.put("Ssid", XmlDevice.setStrValue(m_etSsid.getText().toString()));
							dataHashMap.put("Secure", "TYP,WAP/WAP2|2");
							dataHashMap.put("Pwd", XmlDevice.setPwdValue(m_etPassword.getText().toString()));
							byte[] s8DeviceNtpXmlData = XmlDevice.setSimpleParaOrderly("Host",
									"SetWifiAp", dataHashMap, R.array.GetWifiSettingLabel);
							NetCore.NMReqDeviceXml(m_64NetManage, s8DeviceNtpXmlData,
									s8DeviceNtpXmlData.length);
						}else{
							LogUtil.d("GetWifiAp fail");
							m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
						}
					}else if("SetWifiAp".equals(abilityValue)){
						LogUtil.d("SetWifiAp");
						if(XmlDevice.parseReqIsSuccess(xmlInfoXmlDoc, s32XmlTypePath)){
							// Once the new settings are accepted, a Reset request follows; its
							// reply is what marks the whole run successful.
							byte[] s8resetXmlData = XmlDevice.setSimplePara("Host", "Reset",
									R.array.ResetLabel);
							NetCore.NMReqDeviceXml(m_64NetManage, s8resetXmlData, s8resetXmlData.length);
						}else{
							LogUtil.d("SetWifiAp fail");
							m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
						}
					}else if("Reset".equals(abilityValue)){
						LogUtil.d("Reset");
						if(XmlDevice.parseReqIsSuccess(xmlInfoXmlDoc, s32XmlTypePath)){
							// The phone is moved back to its original network before success is
							// reported; a failed Reset is only logged, and the timer later reports
							// failure.
							if(m_wifiConfiguration != null){
								m_wifiManager.enableNetwork(m_wifiConfiguration.networkId, true);
							}
							m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_SUCCESS);
						}else{
							LogUtil.d("Reset fail");
						}
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.d("NMCallBack finish");
	}
	
	/**
	 * 进行连接防区外
	 */
	public void changeWifiToHost(){
		// Order matters: the UI and receiver are set up, saved networks are looked up, Wi-Fi is
		// switched on, the device network is added and enabled, and the timer starts last.
		configuringStatus();
		m_networkReceiver = new NetworkReceiver();
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.RSSI_CHANGED_ACTION,WifiManager.NETWORK_STATE_CHANGED_ACTION,WifiManager.WIFI_STATE_CHANGED_ACTION}, m_networkReceiver);
		List<WifiConfiguration> configList = m_wifiManager.getConfiguredNetworks();
		if (configList != null) {
			for (WifiConfiguration conf : configList) {
				String ssid = conf.SSID;
				String strSsid = "\"" + m_strSsid + "\"";
				// Saved SSIDs may be stored with or without quotes, so both forms are compared.
				if (ssid.equals(m_strSsid) || ssid.equals(strSsid)) {
					m_wifiConfiguration = conf;
				} else if(ssid.equals(HOST_WIFI_SSID) || ssid.equals(HOST_WIFI_SSID2)){
					m_wifiHostConfiguration = conf;
				}
			}
		}
		if(!m_wifiManager.isWifiEnabled()){
			m_wifiManager.setWifiEnabled(true);
		}
		// addNetwork returns -1 on failure, in which case the already saved device configuration
		// is tried instead.
		m_s32WlId = wifiConnectHost();
		if(m_s32WlId < 0 && m_wifiHostConfiguration != null){
			boolean enableNetwork = m_wifiManager.enableNetwork(m_wifiHostConfiguration.networkId, true);
			if(!enableNetwork){
				ToastUtil.showTips(R.string.ap_config_change_wrong);
				m_llConfiguring.setVisibility(View.GONE);
			}else{
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info.isConnected()) {
					LogUtil.d("Connecting");
				} else {
					LogUtil.d("No Connecting");
				}
			}
		}else{
			// Passing true to enableNetwork disables the other networks, which pushes the phone
			// onto the device access point.
			LogUtil.d("enableNetwork returned "+ m_wifiManager.enableNetwork(m_s32WlId, true));
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info.isConnected()) {
				LogUtil.d("Connecting");
			} else {
				LogUtil.d("No Connecting");
			}
		}
		// The timer starts whatever the outcome above, so an attempt that never connects still
		// ends as a failure after about 60 seconds.
		new ThreadTime().start();
	}
	
	@Override
	protected void onDestroy() {
		// Receivers, ThreadTime, pending timer tasks and the NetCore handle are all released here,
		// since each would otherwise outlive the screen.
		if(m_networkReceiver != null){
			unregisterReceiver(m_networkReceiver);
		}
		if(m_receiverWifi != null){
			unregisterReceiver(m_receiverWifi);
		}
		m_bIsOpenThreadTime = false;
		if(m_timer != null){
			m_timer.cancel();
		}
		if(m_64NetManage != 0L){
			NetCore.NMStopRun(m_64NetManage);
			NetCore.NMCloseHandle(m_64NetManage);
			m_64NetManage = 0L;
		}
		super.onDestroy();
	}
	
	/**
	 * WIFI广播接收类
	 */
	class WifiReceiver extends BroadcastReceiver {
		/**
		 * Stops rescanning after the device SSID appears once; m_bIsHadHost is never cleared
		 * afterwards.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			List<ScanResult> scanResults = m_wifiManager.getScanResults();
			for(int i = 0; i < scanResults.size(); i++){
				// Scan results normally hold the bare SSID, but the quoted form is checked as
				// well.
				String scanSSID = scanResults.get(i).SSID.trim();
				if(HOST_WIFI_SSID.equalsIgnoreCase(scanSSID) || HOST_WIFI_SSID2.equalsIgnoreCase(scanSSID)){
					m_bIsHadHost = true;
					break;
				}
			}
			if(!m_bIsHadHost){
				m_wifiManager.startScan();
			}
		}
	}

	/**
	 * 网络状态变化广播接收类
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		/**
		 * Reacts to Wi-Fi changes during a run: joining the device network schedules the login,
		 * and straying from it before success re-enables the device network.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State state = info.getState();
			WifiInfo currentInfo = m_wifiManager.getConnectionInfo();
			String currentSsid = currentInfo.getSSID().trim();
			if (state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.CONNECTED) {
				if(!TextUtils.isEmpty(currentSsid)){
					// The first connection to the device network schedules TaskChange three
					// seconds later; a cancelled Timer cannot be reused, so a new one is created
					// each time.
					if(currentSsid.equals(HOST_WIFI_SSID) || currentSsid.equals(HOST_WIFI_SSID2)){
						if(!m_bIsConnectHost){
							if(m_taskChange != null){
								m_taskChange.cancel();
							}
							m_taskChange = new TaskChange();
							if(m_timer != null){
								m_timer.cancel();
							}
							m_timer = new Timer();
							m_timer.schedule(m_taskChange, 3000);
							m_bIsConnectHost = true;
						}
					}else if(m_bIsConnectHost && m_bIsConfigSuccess){
						m_bIsConnectHost = false;
						if(m_timer != null){
							m_timer.cancel();
						}
					}else if(m_bIsOpenThreadTime && !m_bIsConfigSuccess){
						// The phone is on some other network before success, so the device network
						// is added if needed and enabled again.
						m_bIsConnectHost = false;
						// The device network is added again only if the earlier add failed.
						if(m_s32WlId < 0){
							m_s32WlId = wifiConnectHost();
						}
						LogUtil.d("enableNetwork returned "+ m_wifiManager.enableNetwork(m_s32WlId, true));
					}
				}
			} else if (state == NetworkInfo.State.DISCONNECTED || state == NetworkInfo.State.DISCONNECTING) {
				LogUtil.d("State.DISCONNECTED"+" SSID:"+currentInfo.getSSID());
				// The device SSID can still be reported while disconnecting; the first five such
				// broadcasts are only counted, and later ones schedule a check ten seconds later.
				if (currentSsid.equals(HOST_WIFI_SSID) || currentSsid.equals(HOST_WIFI_SSID2)) {
					if (m_s32NetworkReceiverNum >= 5) {
						CheckTaskChange checkTaskChange = new CheckTaskChange();
						if (m_timer != null) {
							m_timer.cancel();
						}
						m_timer = new Timer();
						m_timer.schedule(checkTaskChange, 10000);
					} else {
						m_s32NetworkReceiverNum++;
					}
				}
			}else{
				LogUtil.d("State = "+state);
			}
		}
	}
	
	/**
	 * 处理连接设备的线程类
	 */
	class TaskChange extends TimerTask{
		/**
		 * Runs on the Timer thread; if the phone is still on the device network it opens the
		 * NetCore session, otherwise it retries the Wi-Fi switch.
		 */
		@Override
		public void run() {
			String currentSsid = m_wifiManager.getConnectionInfo().getSSID().trim();
			if(!TextUtils.isEmpty(currentSsid) && (currentSsid.equals(HOST_WIFI_SSID) || currentSsid.equals(HOST_WIFI_SSID2))){
				// Address, port and login for the device session are fixed values in this code.
				StructNetInfo s32StructNetInfo = new StructNetInfo();
				s32StructNetInfo.setName("");
				s32StructNetInfo.setDomain("192.168.169.1");
				s32StructNetInfo.setPort(18034);
				s32StructNetInfo.setCh(0);
				s32StructNetInfo.setId("admin");
				s32StructNetInfo.setPsw("12345");
				s32StructNetInfo.setType(0);
				// Closes a handle left from an earlier run before opening a new one.
				if(m_64NetManage != 0L){
					NetCore.NMCloseHandle(m_64NetManage);
				}
				m_64NetManage = NetCore.NMOpenHandle(0);
				NetCore.NMSetCallBack(m_64NetManage, MaApConfigFishEye265Activity.this);
				try {
					ByteArrayOutputStream netInfoByteArrayOutputStream = s32StructNetInfo.getByteArrayOutputStream();
					NetCore.NMSetNetInfo(m_64NetManage, netInfoByteArrayOutputStream.toByteArray(), netInfoByteArrayOutputStream.size());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The session starts only after the callback and network info are set; the login
				// reply then arrives in NMCallBack as CMD_REQ_LOGIN.
				NetCore.NMStartRun(m_64NetManage);
				NetCore.NMLogin(m_64NetManage);
			}else{
				// Clearing the flag lets NetworkReceiver schedule a new TaskChange once the device
				// network is joined again.
				m_bIsConnectHost = false;
				m_s32WlId = wifiConnectHost();
				LogUtil.d("enableNetwork returned "+ m_wifiManager.enableNetwork(m_s32WlId, true));
			}
		}
	}
	
	/**
	 * 检查是否有连接上
	 */
	class CheckTaskChange extends TimerTask{
		/**
		 * Ten seconds after repeated disconnects, checks whether the phone ended up on the device
		 * network without a login being scheduled, and if so schedules TaskChange one second
		 * later.
		 */
		@Override
		public void run() {
			LogUtil.d("CheckTaskChange");
			String currentSsid = m_wifiManager.getConnectionInfo().getSSID().trim();
			if ((currentSsid.equals(HOST_WIFI_SSID) || currentSsid.equals(HOST_WIFI_SSID2)) && !m_bIsConnectHost) {
				if (m_taskChange != null) {
					m_taskChange.cancel();
				}
				m_taskChange = new TaskChange();
				if (m_timer != null) {
					m_timer.cancel();
				}
				m_timer = new Timer();
				m_timer.schedule(m_taskChange, 1000);
				m_bIsConnectHost = true;
			}
		}
	}
	
	/**
	 * 进行连接防区外
	 */
	private int wifiConnectHost(){
		// Builds a WPA2 pre-shared-key profile for the device access point, with the SSID and key
		// in the quoted form WifiConfiguration expects, and returns the new network id or -1; each
		// call adds another entry.
		WifiConfiguration hostWifiConfig = new WifiConfiguration();
		hostWifiConfig.SSID = HOST_WIFI_SSID2;
		hostWifiConfig.preSharedKey = "\"wf012345\"";
		// Marking the SSID hidden lets the phone join it even when it is missing from scan
		// results.
		hostWifiConfig.hiddenSSID = true;
		hostWifiConfig.status = WifiConfiguration.Status.ENABLED;
		hostWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		hostWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		hostWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		hostWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		hostWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		hostWifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return m_wifiManager.addNetwork(hostWifiConfig);
	}
}
