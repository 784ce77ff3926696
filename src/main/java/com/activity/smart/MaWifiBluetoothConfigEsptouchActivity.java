/*
 * Runs a phone-side setup screen that finds a nearby BLE device, connects to it over GATT, and
 * sends it JSON commands to join a Wi-Fi network or to scan for access points. Once permissions
 * are granted, a three-second LE scan fills two parallel lists of devices and names. The user
 * picks a device, the GATT callback discovers its services and records characteristic UUIDs by
 * their 16-bit short form, and writeData sends header-framed JSON to the 180b/2a2c characteristic.
 * Each finished write re-enables notifications on that characteristic. Replies arrive in
 * onCharacteristicChanged, which either chains further scan-result queries or sets m_finish to
 * show the success dialog.
 */
package com.activity.smart;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterBlueList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midelin.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeaderBlue;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements PermissionInterface so PermissionHelper can fetch the permission list and request
 * code from this activity and report the outcome back through requestPermissionsSuccess or
 * requestPermissionsFail.
 */
public class MaWifiBluetoothConfigEsptouchActivity extends MaBaseActivity implements PermissionInterface {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_bluetooth_config);
		setBackButton();
		m_context = this;

		m_listLocal = new ArrayList<ScanResult>();
		m_SsidArr = new ArrayList();
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_wifiManager.setWifiEnabled(true);
		// getSSID wraps a UTF-8 name in double quotes, so splitting on the quote gives ["", name]
		// and index 1 is the bare name. A value without quotes splits into one piece, and the SSID
		// field is then left blank.
		WifiInfo info = m_wifiManager.getConnectionInfo();
		// 获取当前连接WIFI的SSID
		if(info.getSSID().split("\"").length ==1){
			m_strSsid = "";
		}else {
			m_strSsid = info.getSSID().split("\"")[1];
		}
		m_tvSsid = (TextView) findViewById(R.id.tv_ssid);
		m_tvSsid.setOnClickListener(m_onclickLister);
		m_tvSsid.setText(m_strSsid);

		// 密码
		m_edtPwd = (EditText) findViewById(R.id.et_psw);

		m_tvBlueName=(TextView)findViewById(R.id.tv_bluetooth);
		m_tvBlueName.setOnClickListener(m_onclickLister);
		m_loadingDialog = new LoadingDialog(this);
		m_Btnconfig = (Button)findViewById(R.id.btn_start_config);
		m_Btnconfig.setOnClickListener(m_onclickLister);
		m_cbShowPsw = (CheckBox)findViewById(R.id.cb_showPsw);
		m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					// The visible-password variation shows the typed characters. The other branch
					// adds the password variation back to TYPE_CLASS_TEXT so the characters are
					// masked again.
					m_edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					m_edtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});


		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// m_Bluelist and m_BlueName are kept in step: entry i of the names is the name of device
		// i. The item click in showBlueName relies on this to map a row back to a device.
		m_Bluelist = new ArrayList<BluetoothDevice>();
		m_BlueName = new ArrayList();

		m_permissionHelper = new PermissionHelper(this, this);
		// When every permission is granted, the helper calls requestPermissionsSuccess, which
		// starts the first BLE scan.
		m_permissionHelper.requestPermissions();
		
		// The adapter is created here so ScanCallback can notify it before any dialog is open.
		// showBlueName and showWifiName later replace this field with an adapter over their own
		// list.
		m_adapterDialogList = new AdapterBlueList(m_context,m_BlueName);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restores the label to the first device found, if the scan has already listed any.
		if (m_BlueName.size()>0){
			m_tvBlueName.setText(m_BlueName.get(0).toString());

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// disconnect drops the link and close releases the GATT client, so no callback reaches
		// this activity after it is gone.
		if (m_BluetoothGatt!=null){
			//取消连接
			checkSelfPermission();
			m_BluetoothGatt.disconnect();
			m_BluetoothGatt.close();

		}
	}

	/**
	 * Runs on the UI thread: GATT callbacks post it there.
	 */
	private void showingConnectInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.smartconfig_esptouch_success);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the success dialog also closes the setup screen.
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	private WifiManager m_wifiManager;
	private String m_strSsid;
	private String m_strPwd;
	private TextView m_tvSsid;
	private EditText m_edtPwd;
	private CheckBox m_cbShowPsw;
	private Button m_Btnconfig;
	private Context m_context;
	private LoadingDialog m_loadingDialog;
	private List<ScanResult> m_listLocal;
	private LocationManager m_locationManager;
	private ArrayList<BluetoothDevice> m_Bluelist;
	private TextView m_tvBlueName;
	/**
	 * Raw list of device names, parallel to m_Bluelist and filled only by ScanCallback.
	 */
	private ArrayList m_BlueName;
	/**
	 * SSIDs reported by the BLE device, not by the phone's own scan. Entries are added on the main
	 * thread and are never duplicated.
	 */
	private ArrayList m_SsidArr;
	/**
	 * Named device with the strongest RSSI seen during the scan.
	 */
	private BluetoothDevice m_Bludevice;
	/**
	 * Reset to -255 before each scan, so any real reading is larger than it.
	 */
	private int m_BleRssi;
	/**
	 * Holds one of the STATUE_ values below and is updated by the GATT callback.
	 */
	private int m_BleStatue;
	private BluetoothAdapter m_bluetoothAdapter;
	/**
	 * True from startLeScan until the timer thread or a list pick stops the scan. The refresh
	 * button is ignored while it is set.
	 */
	private boolean m_isScanLe;
	private AdapterBlueList m_adapterDialogList;
	/** 搜索BLE终端 */
	private static final long SCAN_TIME = 3000;

	/**
	 * Set when the device confirms the Wi-Fi setting or reports status 2. It is checked after
	 * every notification.
	 */
	private boolean m_finish;
	/**
	 * True while the device dialog is open, cleared when a row is picked.
	 */
	private boolean m_showing;
	// Types of BLE status
	private final int STATUE_NULL           = 0x00;
	private final int STATUE_DSICONNECT     = 0x01;
	private final int STATUE_SCANING        = 0x02;
	private final int STATUE_CONNECTING     = 0x03;
	private final int STATUE_CONNECTED      = 0x04;

	// 扫描到设备时回调
	private BluetoothAdapter.LeScanCallback ScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Devices that advertise no name are neither listed nor considered for m_Bludevice.
			checkSelfPermission();
			if (device.getName() != null) {
				// The first named device becomes the current best, with its RSSI.
				if (m_Bludevice == null) {
					// 设置地址
					m_Bludevice = device;
					m_BleRssi = rssi;
				} else {
					// 如果曾设置过地址，判断新的信号强度是否大于之前的，选取大的值
					if (!device.getName().equals(m_Bludevice.getName())){

						// A device with a different name replaces the best only if its signal is
						// stronger. A repeat of the same name only raises the stored RSSI.
						// Example: A at -70, then B at -60, makes B best; B again at -50 keeps B
						// and stores -50.
						if (m_BleRssi < rssi) {
							m_Bludevice = device;
							m_BleRssi = rssi;
						}
					}else {
						if (m_BleRssi < rssi) {
							m_BleRssi = rssi;
						}
					}
				}
				// BluetoothDevice equality compares hardware addresses, so a device reported many
				// times during the scan is listed once.
				if (!m_Bluelist.contains(device)){
					m_Bluelist.add(device);
					m_BlueName.add(device.getName());
					m_adapterDialogList.notifyDataSetChanged();
				}
			}

			// While the scan runs, the label shows the first name found.
			if (m_BlueName.size()>0 && m_isScanLe) {
				m_tvBlueName.setText(m_BlueName.get(0).toString());
			}

		}
	};
	/** BLE 连接 */
	private BluetoothGatt m_BluetoothGatt;


	View.OnClickListener m_onclickLister = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.tv_bluetooth) {

				// Only shows a tip when Wi-Fi is off. The device dialog opens either way.
				reqPerssionWifi();
				showBlueName();


			}else if (id == R.id.btn_start_config) {
				reqSetWifiInfo();
			} else if (id == R.id.tv_ssid) {
				// The SSID list is cleared, and the device is asked to scan. Results arrive later
				// as notifications and are added to m_SsidArr, which the dialog opened next is
				// bound to.
				m_SsidArr.clear();
				startWifiScanReq();
				m_adapterDialogList.notifyDataSetChanged();
				showWifiName();
			}
		}
	};
	/**
	 * Reply command names, matched against the "cmd" field of each notification in
	 * onCharacteristicChanged.
	 */
	private String m_resqBlueWifi="setWifiConfigResp";
	private String m_resqNetwork="getNetworkStatusResp";
	private String m_startWifi="startWifiScanResp";
	private String m_queryWifi="queryWifiScanResultResp";
	private Dialog m_dialog;
	private PermissionHelper m_permissionHelper;
	/**
	 * Last "total" reported by a queryWifiScanResultResp.
	 */
	private int m_strTotal;


	private void reqPerssion() {
		//定位开关

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (!m_locationManager.isLocationEnabled()){
				//GPS开关未打开跳去设置界面
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			}
		}else {
			ToastUtil.showTips(R.string.dialog_open_gps);
		}

		//蓝牙开关
		if (m_bluetoothAdapter!=null && !m_bluetoothAdapter.isEnabled()){
			return;
		}
		checkSelfPermission();
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(intent, 0);
	}
	private void reqPerssionWifi() {

		//WIFI开关
		if (!m_wifiManager.isWifiEnabled()){
			// Only a toast; the method never turns Wi-Fi on.
			ToastUtil.showTips(R.string.config_bluetooth_tip_search);
		}

	}

	/** 扫描BLE设备 */
	private void scanLeDevice() {

		final BluetoothManager bluetoothManager;
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Kept in a field because the scan timer, the list click and ConnectBlueDevice all stop
		// the scan through it.
		m_bluetoothAdapter = bluetoothManager.getAdapter();

		// Prepare for BLE scanning
		m_BleRssi = -255;
		// Clearing both lists together keeps their indexes aligned for the new scan.
		m_Bluelist.clear();
		m_BlueName.clear();
		checkSelfPermission();
		// Make sure the m_BluetoothGatt is closed before connect a new device
		if (m_BluetoothGatt != null) {
			// A previous GATT client is released before a new scan, so two connections never share
			// the callback.
			m_BluetoothGatt.close();
		}

		m_bluetoothAdapter.startLeScan(ScanCallback);
		m_isScanLe = true;
		m_tvBlueName.setText(R.string.config_bluetooth_tip_search);
		// The scan is bounded by sleeping SCAN_TIME (3000 ms) on a worker thread and then stopping
		// it. The flag is cleared only after the stop, so a refresh cannot start a second scan
		// before then.
		new Thread(){
			@Override
			public void run() {
				try {
					checkSelfPermission();
					Thread.sleep(SCAN_TIME);
					m_bluetoothAdapter.stopLeScan(ScanCallback);
					m_isScanLe = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
	
	public void showBlueName() {
		m_showing = true;
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_bluetooth_list, null);
		// Replacing the field means ScanCallback's notifyDataSetChanged refreshes this dialog's
		// list while the scan is still running.
		m_adapterDialogList = new AdapterBlueList(m_context,m_BlueName);

		Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);

		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		ImageView refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A refresh is ignored during a running scan. Otherwise it clears the names and
				// starts a new three-second scan.
				if (!m_isScanLe){
					m_BlueName.clear();
					m_adapterDialogList.notifyDataSetChanged();
					scanLeDevice();
				}

			}
		});
		listView.setAdapter(m_adapterDialogList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checkSelfPermission();
				// The scan is stopped before connecting, and the flag is cleared so the refresh
				// button works again.
				if (m_isScanLe) {
					m_isScanLe = false;
					m_bluetoothAdapter.stopLeScan(ScanCallback);
				}
				// The same position indexes both the name list and the device list, which stay
				// parallel.
				m_tvBlueName.setText(m_BlueName.get(position).toString());
				ConnectBlueDevice(m_Bluelist.get(position));
				m_showing = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(dialog, view);
	}
	/**
	 * Framed setWifiConfigReq built by setWifiDate and sent by reqSetWifiInfo.
	 */
	private byte[] m_sendData;
	private void startWifiScanReq(){
		try {
			// Frame layout: the bytes serialized by a StructHeaderBlue whose data size is the
			// payload length, followed by the JSON bytes. Here the payload
			// {"cmd":"startWifiScanReq"} is 26 bytes, so data_size is 26 and senddata is the
			// header length plus 26.
			JSONObject jobj = new JSONObject();
			jobj.put("cmd", "startWifiScanReq");
			String string = jobj.toString();
			byte[] sendBuffer = string.getBytes();
			StructHeaderBlue struct = new StructHeaderBlue();
			short length = (short) (sendBuffer.length);
			struct.setData_size(length);
			byte[] array = struct.getByteArrayOutputStream().toByteArray();
			byte[] senddata = new byte[sendBuffer.length + array.length];
			System.arraycopy(array, 0, senddata, 0, array.length);
			System.arraycopy(sendBuffer, 0, senddata, array.length, sendBuffer.length);

			// The write goes to characteristic 2a2c of service 180b. Both are null until services
			// have been discovered.
			if (write_UUID_service_180b!=null||write_UUID_chara_2a2c!=null){
				writeData(write_UUID_service_180b,write_UUID_chara_2a2c,senddata);
			}else {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void reqSetCode(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Thread.sleep(2000);
					JSONObject jobj = new JSONObject();
					jobj.put("cmd", "setBleDevParaReq");
					jobj.put("authIp0", "192.168.10.117");
					jobj.put("authPort0", 7886);
					jobj.put("authIp1", "192.168.10.117");
					jobj.put("authPort1", 7885);
					jobj.put("authIp2", "192.168.10.117");
					jobj.put("authPort2", 7884);
					jobj.put("Code", "ma123456");
					String string = jobj.toString();
					byte[] sendBuffer = string.getBytes();
					StructHeaderBlue struct = new StructHeaderBlue();
					short length = (short) (sendBuffer.length);
					struct.setData_size(length);
					byte[] array = struct.getByteArrayOutputStream().toByteArray();
					byte[] senddata = new byte[sendBuffer.length + array.length];
					System.arraycopy(array, 0, senddata, 0, array.length);
					System.arraycopy(sendBuffer, 0, senddata, array.length, sendBuffer.length);

					if (write_UUID_service_180b==null&&write_UUID_chara_2a2c==null){
						return;
					}else {
						writeData(write_UUID_service_180b,write_UUID_chara_2a2c,senddata);
					}

				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}).start();
	}

	private void queryWifiScanResultReq(){

		// Runs on its own thread so it can pause 500 ms after the write. Each call asks the device
		// for one scan entry, and it is called again from onCharacteristicChanged for the next
		// index.
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("cmd", "queryWifiScanResultReq");
					String string = jobj.toString();
					byte[] sendBuffer = string.getBytes();
					StructHeaderBlue struct = new StructHeaderBlue();
					short length = (short) (sendBuffer.length);
					struct.setData_size(length);
					byte[] array = struct.getByteArrayOutputStream().toByteArray();
					byte[] senddata = new byte[sendBuffer.length + array.length];
					System.arraycopy(array, 0, senddata, 0, array.length);
					System.arraycopy(sendBuffer, 0, senddata, array.length, sendBuffer.length);

					if (write_UUID_service_180b!=null||write_UUID_chara_2a2c!=null){
						writeData(write_UUID_service_180b,write_UUID_chara_2a2c,senddata);
					}

					Thread.sleep(500);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();



	}

	public void showWifiName() {
		checkSelfPermission();
		// The field is pointed at an adapter over m_SsidArr, so handler message 100 refreshes this
		// dialog as the device reports SSIDs.
		m_adapterDialogList = new AdapterBlueList(m_context,m_SsidArr);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bluetooth_list,null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.all_wifi_list);
		ImageView refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		listView.setAdapter(m_adapterDialogList);
		builder.setView(view);
		Dialog dialog = builder.create();
		m_listLocal = m_wifiManager.getScanResults();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen SSID goes into the label, which reqSetWifiInfo reads when the user
				// starts the configuration.
				m_tvSsid.setText(m_SsidArr.get(position).toString());
				dialog.dismiss();
			}
		});
		dialog.show();
		// Refresh asks the device to scan again without clearing the list. Repeated SSIDs are
		// filtered when they are added.
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startWifiScanReq();


			}
		});
		
		// A 300 dp square centered on screen. It is applied after show(), once the dialog window
		// exists.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewUtil.dp2px(300);
		params.height = ViewUtil.dp2px(300);
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
	}
	private void ConnectBlueDevice(final BluetoothDevice device) {
		new Thread() {
			@Override
			public void run() {
				checkSelfPermission();
				// autoConnect is true, and transport 0 is TRANSPORT_AUTO. All events go to
				// m_ConnectCallback.
				m_BluetoothGatt =  device.connectGatt(MaWifiBluetoothConfigEsptouchActivity.this,
						true, m_ConnectCallback, 0);
				try {
					// Waits SCAN_TIME + 1000 = 4000 ms, then stops the LE scan again in case it is
					// still running.
					Thread.sleep(SCAN_TIME+1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_bluetoothAdapter.stopLeScan(ScanCallback);
			}

		}.start();

	}

	public void refreshDeviceCache() {
		new Thread() {
			@Override
			public void run() {
				if (m_BluetoothGatt != null) {
					try {
						BluetoothGatt gatt = m_BluetoothGatt;
						// 通过反射调用隐藏的refresh方法清除GATT缓存
						Method method = gatt.getClass().getMethod("refresh");
						if (method != null) {
							method.invoke(gatt);
						}
						Thread.sleep(5000);
					} catch (Exception e) {
						LogUtil.e("An exception occured while refreshing device");
					}
				}
			}
		}.start();
	}

	private final BluetoothGattCallback m_ConnectCallback = new BluetoothGattCallback() {
		@Override
		// BLE连接状态监听
		public void onConnectionStateChange(BluetoothGatt mBlueGatt, int status, int newState) {
			super.onConnectionStateChange(mBlueGatt, status, newState);
			checkSelfPermission();
			// A successful connect starts service discovery. Any non-success status closes the
			// client and marks the link as disconnected.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				//Connected to GATT server
				if (newState == BluetoothGatt.STATE_CONNECTED) {
					ToastUtil.showTips(R.string.config_bluetooth_connect_success);
					mBlueGatt.discoverServices();
					m_BleStatue = STATUE_CONNECTING;
				}
			} else {
				m_BluetoothGatt.close();
				ToastUtil.showTips(R.string.real_connect_fail);
				m_BleStatue = STATUE_DSICONNECT;
			}
		}

	
		// 当BLE蓝牙服务发现的时回调
		public void onServicesDiscovered(final BluetoothGatt  gatt, int status) {
			super.onServicesDiscovered(gatt, status);

			checkSelfPermission();

			// Marked connected as soon as discovery reports, whatever the status value.
			m_BleStatue =  STATUE_CONNECTED;
			// The UUID scan is posted to the UI thread. requestMtu below is issued right away and
			// does not wait for it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//发现服务，在这里你可以使用从GATT中UUID字段上，你可以知道设备的某些功能。
					// This will get all the supported GATT services the BLE peripheral supports.

					//使用gatt.getServices()这个方法能够获取所有BLE终端支持的服务

					List<BluetoothGattService> gattServices = gatt.getServices();

					// In the canonical form, e.g. 0000180b-0000-1000-8000-00805f9b34fb, characters
					// 4 to 8 are the 16-bit short id "180b". Services and characteristics are
					// matched by that id.
					for (BluetoothGattService gattService : gattServices) {
						//service 1800 device name 2a00  appearance 2a01
						String str_service = gattService.getUuid().toString().substring(4, 8);

						if (("1800").equals(str_service)) {
							read_UUID_service_1800 = gattService.getUuid();

							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
							for (BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics) {
								String str_Characteristic = gattCharacteristic.getUuid().toString().substring(4, 8);
								if ("2a00".equals(str_Characteristic)) {
									read_UUID_chara_DeviceName_2a00 = gattCharacteristic.getUuid();
								} else if ("2a01".equals(str_Characteristic)) {
									read_UUID_chara_Appearance_2a01 = gattCharacteristic.getUuid();
								} else {
									LogUtil.d("str_Characteristic:" + str_Characteristic);
								}
							}
						} else if ("1801".equals(str_service)) {
							indicate_UUID_service_1801 = gattService.getUuid();

							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
							for (BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics) {
								String str_Characteristic = gattCharacteristic.getUuid().toString().substring(4, 8);
								if ("2a05".equals(str_Characteristic)) {
									indicate_UUID_chara_2a05 = gattCharacteristic.getUuid();
								} else if ("2b29".equals(str_Characteristic)) {
									indicate_UUID_chara_2b29 = gattCharacteristic.getUuid();
								} else if ("2b2a".equals(str_Characteristic)) {
									indicate_UUID_chara_2b2a = gattCharacteristic.getUuid();
								} else {
									LogUtil.d("str_Characteristic:" + str_Characteristic);
								}
							}

						} else if ("180b".equals(str_service)) {
							// Service 180b and its characteristic 2a2c are the targets for every
							// write and for notifications. The other ids found are only stored or
							// logged.
							write_UUID_service_180b = gattService.getUuid();

							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
							for (BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics) {
								String str_Characteristic = gattCharacteristic.getUuid().toString().substring(4, 8);
								if ("2a2d".equals(str_Characteristic)) {
									write_UUID_chara_2a2d = gattCharacteristic.getUuid();
								} else if ("2a2e".equals(str_Characteristic)) {
									write_UUID_chara_2a2e = gattCharacteristic.getUuid();
								} else if ("2a2f".equals(str_Characteristic)) {
									write_UUID_chara_2a2f = gattCharacteristic.getUuid();
								} else if ("2a2c".equals(str_Characteristic)) {
									write_UUID_chara_2a2c = gattCharacteristic.getUuid();
								}
							}
						} else {
							LogUtil.d("str_service:"+str_service);
						}
					}
				}
			});
			// Asks for a 512-byte MTU, the same size writeData uses for splitting.
			gatt.requestMtu(ble_mtu);
		}

		@Override
		// BLE读取操作的回调
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		// BLE写数据操作的回调
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// After each completed write, notifications on 180b/2a2c are enabled again, so the
			// device's reply arrives through onCharacteristicChanged.
			setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
		}

		@Override
		// BLE中CCC更改后的数据回调
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);

			// Each notification carries a StructHeaderBlue header followed by JSON. The header is
			// read first, with ReverseDataInput wrapping the stream.
			byte[] array = characteristic.getValue();
			ByteArrayInputStream bis = new ByteArrayInputStream(array);
			ReverseDataInput input = new ReverseDataInput(new DataInputStream(bis));
			StructHeaderBlue area = new StructHeaderBlue();
			try {
				area.readObject(input);

				boolean isPM = false;

				byte[] tmag = area.getAu8Magic();
				StructHeaderBlue area1 = new  StructHeaderBlue();
				// isPM becomes true when any byte of the received magic equals the byte at the
				// same position in a freshly built header's magic.
				for (int i=0;i<tmag.length;i++){
					byte tt = tmag[i];
					if (tt==area1.getAu8Magic()[i]){
						isPM= true;

					}
				}
				String strJson="";
				// The first 8 bytes are skipped as header. The remaining bytes are decoded as UTF-8.
				if (array.length>8) {
					strJson = new String(array, 8, array.length-8, StandardCharsets.UTF_8);
				}
				LogUtil.e("strJson:"+strJson);
				if (isPM){
					// The JSON text is matched by its "cmd" field against the four reply names.
					JSONObject jobj = JSON.parseObject(strJson);
					// A setWifiConfigResp with error 0 closes the loading dialog and sets
					// m_finish.
					if ((jobj.getString("cmd").equals(m_resqBlueWifi))&&(jobj.getIntValue("error")==0)) {

						m_loadingDialog.cancel();
						LogUtil.d("setting wifi secuess");
						m_finish = true;
					}else if ((jobj.getString("cmd").equals(m_resqNetwork))&&(jobj.getIntValue("status")==2)){
						m_loadingDialog.cancel();
						LogUtil.d("check net connect ");
						m_finish = true;

					}else if ((jobj.getString("cmd").equals(m_startWifi))&&(jobj.getIntValue("error")==0)){
						//开始扫描WIFI
						queryWifiScanResultReq();

					}else if ((jobj.getString("cmd").equals(m_queryWifi))){
						// Each reply carries one access point at "index" out of "total". The next
						// index is requested while index < total-1. Example: with total 3, index 0
						// and 1 each trigger a query, and index 2 ends the chain.
						int total = jobj.getIntValue("total");
						int result = jobj.getIntValue("result");
						m_strTotal = total;
						int index = jobj.getIntValue("index");
						if (jobj.containsKey("ap")&&total!=-1) {

							String strAP = jobj.getJSONObject("ap").getString("ssid");
							// SSIDs are de-duplicated. The list update and message 100 both run on
							// the main thread, since this callback runs off it.
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									if (!m_SsidArr.contains(strAP)){
										m_SsidArr.add(strAP);
									}
								}
							});
							// The message goes to the same main looper as the post above, after
							// it, so the adapter refresh runs after the SSID has been added.
							m_handler.sendEmptyMessage(100);
							if (index<total-1){
								queryWifiScanResultReq();
							}

						}else if (total==-1&&result==-1&&index==-1){
							//正在扫描
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(3000);
										queryWifiScanResultReq();
									} catch (InterruptedException e) {
										throw new RuntimeException(e);
									}
								}
							}).start();



						}

					}


				}if (m_finish){
					// The success dialog must be shown on the UI thread, because this callback
					// runs on a binder thread.
					runOnUiThread(MaWifiBluetoothConfigEsptouchActivity.this::showingConnectInfo);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		@Override
		// descriptor写入回调
		public void onDescriptorWrite(BluetoothGatt gatt,
									  BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
		}

	};
	/**
	 * All UUID fields stay null until onServicesDiscovered fills them from the connected device.
	 */
	private UUID read_UUID_service_1800 = null;
	private UUID read_UUID_chara_DeviceName_2a00 = null;
	private UUID read_UUID_chara_Appearance_2a01 = null;

	private UUID indicate_UUID_service_1801 = null;
	private UUID indicate_UUID_chara_2a05 = null;
	private UUID indicate_UUID_chara_2b29 = null;
	private UUID indicate_UUID_chara_2b2a = null;

	private UUID write_UUID_service_180b = null;
	private UUID write_UUID_chara_2a2d = null;
	private UUID write_UUID_chara_2a2e = null;
	private UUID write_UUID_chara_2a2f = null;
	private UUID write_UUID_chara_2a2c = null;

	/**
	 * Requested MTU in bytes. It matches the 512-byte chunk size in writeData.
	 */
	private final int ble_mtu = 512;

	/**
	 * Created with the activity on the main thread, so its looper is the main one. Message 100
	 * refreshes whichever list adapter is currently in the field.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 100:
					m_adapterDialogList.notifyDataSetChanged();
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});


	private void reqCheckWifiIsConn(){
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("cmd", "getNetworkStatusReq");
					String string = jobj.toString();
					byte[] sendBuffer = string.getBytes();
					StructHeaderBlue struct = new StructHeaderBlue();
					short length = (short) (sendBuffer.length);
					struct.setData_size(length);
					byte[] array = struct.getByteArrayOutputStream().toByteArray();
					byte[] senddata = new byte[sendBuffer.length + array.length];
					System.arraycopy(array, 0, senddata, 0, array.length);
					System.arraycopy(sendBuffer, 0, senddata, array.length, sendBuffer.length);

					if (write_UUID_service_180b!=null||write_UUID_chara_2a2c!=null){
						writeData(write_UUID_service_180b,write_UUID_chara_2a2c,senddata);
					}else {
						return;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();



	}

	private void reqSetWifiInfo() {
		// Both values are trimmed. An empty SSID or password stops here with a tip and sends
		// nothing.
		m_strPwd = m_edtPwd.getText().toString().trim();
		m_strSsid = m_tvSsid.getText().toString().trim();


		if(m_strSsid.isEmpty()) {
			ToastUtil.showTips(R.string.config_wifi_tip);
		    return;
		}
		if(m_strPwd.isEmpty()) {
		    ToastUtil.showTips(R.string.all_psw_hint);
		    return;
		}

		try {
			setWifiDate();
			if (write_UUID_service_180b!=null||write_UUID_chara_2a2c!=null){
				writeData(write_UUID_service_180b,write_UUID_chara_2a2c,m_sendData);
			}else {
				return;
			}
			// The loading dialog appears only after the write has been issued. It is cancelled by
			// a setWifiConfigResp with error 0 or a getNetworkStatusResp with status 2.
			m_loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setWifiDate() throws IOException, JSONException {

		// Builds the same header-plus-JSON frame as the other requests, with essid and password
		// added, and stores it in m_sendData. The cast to short keeps only the low 16 bits of the
		// payload length.
		JSONObject jobj = new JSONObject();
		jobj.put("cmd", "setWifiConfigReq");
		jobj.put("essid", m_strSsid.trim());
		jobj.put("password", m_strPwd.trim());
		String string = jobj.toString();
		byte[] sendBuffer = string.getBytes();
		StructHeaderBlue struct = new StructHeaderBlue();
		short length = (short) (sendBuffer.length);
		struct.setData_size(length);
		byte[] array = struct.getByteArrayOutputStream().toByteArray();
		m_sendData = new byte[sendBuffer.length + array.length];
		System.arraycopy(array, 0, m_sendData, 0, array.length);
		System.arraycopy(sendBuffer, 0, m_sendData, array.length, sendBuffer.length);
	}

	private void writeData(UUID service, UUID characteristic,byte[] sendBuffer) {
		checkSelfPermission();
		// Nothing is sent unless the client, the service and the characteristic all exist. In that
		// case the call returns silently.
		if (m_BluetoothGatt!=null) {
			if (m_BluetoothGatt.getService(service) != null) {
				if (m_BluetoothGatt.getService(service).getCharacteristic
						(characteristic) != null) {

					BluetoothGattCharacteristic gattCharacteristic
							= m_BluetoothGatt.getService(service).getCharacteristic(characteristic);
					gattCharacteristic = m_BluetoothGatt.getService(service).getCharacteristic(characteristic);
					// 超过512字节时分包发送
					if (sendBuffer.length>512){

						int intPackth ;
						if (sendBuffer.length%512!=0){
							intPackth = sendBuffer.length/512+1;
						}else {
							intPackth = sendBuffer.length/512;
						}

						for (int i =0;i<intPackth;i++){
							byte[] bt ;
							if (i==intPackth-1){
								bt = new byte[sendBuffer.length-i*512];
								System.arraycopy(sendBuffer,i*512,bt,0,sendBuffer.length-i*512);
							}else {
								bt = new byte[512];
								System.arraycopy(sendBuffer,i*512,bt,0,512);
							}

							// Each piece is set on the same characteristic object and written in
							// order inside the loop.
							gattCharacteristic.setValue(bt);
							m_BluetoothGatt.writeCharacteristic(gattCharacteristic);
						}

					}else {
						gattCharacteristic.setValue(sendBuffer);
						m_BluetoothGatt.writeCharacteristic(gattCharacteristic);
					}

				}
			}
		}

	}

	private void setBleNotify(UUID uuid_service, UUID uuid_chara_get) {
		// Returns without doing anything until discovery has found both ids.
		if (uuid_service == null || uuid_chara_get == null) {
			return;
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						checkSelfPermission();
						// Runs on a worker thread. Any exception, such as a missing service or
						// client, is caught and printed.
						BluetoothGattCharacteristic gattCharacteristic = m_BluetoothGatt.getService(UUID.fromString(String.valueOf(uuid_service)))
								.getCharacteristic(UUID.fromString(String.valueOf(uuid_chara_get)));
						// Whether to start monitoring
						// 是否开启监听
						boolean isSuccess = m_BluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
						if (isSuccess) {
							// 开启监听后，需将对应的descriptor的值改为Enable
							// 获取指定characteristic的descritor（描述）

							List<BluetoothGattDescriptor> descriptors = null;
							descriptors = (m_BluetoothGatt.getService(uuid_service)).getCharacteristic(uuid_chara_get).getDescriptors();
							if (descriptors==null||descriptors.size()<=0){
								return;
							}
							for(BluetoothGattDescriptor dp:descriptors){
								dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								// 通知BLE模块将数据返回给手机
								m_BluetoothGatt.writeDescriptor(dp);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();


		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]grantResults) {
		//回传结果
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 设置需要请求的权限
	 */
	@Override
	public String[] getPermissions() {
		// The six runtime permissions PermissionHelper requests together.
		return new String[]{
				Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
		};
	}

	/**
	 * 请求权限的回调,当所有权限请求成功后调用
	 */
	@Override
	public void requestPermissionsSuccess() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		// The first BLE scan starts only after every permission is granted.
		scanLeDevice();
	}

	/**
	 * 请求权限的回调,当申请的权限未全部授权时调用，在此方法中可以进行一些操作或者提示
	 */
	@Override
	public void requestPermissionsFail() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
	}

	/**
	 * 获取权限请求码
	 */
	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper uses to recognise its own permission results.
		return 10000;
	}

	private void checkSelfPermission(){
		ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
	}
}
