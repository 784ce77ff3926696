/*
 * Lets the user pick a wristband from a BLE scan and connect to it. Once it is connected, the user
 * can open the running, heart-rate, blood-pressure and statistics screens. The chosen MAC address
 * is kept both in m_strMacAddress and in shared preferences. connect() opens the link, and its
 * state listener passes the live connection to WristbandUtil, closes the dialogs and starts a step
 * sync. Each step update is checked against the saved mac#date#steps record before it is reported,
 * and a data-update broadcast rewrites that record from the latest values. m_bIsShowConnectBleView
 * chooses between showing progress and toasts, or connecting silently as connectWristband() does.
 */
package com.quarevex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.activity.defense.MaBloodPressureTestActivity;
import com.activity.defense.MaHeartRateTestActivity;
import com.activity.defense.MaRunningActivity;
import com.activity.defense.MaWristbandDataStatisticsActivity;
import com.adapter.ScanResultsAdapter;
import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;

import java.util.List;

public class MaHealthFragment extends Fragment {
	
	/**
	 * How long one scan runs, in milliseconds, when passed to scanDevice: 10*1000 = 10 seconds.
	 */
	private final static int SCAN_PERIOD = 10*1000;
	
	/**
	 * Shared instance handed out by newInstance(); volatile so the double-checked lock there sees
	 * a fully built fragment.
	 */
	private static volatile MaHealthFragment m_fragment = null;
	
	private CRPBleClient m_bleClient;
	
	private ScanResultsAdapter m_resultsAdapter;
	
	private Button m_btnScanToggle = null;
	/**
	 * True while a scan started by startScan() is running; it picks the toggle button label and
	 * what a click on that button does.
	 */
	private boolean m_bScanState;
	
	/**
	 * Device for the saved address; set by connect() and cleared by disconnectedBle(), so a later
	 * connect fetches it again.
	 */
	private CRPBleDevice m_bleDevice;
	private CRPBleConnection m_bleConnection;
	
	private String m_strMacAddress;
	/**
	 * Latest step count and the date it arrived, set in onStepChange and read when a data-update
	 * broadcast saves the step record.
	 */
	private int m_s32HasStep;
	private String m_strDate;
	
	private AlertDialog m_dialogScanWristband;
	
	/**
	 * True when the user started the connection and should see a progress dialog and toasts; false
	 * for the silent reconnect in connectWristband().
	 */
	private boolean m_bIsShowConnectBleView;
	
	private ProgressDialog m_progressDialog;
	
	/**
	 * The first call creates the fragment under a class lock; every later call returns that same
	 * object.
	 */
	public static MaHealthFragment newInstance() {
		if (m_fragment == null) {
			synchronized (MaHealthFragment.class) {
				if (m_fragment == null) m_fragment = new MaHealthFragment();
			}
		}
		return m_fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_ma_health, container, false);
		initView(view);
		// Fields set here are used by connectWristband() and all the listeners, so this view must
		// be created before they run.
		m_bleClient = MaApplication.getBleClient();
		m_resultsAdapter = new ScanResultsAdapter(getActivity());
		m_strMacAddress = SharedPreferencesUtil.getWristbandMac();
		m_progressDialog = new ProgressDialog(getActivity());
		m_progressDialog.setMessage(getActivity().getString(R.string.live_health_connecting));
		// The receiver registered here is unregistered in onDestroy().
		registerReceiver();
		return view;
	}
	
	/**
	 * Silent reconnect to the saved wristband. Does nothing if Bluetooth is off, no address is
	 * saved, the device can't be resolved or it is already connected.
	 */
	public void connectWristband() {
		if (m_bleClient.isBluetoothEnable() && (!TextUtils.isEmpty(m_strMacAddress))) {
			if (m_bleDevice == null) m_bleDevice = m_bleClient.getBleDevice(m_strMacAddress);
			if ((m_bleDevice != null) && (!m_bleDevice.isConnected())) {
				m_bIsShowConnectBleView = false;
				connect(m_strMacAddress);
			}
		}
	}
	
	private void initView(View view) {
		ViewUtil.setViewListener(view, R.id.tv_statistics, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_running, m_onClickListenerBle);
		ViewUtil.setViewListener(view, R.id.tv_heart_rate, m_onClickListenerBle);
		ViewUtil.setViewListener(view, R.id.tv_blood_pressure, m_onClickListenerBle);
	}
	
	private ReceiveBroadCast m_receiveBroadCast;
	
	/**
	 * Listens for the two action strings handled in ReceiveBroadCast, through the activity's
	 * context.
	 */
	private void registerReceiver() {
		m_receiveBroadCast = new ReceiveBroadCast();
		String[] s8ActionList = new String[]{
				"ACTION_WRISTBAND_UNBIND",
				"ACTION_WRISTBAND_DATA_UPDATE"
		};
		BroadcastReceiverUtil.initBroadcastReceiver(getActivity(), s8ActionList, m_receiveBroadCast);
	}
	
	/**
	 * Handles the statistics tile and the delete and connect entries inside the scan dialog.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_statistics:
						// With no saved wristband, Bluetooth must be switched on before scanning
						// can be offered. With one saved, statistics open even if it isn't
						// connected.
						if (TextUtils.isEmpty(m_strMacAddress)) {
							if (!m_bleClient.isBluetoothEnable()) {
								Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivity(intent);
							}
							else showScanWristbandDialog();
						}
						else {
							Intent intent = new Intent(getActivity(), MaWristbandDataStatisticsActivity.class);
							startActivity(intent);
						}
					break;
				case R.id.tv_delete:
						// Forgets the saved wristband in memory and in preferences, but does not
						// disconnect a live link.
						m_strMacAddress = "";
						SharedPreferencesUtil.saveWristbandMac(m_strMacAddress);
						if (m_dialogScanWristband != null) m_dialogScanWristband.dismiss();
					break;
				case R.id.tv_connect:
						m_bIsShowConnectBleView = true;
						connect(m_strMacAddress);
					break;
				default:break;
			}
		}
	};
	
	/**
	 * Opens the chosen test screen only when Bluetooth is on, a wristband is saved and its device
	 * is connected; otherwise the user is sent to enable Bluetooth or to the scan dialog.
	 */
	View.OnClickListener m_onClickListenerBle = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (!m_bleClient.isBluetoothEnable()) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(intent);
			}
			else if (TextUtils.isEmpty(m_strMacAddress)) {
				showScanWristbandDialog();
			}
			else if ((m_bleDevice == null) || (!m_bleDevice.isConnected())) {
				showScanWristbandDialog();
			}
			else {
				switch (view.getId()) {
					case R.id.tv_running:
							Intent intent = new Intent(getActivity(), MaRunningActivity.class);
							startActivity(intent);
						break;
					case R.id.tv_heart_rate:
							Intent intent2 = new Intent(getActivity(), MaHeartRateTestActivity.class);
							startActivity(intent2);
						break;
					case R.id.tv_blood_pressure:
							Intent intent3 = new Intent(getActivity(), MaBloodPressureTestActivity.class);
							startActivity(intent3);
						break;
					case R.id.tv_statistics:
							Intent intent4 = new Intent(getActivity(), MaWristbandDataStatisticsActivity.class);
							startActivity(intent4);
						break;
					default:break;
				}
			}
		}
	};
	
	private CRPStepChangeListener m_stepChangeListener = new CRPStepChangeListener() {
		
		@Override
		public void onPastStepChange(int day, CRPStepInfo spinfo) {
			
		}
		
		@Override
		public void onStepChange(CRPStepInfo stepInfo) {
			// Reports only when the step record differs. Example: saved "M#D#500" with the same
			// mac and date reports 650 (650 > 500) but not 400. A different mac or date always
			// reports, and a saved value without exactly three parts never does.
			m_s32HasStep = stepInfo.getSteps();
			m_strDate = DateUtil.getCurrentDate();
			// Stored value format: mac#date#steps
			String str = SharedPreferencesUtil.getWristbandStep();
			if (!TextUtils.isEmpty(str)) {
				String[] strTmp = str.split("#");
				if (strTmp.length == 3) {
					String macAddress = strTmp[0];
					String date = strTmp[1];
					int s32Step = XmlDevice.changeStrToS32(strTmp[2]);
					if (!m_strMacAddress.equals(macAddress) || !m_strDate.equals(date) || (m_s32HasStep > s32Step)) {
						WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
					}
				}
			}
			else WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
		}
	};
	
	/**
	 * Reacts to the wristband being unbound and to requests to save the current step record.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_WRISTBAND_UNBIND".equals(action))
			{
				m_strMacAddress = "";
				SharedPreferencesUtil.saveWristbandMac(m_strMacAddress);
				if (m_bleDevice != null)
				{
					// The flag is set so that the disconnected state in connect()'s listener shows
					// its toast and clears the device references.
					m_bIsShowConnectBleView = true;
					m_bleDevice.disconnect();
				}
			}
			else if ("ACTION_WRISTBAND_DATA_UPDATE".equals(action))
			{
				// Builds the record from the values last stored by onStepChange.
				String str = WristbandUtil.getStepData(m_strMacAddress, m_strDate, m_s32HasStep);
				SharedPreferencesUtil.saveWristbandStep(str);
			}
		}
	}
	
	/**
	 * Builds a new scan dialog on each call, with an empty result list; the last-device row is
	 * hidden when no address is saved.
	 */
	private void showScanWristbandDialog() {
		m_bScanState = false;
		m_resultsAdapter.clearScanResults();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.dialog_scan_wristband, null);
		LinearLayout llLastDev = (LinearLayout) view.findViewById(R.id.ll_last_dev);
		TextView tvLastDev = (TextView) view.findViewById(R.id.tv_last_dev);
		ButtonUtil.setButtonListener(view, R.id.tv_delete, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.tv_connect, m_onClickListener);
		if (TextUtils.isEmpty(m_strMacAddress)) llLastDev.setVisibility(View.GONE);
		else tvLastDev.setText(getString(R.string.live_health_last_dev) + m_strMacAddress);
		ListView listView = (ListView) view.findViewById(R.id.lv_scan_results);
		listView.setAdapter(m_resultsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAdapterItemClick(m_resultsAdapter.getItem(position));
			}
		});
		
		builder.setTitle(R.string.live_health_search).setView(view);
		// The positive button gets a null listener here and its real one in onShow. The replaced
		// click handler toggles the scan without the dialog closing itself.
		builder.setPositiveButton(R.string.live_health_search, null).setNegativeButton(R.string.all_cancel, null);
		m_dialogScanWristband = builder.create();
		m_dialogScanWristband.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				m_btnScanToggle = m_dialogScanWristband.getButton(AlertDialog.BUTTON_POSITIVE);
				Button btnCancel = m_dialogScanWristband.getButton(AlertDialog.BUTTON_NEGATIVE);
				m_btnScanToggle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (m_bScanState) cancelScan();
						else startScan();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						m_dialogScanWristband.dismiss();
					}
				});
			}
		});
		m_dialogScanWristband.setCanceledOnTouchOutside(false);
		// Any way the dialog closes (cancel, delete, or a successful or starting connection) also
		// stops the scan.
		m_dialogScanWristband.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelScan();
			}
		});
		m_dialogScanWristband.show();
	}
	
	/**
	 * Picking a result stops the scan, saves that address and connects with visible progress.
	 */
	private void onAdapterItemClick(CRPScanDevice scanDevice) {
		m_bleClient.cancelScan();
		m_strMacAddress = scanDevice.getDevice().getAddress();
		SharedPreferencesUtil.saveWristbandMac(m_strMacAddress);
		m_bIsShowConnectBleView = true;
		connect(m_strMacAddress);
	}
	
	private void connect(String macAddress) {
		// The device is fetched again on each call, replacing any cached one.
		m_bleDevice = m_bleClient.getBleDevice(macAddress);
		if (m_bleDevice == null)
		{
			if (m_bIsShowConnectBleView) {
				ToastUtil.showTips(R.string.live_health_unconnect);
			}
			return;
		}
		m_bleConnection = m_bleDevice.connect();
		// The listener is attached to the connection that connect() just returned; the states
		// arrive as the ints handled below.
		m_bleConnection.setConnectionStateListener(new CRPBleConnectionStateListener() {
			
			@Override
			public void onConnectionStateChange(int newState) {
				switch (newState) {
					case 2:		// connected
							WristbandUtil.setBleConnection(m_bleConnection);
							if (m_bIsShowConnectBleView) {
								ToastUtil.showTips(R.string.live_health_connect_success);
								m_progressDialog.dismiss();
								if (m_dialogScanWristband != null) {
									m_dialogScanWristband.dismiss();
								}
							}
							// The step listener is attached only after the link is up, and
							// syncStep() then leads to onStepChange.
							m_bleConnection.setStepChangeListener(m_stepChangeListener);
	                        m_bleConnection.syncStep();
						break;
					case 1:		// connecting
							if (m_bIsShowConnectBleView) {
								if (m_dialogScanWristband != null) {
									m_dialogScanWristband.dismiss();
								}
								m_progressDialog.show();
							}
						break;
					case 0:		// disconnected
							// References are cleared so the next connect or connectWristband()
							// fetches a fresh device.
							disconnectedBle();
							if (m_bIsShowConnectBleView) {
								ToastUtil.showTips(R.string.live_health_unconnect);
								m_progressDialog.dismiss();
							}
						break;
					default:break;
				}
			}
		});
	}
	
	private void disconnectedBle() {
		m_bleDevice = null;
		m_bleConnection = null;
		WristbandUtil.setBleConnection(null);
	}
	
	private void startScan() {
		// The UI changes only if scanDevice accepts the scan; results found before are cleared
		// once it starts.
		if (m_bleClient.scanDevice(new CRPScanCallback() {
			
			@Override
			public void onScanning(final CRPScanDevice scanDevice) {
				// Scan results are added on the UI thread because they update the dialog's list
				// adapter.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// On Android 12 and later, results are dropped unless the BLUETOOTH_CONNECT
						// permission is granted, and only devices named "C1s" are listed.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
								|| ActivityCompat.checkSelfPermission(getActivity(),
								Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
							String deviceName = scanDevice.getDevice().getName();
							if ("C1s".equals(deviceName))
								m_resultsAdapter.addScanResult(scanDevice);
						}
					}
				});
			}
			
			@Override
			public void onScanComplete(List<CRPScanDevice> scanDevices) {
				// Only a scan still marked as running resets the label, so a completion after the
				// state was already cleared changes nothing.
				if (m_bScanState) {
					m_bScanState = false;
					updateButtonUIState();
				}
			}
		}, SCAN_PERIOD)) {
			m_bScanState = true;
			updateButtonUIState();
			m_resultsAdapter.clearScanResults();
		}
	}
	
	private void cancelScan() {
		m_bleClient.cancelScan();
	}
	
	/**
	 * Relies on m_btnScanToggle, which is assigned only when the scan dialog is shown.
	 */
	private void updateButtonUIState() {
		m_btnScanToggle.setText(m_bScanState ? R.string.all_stop : R.string.all_start);
	}
	
	@Override
	public void onDestroy() {
		if (m_receiveBroadCast != null) {
			getActivity().unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}
}
