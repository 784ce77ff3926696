/*
 * Stand-in for the wristband (a BLE peripheral, a device the build can't have): its GATT table with the
 * values the app reads (steps, battery, firmware version) and the notifications it sends, framed the way
 * CommandDispatcher assembles them. Plain Android API; a test registers it with the Bluetooth shadows
 * (getServices() on the connected GATT, advertise() on the LE scanner).
 */
package com.caltenex.wristband;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import com.caltenex.ble.common.BleUuids;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FakeWristband {

	/** 一次通知最多 20 字节 */
	private static final int MAX_CHUNK_SIZE = 20;

	private final List<BluetoothGattService> m_listService = new ArrayList<BluetoothGattService>();
	private final List<BluetoothGattCharacteristic> m_listNotify = new ArrayList<BluetoothGattCharacteristic>();
	private final BluetoothGattCharacteristic m_charPacket;

	public FakeWristband(int s32Steps, int s32Battery, String strFirmwareVersion) {
		BluetoothGattService service = new BluetoothGattService(BleUuids.WRISTBAND_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic charStep = add(service, BleUuids.STEP_CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		charStep.setValue(new byte[]{(byte) s32Steps, (byte) (s32Steps >> 8), (byte) (s32Steps >> 16)});
		add(service, BleUuids.WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
		add(service, BleUuids.NO_RESPONSE_WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
		m_charPacket = add(service, BleUuids.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);

		BluetoothGattService battery = new BluetoothGattService(BleUuids.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		add(battery, BleUuids.BATTERY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_READ)
				.setValue(new byte[]{(byte) s32Battery});

		BluetoothGattService info = new BluetoothGattService(BleUuids.DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		add(info, BleUuids.FIRMWARE_VERSION_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_READ)
				.setValue(strFirmwareVersion.getBytes());

		m_listService.add(service);
		m_listService.add(battery);
		m_listService.add(info);
	}

	private BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int s32Properties) {
		int s32Permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, s32Properties, s32Permissions);
		if ((s32Properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			characteristic.addDescriptor(new BluetoothGattDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			m_listNotify.add(characteristic);
		}
		service.addCharacteristic(characteristic);
		return characteristic;
	}

	public List<BluetoothGattService> getServices() {
		return m_listService;
	}

	public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
		return m_listNotify;
	}

	/**
	 * 广播：device 为该手环地址的设备
	 */
	public ScanResult advertise(BluetoothDevice device) {
		// RSSI is fixed at -60 and the scan record is null, whereas a real advertisement yields
		// the measured signal strength and the advertised data.
		return new ScanResult(device, null, -60, System.nanoTime());
	}

	/**
	 * 发送一条数据包通知 [0xFE, 0, 0, 总长度, 命令, 数据...]，超过 20 字节时分几次通知
	 */
	public void sendPacket(BluetoothGatt gatt, BluetoothGattCallback callback, int s32Command, byte[] data) {
		byte[] packet = new byte[5 + data.length];
		packet[0] = (byte) 0xFE;
		packet[3] = (byte) packet.length;
		packet[4] = (byte) s32Command;
		System.arraycopy(data, 0, packet, 5, data.length);
		// Chunks go straight to the callback on the calling thread, with no check that
		// notifications were enabled through the configuration descriptor; a real peripheral
		// notifies only after that descriptor is written, and Android calls back on a binder
		// thread.
		for (int i = 0; i < packet.length; i += MAX_CHUNK_SIZE) {
			m_charPacket.setValue(Arrays.copyOfRange(packet, i, Math.min(packet.length, i + MAX_CHUNK_SIZE)));
			callback.onCharacteristicChanged(gatt, m_charPacket);
		}
	}
}
