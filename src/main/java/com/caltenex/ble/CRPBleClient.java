/*
 * Entry point of the wristband module: reports Bluetooth state, runs at most one BLE scan at a
 * time and hands out one CRPBleDevice per MAC address. A scan is active exactly while
 * m_scanCallback is non-null. Results are deduplicated by address into m_listScanDevice. The scan
 * ends through cancelScan, which is reached from the timeout posted on BleHandler, from a scan
 * failure or from the caller. Devices are cached in m_mapDevice, so repeated lookups share one
 * connection.
 */
package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.handler.BleHandler;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手环模块的入口：蓝牙状态、扫描手环、按 MAC 地址取得手环
 */
public class CRPBleClient {

	private final Context m_context;
	/**
	 * Keyed by the exact MAC string passed to getBleDevice.
	 */
	private final Map<String, CRPBleDevice> m_mapDevice = new HashMap<String, CRPBleDevice>();

	private CRPScanCallback m_scanCallback;
	/**
	 * Holds one entry per address, in first-seen order.
	 */
	private final List<CRPScanDevice> m_listScanDevice = new ArrayList<CRPScanDevice>();

	private final Runnable m_runnableScanTimeout = new Runnable() {

		@Override
		public void run() {
			cancelScan();
		}
	};

	private final ScanCallback m_leScanCallback = new ScanCallback() {

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Results that arrive after cancelScan find no callback and are ignored.
			if (m_scanCallback == null) {
				return;
			}
			CRPScanDevice scanDevice = new CRPScanDevice(result.getDevice());
			String strAddress = result.getDevice().getAddress();
			boolean bIsFound = false;
			// A repeated address replaces its entry in place, so first-seen order is kept;
			// onScanning still fires for every result, repeats included.
			for (int i = 0; i < m_listScanDevice.size(); i++) {
				if (m_listScanDevice.get(i).getDevice().getAddress().equals(strAddress)) {
					m_listScanDevice.set(i, scanDevice);
					bIsFound = true;
					break;
				}
			}
			if (!bIsFound) {
				m_listScanDevice.add(scanDevice);
			}
			m_scanCallback.onScanning(scanDevice);
		}

		@Override
		public void onScanFailed(int errorCode) {
			BleLog.log("scan failed: " + errorCode);
			// Ends the scan the normal way, so the caller still gets onScanComplete with whatever
			// was collected.
			cancelScan();
		}
	};

	private CRPBleClient(Context context) {
		m_context = context;
	}

	public static CRPBleClient create(Context context) {
		// Keeping the application context means a long-held client does not hold on to the
		// caller's Activity.
		return new CRPBleClient(context.getApplicationContext());
	}

	private BluetoothAdapter getAdapter() {
		BluetoothManager manager = (BluetoothManager) m_context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	public boolean isBluetoothEnable() {
		BluetoothAdapter adapter = getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 同一地址总是返回同一个手环；地址无效或没有蓝牙时返回 null
	 */
	public CRPBleDevice getBleDevice(String strMac) {
		BluetoothAdapter adapter = getAdapter();
		// checkBluetoothAddress accepts only upper-case "XX:XX:XX:XX:XX:XX", so a lower-case MAC
		// returns null.
		if (adapter == null || strMac == null || !BluetoothAdapter.checkBluetoothAddress(strMac)) {
			return null;
		}
		CRPBleDevice device = m_mapDevice.get(strMac);
		if (device == null) {
			device = new CRPBleDevice(m_context, adapter.getRemoteDevice(strMac));
			m_mapDevice.put(strMac, device);
		}
		return device;
	}

	/**
	 * 开始扫描，s64PeriodMs 后自动结束。蓝牙未打开、正在扫描或没有扫描权限时返回 false
	 */
	public boolean scanDevice(CRPScanCallback callback, long s64PeriodMs) {
		if (callback == null || m_scanCallback != null || !isBluetoothEnable()) {
			return false;
		}
		BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
		if (scanner == null) {
			return false;
		}
		m_listScanDevice.clear();
		// Set before startScan because onScanResult drops results while it is null. It is reset on
		// SecurityException so a later scanDevice is not refused.
		m_scanCallback = callback;
		try {
			scanner.startScan(m_leScanCallback);
		} catch (SecurityException e) {
			BleLog.log("scan not permitted: " + e.getMessage());
			m_scanCallback = null;
			return false;
		}
		// The timeout runs cancelScan after s64PeriodMs; e.g. 10000 gives a ten-second scan.
		BleHandler.postDelayed(m_runnableScanTimeout, s64PeriodMs);
		return true;
	}

	/**
	 * 结束扫描并回调 onScanComplete；没有在扫描时不做任何事
	 */
	public void cancelScan() {
		if (m_scanCallback == null) {
			return;
		}
		// Removing the pending timeout stops it from ending a later scan early.
		BleHandler.removeCallbacks(m_runnableScanTimeout);
		BluetoothAdapter adapter = getAdapter();
		BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
		if (scanner != null) {
			try {
				scanner.stopScan(m_leScanCallback);
			} catch (SecurityException e) {
				BleLog.log("stop scan not permitted: " + e.getMessage());
			}
		}
		CRPScanCallback callback = m_scanCallback;
		// Cleared before the callback so onScanComplete may start a new scan. The callback
		// receives a copy, which the next scan's clear does not affect.
		m_scanCallback = null;
		callback.onScanComplete(new ArrayList<CRPScanDevice>(m_listScanDevice));
	}
}
