/*
 * Collects the wristband's characteristics after service discovery and rejects devices that lack
 * the required ones. Instances come only from create, which CRPBleConnection calls once discovery
 * succeeds and then stores in GattManager. getNotifyCharacteristics gives the list whose
 * notifications are enabled, and the getters give the characteristics used for reads and writes.
 */
package com.caltenex.ble.conn.characteristic;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.caltenex.ble.common.BleUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 服务发现后手环的各个特征
 */
public class GattCharacteristics {

	private BluetoothGattCharacteristic m_stepCharacteristic;
	private BluetoothGattCharacteristic m_writeCharacteristic;
	private BluetoothGattCharacteristic m_noResponseWriteCharacteristic;
	private BluetoothGattCharacteristic m_notifyCharacteristic;
	private BluetoothGattCharacteristic m_heartRateCharacteristic;
	private BluetoothGattCharacteristic m_batteryCharacteristic;
	private BluetoothGattCharacteristic m_firmwareVersionCharacteristic;

	private GattCharacteristics() {
	}

	/**
	 * 从已发现的服务中取出特征；缺少手环服务（步数、写入、通知特征）、电池或固件版本特征时不是手环，返回 null
	 */
	public static GattCharacteristics create(BluetoothGatt gatt) {
		GattCharacteristics characteristics = new GattCharacteristics();
		BluetoothGattService service = gatt.getService(BleUuids.WRISTBAND_SERVICE_UUID);
		if (service == null) {
			return null;
		}
		characteristics.m_stepCharacteristic = service.getCharacteristic(BleUuids.STEP_CHARACTERISTIC_UUID);
		characteristics.m_writeCharacteristic = service.getCharacteristic(BleUuids.WRITE_CHARACTERISTIC_UUID);
		characteristics.m_noResponseWriteCharacteristic = service.getCharacteristic(BleUuids.NO_RESPONSE_WRITE_CHARACTERISTIC_UUID);
		characteristics.m_notifyCharacteristic = service.getCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC_UUID);
		// Heart rate is optional. Battery and firmware version come from standard services but are
		// still required below.
		characteristics.m_heartRateCharacteristic = find(gatt, BleUuids.HEART_RATE_SERVICE_UUID, BleUuids.HEART_RATE_CHARACTERISTIC_UUID);
		characteristics.m_batteryCharacteristic = find(gatt, BleUuids.BATTERY_SERVICE_UUID, BleUuids.BATTERY_CHARACTERISTIC_UUID);
		characteristics.m_firmwareVersionCharacteristic = find(gatt, BleUuids.DEVICE_INFO_SERVICE_UUID, BleUuids.FIRMWARE_VERSION_CHARACTERISTIC_UUID);
		// A returned instance therefore never has a null step, write, notify, battery or
		// firmware-version characteristic; only heart rate may be null.
		if (characteristics.m_stepCharacteristic == null || characteristics.m_writeCharacteristic == null
				|| characteristics.m_notifyCharacteristic == null || characteristics.m_batteryCharacteristic == null
				|| characteristics.m_firmwareVersionCharacteristic == null) {
			return null;
		}
		// 没有单独的无响应写入特征时用命令写入特征
		if (characteristics.m_noResponseWriteCharacteristic == null) {
			// After this fallback getNoResponseWriteCharacteristic never returns null, and both
			// write getters may return the same object.
			characteristics.m_noResponseWriteCharacteristic = characteristics.m_writeCharacteristic;
		}
		return characteristics;
	}

	private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
		BluetoothGattService service = gatt.getService(serviceUuid);
		// Null when either the service or the characteristic is absent.
		return service == null ? null : service.getCharacteristic(characteristicUuid);
	}

	/**
	 * 要打开通知的特征：步数、数据包，以及有心率服务时的心率
	 */
	public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
		// Returns a new list on each call with two or three entries; its order is the order in
		// which CRPBleConnection enables notifications.
		List<BluetoothGattCharacteristic> list = new ArrayList<BluetoothGattCharacteristic>();
		list.add(m_stepCharacteristic);
		list.add(m_notifyCharacteristic);
		if (m_heartRateCharacteristic != null) {
			list.add(m_heartRateCharacteristic);
		}
		return list;
	}

	public BluetoothGattCharacteristic getStepCharacteristic() {
		return m_stepCharacteristic;
	}

	public BluetoothGattCharacteristic getWriteCharacteristic() {
		return m_writeCharacteristic;
	}

	public BluetoothGattCharacteristic getNoResponseWriteCharacteristic() {
		return m_noResponseWriteCharacteristic;
	}

	public BluetoothGattCharacteristic getBatteryCharacteristic() {
		return m_batteryCharacteristic;
	}

	public BluetoothGattCharacteristic getFirmwareVersionCharacteristic() {
		return m_firmwareVersionCharacteristic;
	}
}
