/*
 * Holds the UUIDs of the wristband's services, characteristics and notification descriptor, all
 * built from 16-bit short values. GattCharacteristics looks characteristics up by these, and
 * CRPBleConnection uses the descriptor to enable notifications.
 */
package com.caltenex.ble.common;

import java.util.UUID;

/**
 * 手环的服务与特征 UUID。
 * 手环服务 0xFFF0：步数（读/通知）、命令写入、无响应写入、数据包通知；
 * 其余为标准服务：心率 0x180D/0x2A37，电池 0x180F/0x2A19，设备信息 0x180A/固件版本 0x2A26。
 */
public class BleUuids {

	public static final UUID WRISTBAND_SERVICE_UUID = uuid16(0xFFF0);
	public static final UUID STEP_CHARACTERISTIC_UUID = uuid16(0xFFF1);
	public static final UUID WRITE_CHARACTERISTIC_UUID = uuid16(0xFFF2);
	public static final UUID NOTIFY_CHARACTERISTIC_UUID = uuid16(0xFFF3);
	public static final UUID NO_RESPONSE_WRITE_CHARACTERISTIC_UUID = uuid16(0xFFF4);

	public static final UUID HEART_RATE_SERVICE_UUID = uuid16(0x180D);
	public static final UUID HEART_RATE_CHARACTERISTIC_UUID = uuid16(0x2A37);

	public static final UUID BATTERY_SERVICE_UUID = uuid16(0x180F);
	public static final UUID BATTERY_CHARACTERISTIC_UUID = uuid16(0x2A19);

	public static final UUID DEVICE_INFO_SERVICE_UUID = uuid16(0x180A);
	public static final UUID FIRMWARE_VERSION_CHARACTERISTIC_UUID = uuid16(0x2A26);

	/** 打开通知用的描述符 */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = uuid16(0x2902);

	/**
	 * Expands a 16-bit value into the Bluetooth base UUID, e.g. 0x180D gives
	 * 0000180d-0000-1000-8000-00805f9b34fb.
	 */
	private static UUID uuid16(int s32Uuid) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", s32Uuid));
	}
}
