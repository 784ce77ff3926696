/*
 * Immutable wrapper holding one scanned BluetoothDevice; both CRPScanCallback methods receive it.
 */
package com.caltenex.ble.scan.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的一个设备
 */
public class CRPScanDevice {

	private final BluetoothDevice m_device;

	public CRPScanDevice(BluetoothDevice device) {
		m_device = device;
	}

	public BluetoothDevice getDevice() {
		return m_device;
	}
}
