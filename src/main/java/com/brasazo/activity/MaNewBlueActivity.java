/*
 * Scans for Bluetooth LE devices and lists only those whose names start with one of five prefixes.
 * The add button connects to the selected entry, and the name prefix picks one of three paths:
 * BLEManager, a BlufiClient, or BlueMeianConnectUtil. Each path opens MaNewBlueConfigWifiActivity
 * once the link is ready. Wi-Fi credentials come back in a CONNECT_WIFI broadcast and are
 * forwarded to the device over the same path. Results go out as SUCCESS broadcasts carrying an
 * IT_IS_ONLINE code. m_devType, m_arrayList, m_selPosition and m_BlufiClient are shared by the
 * scan, connect and callback code.
 */
package com.brasazo.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterNewBlue;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BlueMeianConnectUtil;
import com.util.BroadcastReceiverUtil;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.zwcode.blelibrary.BLEManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaNewBlueActivity extends MaBaseActivity implements PermissionInterface {
	/**
	 * A non-null value means a scan is running: startScanning starts one only while this is null,
	 * and stopScanning stops the scan and clears it.
	 */
	private ScanCallback m_scanCallback;
	private Context m_context;
	private ListView m_listView;
	/**当前适配器选中位置*/
	private int m_selPosition;
	private AdapterNewBlue m_adapterBlue;
	/**
	 * The adapter wraps this same list, so adding to or clearing it followed by
	 * notifyDataSetChanged updates the screen; m_selPosition indexes into it.
	 */
	private List<BluetoothDevice>  m_arrayList = new ArrayList<>();
	/**
	 * Set to true only after a Blufi configure post reports status 0; until then onError sends no
	 * broadcast.
	 */
	private boolean m_isConfigure = false;
	/**
	 * Blocks a second connect from the add button. ConnectBlue sets it, and onResume and
	 * onGattPrepared clear it.
	 */
	private boolean m_isConning;
	/**
	 * One of BLUE_TYPE_RUISHI, BLUE_TYPE_LEXIN, BLUE_TYPE_LOWER or BLUE_TYPE_SYSTEM, chosen from
	 * the name prefix in ConnectBlue. It decides how the CONNECT_WIFI receiver sends credentials
	 * and whether stopScanning closes the Blufi client.
	 */
	private String m_devType;
	private BlueMeianConnectUtil m_blueMeianConnectUtil;
	private BluetoothAdapter m_bluetoothAdapter;
	private BluetoothLeScanner m_bluetoothLeScanner;
	private BlufiClient m_BlufiClient;
	/**
	 * Collects SSIDs from Blufi scan results and is sent as IT_HMDATA; in this class it is only
	 * added to, so results from later scans are appended after earlier ones.
	 */
	private ArrayList m_listWifi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_blue);
		m_context = this;
		setTitle(R.string.config_ruishi_set_wifi_detect_device);
		ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
		ViewUtil.setViewListener(this,R.id.tv_add_dev,m_onClickListener);
		setBackButton();
		Init();
		m_listView = (ListView) findViewById(R.id.lv_blue);
		m_listWifi = new ArrayList();
		m_adapterBlue = new AdapterNewBlue(m_context, m_arrayList);
		m_listView.setAdapter(m_adapterBlue);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative position falls back to the first entry, so m_arrayList.get below gets
				// a valid index when the list has items.
				if (position >= 0) {
					m_selPosition = position;
				} else {
					m_selPosition = 0;
				}
				m_adapterBlue.setSelect(m_selPosition);
				// Any earlier client is closed first, so only one BlufiClient, bound to the tapped
				// device, exists at a time; tapping does not connect, ConnectBlue does.
				if (m_BlufiClient != null) {
					m_BlufiClient.close();
					m_BlufiClient = null;
				}
				m_BlufiClient = new BlufiClient(m_context, m_arrayList.get(m_selPosition));
				m_BlufiClient.setGattCallback(new GattCallback());
				m_BlufiClient.setBlufiCallback(new LexinBlueCallback());
				// Each GATT write waits up to 5000 ms.
				m_BlufiClient.setGattWriteTimeout(5000);
				m_adapterBlue.notifyDataSetChanged();
			}

		});
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		m_bluetoothLeScanner = m_bluetoothAdapter.getBluetoothLeScanner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_isConning = false;
		if (!BLEManager.getInstance(this).isOpenBle()) {
			BLEManager.getInstance(this).openBLE(null);
		}
		registerReceiver();
		startScanning();
	}
	private void Init(){
		// BLEManager is initialised and its callbacks set up before the listener is attached, so a
		// later connectBle reports to m_CallBackListener.
		BLEManager.getInstance(this).init();
		BLEManager.getInstance(this).initCallback();
		BLEManager.getInstance(this).setListener(m_CallBackListener);
	}
	private void registerReceiver() {
		// Only the CONNECT_WIFI action is registered; m_receiveBroadCast handles it.
		String[] broadArray = new String[]{"CONNECT_WIFI"};
		BroadcastReceiverUtil.initBroadcastReceiver(m_context, broadArray, m_receiveBroadCast);
	}
	private void startScanning() {
		m_arrayList.clear();
		// The list fills afresh, so no old position is kept: the selection starts as on a new screen.
		m_selPosition = 0;
		m_adapterBlue.setSelect(-1);
		m_adapterBlue.notifyDataSetChanged();
		// The callback is created and the scan started only when no scan is running; later calls
		// clear the list but start no new scan while m_scanCallback is set. stopScanning clears it,
		// so the next call scans again.
		if (m_scanCallback == null) {
			m_scanCallback = new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
					BluetoothDevice device = result.getDevice();

					LogUtil.e("startScanning() blue name: " + device.getName());
					checkSelfPermission();
					if (device.getName() != null) {
						if (device.getName().startsWith("ZWBLE")) {
							if (!m_arrayList.contains(device)) {
								m_arrayList.add(device);
							}
						} else if (device.getName().startsWith("FuBLE-")) {
							if (!m_arrayList.contains(device)) {
								m_arrayList.add(device);
							}
						} else if (device.getName().startsWith("HA-")) {
							if (!m_arrayList.contains(device)) {
								m_arrayList.add(device);
							}
						} else if (device.getName().startsWith("MeainNvr-")) {
							if (!m_arrayList.contains(device)) {
								m_arrayList.add(device);
							}
						} else if(device.getName().startsWith("MABLE-")){
							if (!m_arrayList.contains(device)){
								m_arrayList.add(device);
							}
						}
						m_adapterBlue.notifyDataSetChanged();
					}

				}

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					super.onBatchScanResults(results);
				}

				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
				}
			};
				// With a null filter list every advertisement is delivered, and the name filtering
				// above does the selection; low-latency mode gives the fastest discovery.
				ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
				checkSelfPermission();
				m_bluetoothLeScanner.startScan(null, settings, m_scanCallback);
		}
	}
	private void stopScanning() {
		if (m_bluetoothLeScanner != null) {
			checkSelfPermission();
			m_bluetoothLeScanner.stopScan(m_scanCallback);
			m_scanCallback = null;
		}
		// The Blufi connection is closed only for BLUE_TYPE_LEXIN; other device types keep their
		// connection here. A closed client can't connect again, so it is dropped and ConnectBlue
		// builds a new one.
		if (m_devType != null){
			if (m_BlufiClient != null){
				if (m_devType.equals("BLUE_TYPE_LEXIN")){
					m_BlufiClient.requestCloseConnection();
					m_BlufiClient.close();
					m_BlufiClient = null;
				}
			}
		}
	}
	private void ConnectBlue(){
		// Scanning stops before connecting; for a LEXIN device already connected this also closes
		// its Blufi client, which is then rebuilt below.
		stopScanning();
		m_isConning = true;
		if (!m_arrayList.isEmpty()){
			// The entry comes from m_selPosition, which is 0 when nothing was tapped, so the first
			// listed device is used by default.
			BluetoothDevice device = m_arrayList.get(m_selPosition);
			checkSelfPermission();
			if (device.getName().startsWith("ZWBLE")){
				m_devType = "BLUE_TYPE_RUISHI";
				// The connect result arrives in m_CallBackListener.onConnectSuccess, which opens
				// the config screen.
				BLEManager.getInstance(this).connectBle(device.getAddress());
			}else if (device.getName().startsWith("FuBLE-")){
				// For FuBLE- devices this uses the client built when the list item was tapped; with
				// no item tapped, or once stopScanning has closed it, it is built here the same way,
				// for the selected entry.
				if (m_BlufiClient == null){
					m_BlufiClient = new BlufiClient(m_context, device);
					m_BlufiClient.setGattCallback(new GattCallback());
					m_BlufiClient.setBlufiCallback(new LexinBlueCallback());
					m_BlufiClient.setGattWriteTimeout(5000);
				}
				// Progress comes back through GattCallback and then
				// LexinBlueCallback.onGattPrepared, which opens the config screen.
				m_BlufiClient.connect();
				m_devType = "BLUE_TYPE_LEXIN";
			}else if (device.getName().startsWith("HA-")){
				m_devType = "BLUE_TYPE_LOWER";
				m_blueMeianConnectUtil = new BlueMeianConnectUtil(m_context,device);
				m_blueMeianConnectUtil.ConnectBlue();
				// Waits on a worker thread, checking every 100 ms, until getBlueStatus() returns 4;
				// only then is the config screen opened.
				new Thread(){
					@Override
					public void run() {
						while (m_blueMeianConnectUtil.getBlueStatus() != 4){
							SystemClock.sleep(100);
						}
						Intent intent = new Intent();
						intent.putExtra("IT_DEV_ID",device);
						intent.putExtra("IT_DEV_TYPE", m_devType);
						intent.setClass(m_context,MaNewBlueConfigWifiActivity.class);
						startActivity(intent);
						// Only HA- devices get a Wi-Fi scan request after the config screen opens;
						// the MeainNvr-/MABLE- branch below sends none.
						m_blueMeianConnectUtil.startWifiScanReq();
					}
				}.start();
			}else if (device.getName().startsWith("MeainNvr-") || device.getName().startsWith("MABLE-")){
				m_devType = "BLUE_TYPE_SYSTEM";
				// As in the HA- branch, a new BlueMeianConnectUtil is built on every connect, bound
				// to the selected device.
				m_blueMeianConnectUtil = new BlueMeianConnectUtil(m_context,device);
				m_blueMeianConnectUtil.ConnectBlue();
				new Thread(){
					@Override
					public void run() {
						while (m_blueMeianConnectUtil.getBlueStatus() != 4){
							SystemClock.sleep(100);
						}
						Intent intent = new Intent();
						intent.putExtra("IT_DEV_ID",device);
						intent.putExtra("IT_DEV_TYPE", m_devType);
						intent.setClass(m_context,MaNewBlueConfigWifiActivity.class);
						startActivity(intent);
					}
				}.start();
			}
		}else {
			// Reached when the scan found no matching device.
			ToastUtil.showTips(R.string.all_please_select_dev);
		}
	}
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent_jump = new Intent();
			switch (view.getId()) {
				case R.id.ib_left:
					// User type 9 returns to StNewMainActivity; every other type returns to
					// MaNewMainActivity.
					if (SharedPreferencesUtil.getUserType() == 9){
						intent_jump.setClass(m_context, StNewMainActivity.class);
					} else {
						intent_jump.setClass(m_context,MaNewMainActivity.class);
					}
					startActivity(intent_jump);
					break;
				case R.id.tv_add_dev:
					// The add button does nothing when the list is empty or a connect is already
					// under way.
					if (!m_arrayList.isEmpty()){
						if (m_isConning){
						}else {
							ConnectBlue();
						}
					}
					break;
				default:
					break;
			}
		}
	};
	/***蓝牙状态回调*/
	private BLEManager.OnBLEConnectListener m_CallBackListener = new BLEManager.OnBLEConnectListener() {
		@Override
		public void onConnectSuccess(String s) {
			Intent intent = new Intent();
			// The device is the one the library connected (its address), not a list entry: onResume
			// clears the list, so it may be empty when the connect succeeds.
			intent.putExtra("IT_DEV_ID",m_bluetoothAdapter.getRemoteDevice(s));
			intent.putExtra("IT_DEV_TYPE",m_devType);
			intent.setClass(m_context,MaNewBlueConfigWifiActivity.class);
			startActivity(intent);
		}

		@Override
		public void onConnectFailed(String s) {

		}

		@Override
		public void onRecvData(int what, int arg1, HashMap<String, Object> hashMap) {

		}

		@Override
		public void onLog(String s) {

		}

	};
	/**
	 * Handles the raw GATT link of the BlufiClient. When connected it raises the link priority and
	 * starts service discovery. A disconnect closes the GATT and finishes this screen. Any
	 * non-success status closes the GATT without finishing. Failed discovery or writes call
	 * disconnect, which comes back through onConnectionStateChange.
	 */
	private class GattCallback extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothDevice device = gatt.getDevice();
				checkSelfPermission();
				// Any FuBLE- device reaching this callback is marked LEXIN again, so the
				// CONNECT_WIFI receiver takes the Blufi path.
				if (device.getName().startsWith("FuBLE-")){
					m_devType = "BLUE_TYPE_LEXIN";
				}
				switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
						gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
						gatt.discoverServices();
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						gatt.close();
						finish();
						break;
					default:
						break;
				}
			} else {
				gatt.close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				checkSelfPermission();
				gatt.disconnect();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				checkSelfPermission();
				gatt.disconnect();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		}
	}
	private class LexinBlueCallback extends BlufiCallback {
		@Override
		public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic write, BluetoothGattCharacteristic notify) {
			checkSelfPermission();
			if (service == null) {
				gatt.disconnect();
				return;
			}
			if (write == null) {
				gatt.disconnect();
				return;
			}
			if (notify == null) {
				gatt.disconnect();
				return;
			}
			// requestMtu returns whether the request was started; only then is the device asked
			// for a Wi-Fi scan and the config screen opened. m_listWifi is sent as it stands at
			// that moment, and the scan results arrive later in a WIFI_LIST broadcast.
			boolean requestMtu = gatt.requestMtu(512);
			if (requestMtu){
				m_BlufiClient.requestDeviceWifiScan();
				BluetoothDevice device = gatt.getDevice();
				m_isConning = false;
				Intent intent = new Intent();
				intent.putExtra("IT_DEV_ID", device);
				intent.setClass(m_context,MaNewBlueConfigWifiActivity.class);
				intent.putExtra("IT_DEV_TYPE", m_devType);
				intent.putExtra("IT_HMDATA", m_listWifi);
				startActivity(intent);
			}
		}

		@Override
		public void onPostConfigureParams(BlufiClient client, int status) {
			// Status 0 is the only case handled: it records the configuration and broadcasts
			// SUCCESS with IT_IS_ONLINE set to -1.
			if (status == 0){
				m_isConfigure = true;
				Intent intent = new Intent();
				intent.setAction("SUCCESS");
				intent.putExtra("IT_IS_ONLINE",-1);
				sendBroadcast(intent);
			}
		}

		@Override
		public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
			if (status == STATUS_SUCCESS) {
				Intent intent = new Intent();
				intent.setAction("SUCCESS");
				// IT_IS_ONLINE is 0 when the device reports a station SSID and 6 when it reports
				// none; the connection close is then requested.
				if (response.getStaSSID() != null){
					intent.putExtra("IT_IS_ONLINE",0);
				}else {
					intent.putExtra("IT_IS_ONLINE",6);
				}
				sendBroadcast(intent);
				if (m_BlufiClient != null){
					m_BlufiClient.requestCloseConnection();
				}
			}
		}

		@Override
		public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
			// Null and empty SSIDs are skipped and duplicates are kept. The broadcast carries the
			// whole accumulated list, not just this batch.
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).getSsid() != null && !results.get(i).getSsid().isEmpty()){
					m_listWifi.add(results.get(i).getSsid());
				}
			}
			Intent intent = new Intent("WIFI_LIST");
			intent.putExtra("IT_HMDATA",m_listWifi);
			sendBroadcast(intent);
		}

		@Override
		public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
		}

		@Override
		public void onError(BlufiClient client, int errCode) {
			// Errors are forwarded only after a configure post has succeeded, with the error code
			// itself as IT_IS_ONLINE.
			if (m_isConfigure && errCode != STATUS_SUCCESS){
				Intent intent = new Intent();
				intent.setAction("SUCCESS");
				intent.putExtra("IT_IS_ONLINE",errCode);
				sendBroadcast(intent);
			}
		}

		@Override
		public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
		}

		@Override
		public void onNegotiateSecurityResult(BlufiClient client, int status) {
		}

		@Override
		public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
		}
	}
	/*** 蓝牙配网返回的值  */
	private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra IT_PUSH_ENABLE carries the SSID and IT_PUSH_PSW the password.
			// BLUE_TYPE_RUISHI matches no branch, so nothing is sent for it here.
			String action = intent.getAction();
			if ("CONNECT_WIFI".equals(action)) {
				if (m_devType.equals("BLUE_TYPE_LEXIN")) {
					String ssid = intent.getStringExtra("IT_PUSH_ENABLE");
					String psw = intent.getStringExtra("IT_PUSH_PSW");
					BlufiConfigureParams params = new BlufiConfigureParams();
					// Op mode 1 is set, and the SSID is passed as bytes from the platform default
					// charset. The result comes back in onPostConfigureParams.
					params.setOpMode(1);
					params.setStaSSIDBytes(ssid.getBytes());
					params.setStaPassword(psw);
					m_BlufiClient.configure(params);
				} else if (m_devType.equals("BLUE_TYPE_LOWER") || m_devType.equals("BLUE_TYPE_SYSTEM")) {
					String ssid = intent.getStringExtra("IT_PUSH_ENABLE");
					String psw = intent.getStringExtra("IT_PUSH_PSW");
					// For these types SUCCESS with IT_IS_ONLINE -1 goes out right after the
					// credentials are handed over, without waiting for an answer from the device.
					m_blueMeianConnectUtil.setWifiDate(ssid,psw);
					Intent mIntent =new Intent("SUCCESS");
					mIntent.putExtra("IT_IS_ONLINE",-1);
					sendBroadcast(mIntent);
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scan stops and any LEXIN client closes first. BLEManager then releases the selected
		// device, but only when m_selPosition is still inside the list, which onResume may have
		// emptied. Last, the receiver is unregistered.
		stopScanning();
		if (m_arrayList != null){
			if (m_arrayList.size() > m_selPosition){
				BLEManager.getInstance(m_context).onDestroy(m_arrayList.get(m_selPosition).getAddress(),null,null);
			}
		}
		if (m_receiveBroadCast != null){
			unregisterReceiver(m_receiveBroadCast);
		}
	}

	private void checkSelfPermission() {
		ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
	}

	@Override
	public int getPermissionsRequestCode() {
		// Fixed request code 10000 returned for this screen's permission request.
		return 10000;
	}
	@Override
	public String[] getPermissions() {
		// Location permissions plus the BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions, which
		// newer Android versions require for scanning and connecting.
		return new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.BLUETOOTH_SCAN,
		Manifest.permission.BLUETOOTH_CONNECT
		};
	}
	@Override
	public void requestPermissionsSuccess() {
	}

	@Override
	public void requestPermissionsFail() {
	}
}
