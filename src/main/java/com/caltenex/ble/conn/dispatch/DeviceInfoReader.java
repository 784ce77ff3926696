/*
 * Reads the step count, firmware version and battery level from their GATT characteristics, one
 * read at a time through the shared packet queue. A request method stores its callback and
 * enqueues a read packet whose single byte is an id: 16 for steps, 17 for firmware version, 18 for
 * battery. readCharacteristicById maps that id to a characteristic and starts the GATT read.
 * handleCharacteristicRead routes the returned value by UUID and then advances the queue. When
 * readCharacteristicById starts no read, it advances the queue itself.
 */
package com.caltenex.ble.conn.dispatch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.common.BleUuids;
import com.caltenex.ble.conn.callback.CRPDeviceBatteryCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.characteristic.GattCharacteristics;
import com.caltenex.ble.conn.gatt.GattManager;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.parser.StepParser;
import com.caltenex.ble.conn.queue.BleDataPacket;
import com.caltenex.ble.conn.queue.BleDataPacketQueue;
import com.caltenex.ble.upgrade.firmware.FirmwareUpgradeChecker;

import java.util.UUID;

public class DeviceInfoReader extends BaseGattHandler {
    /**
     * 步数变化监听器
     */
    private CRPStepChangeListener stepChangeListener;
    /**
     * Extra value stored by requestFirmwareVersion and forwarded unchanged to the upgrade checker.
     */
    private int firmwareVersionParam;
    private StepParser stepParser = new StepParser();
    /**
     * Stored by requestBattery and requestFirmwareVersion. handleCharacteristicRead calls them
     * without a null check, so the matching request must have set them first.
     */
    private CRPDeviceBatteryCallback batteryCallback;
    private CRPDeviceFirmwareVersionCallback firmwareVersionCallback;

    /**
     * 将固件版本交给升级模块处理
     *
     * @param version 当前固件版本
     */
    private void startUpgrade(String version) {
        // Runs after the firmware callback has received the version string.
        FirmwareUpgradeChecker.getInstance().checkUpgrade(version, firmwareVersionParam, firmwareVersionCallback);
    }

    /**
     * Returns the base-class characteristic set, or null while it is not available.
     */
    private GattCharacteristics getCharacteristicSet() {
        GattCharacteristics characteristicSet = getCharacteristics();
        if (characteristicSet == null) {
            return null;
        }
        return characteristicSet;
    }

    /**
     * 读取可读的特征，读取失败时交给失败处理
     *
     * @param characteristic 要读取的特征
     */
    private void readGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The read result arrives later; a false return means the read was not started, and the
        // inherited failure handling takes over.
        BluetoothGatt gatt = GattManager.getInstance().getGatt();
        boolean result = gatt.readCharacteristic(characteristic);
        if (!result) {
            onOperationFailed();
        }
    }

    /**
     * 请求读取步数
     */
    public void requestDeviceInfo() {
        // Id 16 maps to the step characteristic in readCharacteristicById.
        byte[] packet = {16};
        BleDataPacket readStatusPacket = new BleDataPacket(BleDataPacket.TYPE_READ, packet);

        BleDataPacketQueue.getInstance().addPacket(readStatusPacket);
    }

    /**
     * 从特征ID读取可读的特征
     *
     * @param characteristicId 特征ID
     */
    public void readCharacteristicById(int characteristicId) {
        GattCharacteristics characteristicSet = getCharacteristicSet();
        if (characteristicSet != null) {
            // The ids match the single bytes queued by the request methods.
            switch (characteristicId) {
                case 16:
                    BluetoothGattCharacteristic stepCharacteristic = characteristicSet.getStepCharacteristic();
                    readGattCharacteristic(stepCharacteristic);
                    // Returning here leaves the queue waiting until handleCharacteristicRead
                    // advances it.
                    return;
                case 17:
                    BluetoothGattCharacteristic firmwareVersionCharacteristic = characteristicSet.getFirmwareVersionCharacteristic();
                    readGattCharacteristic(firmwareVersionCharacteristic);
                    return;
                case 18:
                    BluetoothGattCharacteristic batteryCharacteristic = characteristicSet.getBatteryCharacteristic();
                    readGattCharacteristic(batteryCharacteristic);
                    return;
                default:
                    break;
            }
        }

        // Reached for unknown ids or a missing characteristic set, so the queue still moves on.
        BleDataPacketQueue.getInstance().processNext();
    }

    public void handleCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // An empty result notifies no one but still advances the queue.
        if (value == null || value.length <= 0) {
            BleDataPacketQueue.getInstance().processNext();
            return;
        }

        UUID firmwareVersionCharacteristicUuid = BleUuids.FIRMWARE_VERSION_CHARACTERISTIC_UUID;
        UUID readBatteryCharacteristicUuid = BleUuids.BATTERY_CHARACTERISTIC_UUID;
        UUID readStepCharacteristicUuid = BleUuids.STEP_CHARACTERISTIC_UUID;

        UUID characteristicUuid = characteristic.getUuid();
        if (firmwareVersionCharacteristicUuid.equals(characteristicUuid)) {
            // Decoded with the platform default charset.
            String firmwareVersion = new String(value);

            firmwareVersionCallback.onDeviceFirmwareVersion(firmwareVersion);
            startUpgrade(firmwareVersion);

        } else if (readBatteryCharacteristicUuid.equals(characteristicUuid)) {
            // The battery level is the first byte, passed on as a signed byte.
            byte battery = value[0];
            batteryCallback.onDeviceBattery(battery);
        } else if (readStepCharacteristicUuid.equals(characteristicUuid)) {
            stepParser.parseStepChange(value, stepChangeListener);
        }

        // Every non-empty result, including one from an unrecognised UUID, advances the queue
        // here.
        BleDataPacketQueue.getInstance().processNext();
    }

    /**
     * 请求电池状态
     */
    public void requestBattery(CRPDeviceBatteryCallback batteryCallback) {
        this.batteryCallback = batteryCallback;
        byte[] packet = {18};
        BleDataPacket readStatusPacket = new BleDataPacket(BleDataPacket.TYPE_READ, packet);

        BleDataPacketQueue.getInstance().addPacket(readStatusPacket);
    }

    /**
     * 请求固件版本
     *
     * @param versionCallback      固件版本回调
     * @param firmwareVersionParam 传给固件升级处理的参数
     */
    public void requestFirmwareVersion(CRPDeviceFirmwareVersionCallback versionCallback, int firmwareVersionParam) {
        this.firmwareVersionCallback = versionCallback;
        this.firmwareVersionParam = firmwareVersionParam;

        byte[] packet = {17};
        BleDataPacket readStatusPacket = new BleDataPacket(BleDataPacket.TYPE_READ, packet);

        BleDataPacketQueue.getInstance().addPacket(readStatusPacket);
    }

    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }
}
