/*
 * Wraps one BluetoothDevice and lazily creates a single CRPBleConnection, which is reused for
 * every later connect so listeners set on it stay attached. CRPBleClient caches one device per
 * address.
 */
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 一个手环
 */
public class CRPBleDevice {

	private final Context m_context;
	private final BluetoothDevice m_device;
	private CRPBleConnection m_connection;

	public CRPBleDevice(Context context, BluetoothDevice device) {
		m_context = context;
		m_device = device;
	}

	/**
	 * 开始连接（已在连接或已连接时沿用当前连接），连接状态通过连接的状态监听器通知
	 */
	public CRPBleConnection connect() {
		if (m_connection == null) {
			m_connection = new CRPBleConnection(m_context, m_device);
		}
		m_connection.connect();
		return m_connection;
	}

	public void disconnect() {
		if (m_connection != null) {
			m_connection.disconnect();
		}
	}

	public boolean isConnected() {
		return m_connection != null && m_connection.isConnected();
	}
}
