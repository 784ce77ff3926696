/*
 * Process-wide singleton that holds the one BluetoothGatt and its discovered characteristics, so
 * handlers read both from a single place. clear drops both at once, and getCharacteristics then
 * returns null until the characteristics are set again.
 */
package com.caltenex.ble.conn.gatt;

import android.bluetooth.BluetoothGatt;

import com.caltenex.ble.conn.characteristic.GattCharacteristics;

/**
 * 当前手环连接的 GATT 及其特征（同一时间只连接一个手环）
 */
public class GattManager {

	private static GattManager m_instance;

	private BluetoothGatt m_gatt;
	private GattCharacteristics m_characteristics;

	private GattManager() {
	}

	/**
	 * Only creation is synchronized; the getters and setters read and write the fields without
	 * locking.
	 */
	public static synchronized GattManager getInstance() {
		if (m_instance == null) {
			m_instance = new GattManager();
		}
		return m_instance;
	}

	public BluetoothGatt getGatt() {
		return m_gatt;
	}

	public void setGatt(BluetoothGatt gatt) {
		m_gatt = gatt;
	}

	/**
	 * 服务发现完成前为 null
	 */
	public GattCharacteristics getCharacteristics() {
		return m_characteristics;
	}

	public void setCharacteristics(GattCharacteristics characteristics) {
		m_characteristics = characteristics;
	}

	public void clear() {
		m_gatt = null;
		m_characteristics = null;
	}
}
