/*
 * Drives one GATT link to a wristband through a fixed sequence: connect, discover services, enable
 * each notification in turn, then report STATE_CONNECTED. Every GATT callback is reposted to
 * BleHandler and dropped unless it belongs to the current m_gatt, so events from a closed link
 * cannot act on a new one. Incoming values go to DeviceInfoReader, CommandDispatcher and
 * PacketWriter, which work alongside the shared GattManager and BleDataPacketQueue instances.
 * onLinkLost resets all of these together, so any failure or disconnect returns to
 * STATE_DISCONNECTED with nothing left over.
 */
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.common.BleUuids;
import com.caltenex.ble.conn.characteristic.GattCharacteristics;
import com.caltenex.ble.conn.dispatch.CommandDispatcher;
import com.caltenex.ble.conn.dispatch.DeviceInfoReader;
import com.caltenex.ble.conn.dispatch.PacketWriter;
import com.caltenex.ble.conn.gatt.GattManager;
import com.caltenex.ble.conn.handler.BleHandler;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.queue.BleDataPacketQueue;

import java.util.LinkedList;

/**
 * 与一个手环的 GATT 连接。
 * 连接过程：连接 → 发现服务 → 依次打开步数、数据包、心率特征的通知 → 已连接。
 * GATT 回调都转到 BleHandler 上处理；读到的值交给 DeviceInfoReader，通知交给 CommandDispatcher，
 * 写入完成交给 PacketWriter，失败的读写交给它们的 onOperationFailed。
 */
public class CRPBleConnection {

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	private final Context m_context;
	private final BluetoothDevice m_device;
	/**
	 * Non-null only between connectGatt and onLinkLost; callbacks compare against it to spot stale
	 * links.
	 */
	private BluetoothGatt m_gatt;
	/**
	 * Set synchronously by changeState, so guards such as the one in connect see the new value at
	 * once.
	 */
	private int m_s32State = STATE_DISCONNECTED;

	private CRPBleConnectionStateListener m_stateListener;
	private final CommandDispatcher m_commandDispatcher = new CommandDispatcher();
	private final DeviceInfoReader m_deviceInfoReader = new DeviceInfoReader();

	/**
	 * 还未打开通知的特征
	 */
	private final LinkedList<BluetoothGattCharacteristic> m_listNotify = new LinkedList<BluetoothGattCharacteristic>();

	CRPBleConnection(Context context, BluetoothDevice device) {
		m_context = context;
		m_device = device;
	}

	/**
	 * Any state other than disconnected returns early, so a second connect while connecting or
	 * connected is ignored.
	 */
	void connect() {
		if (m_s32State != STATE_DISCONNECTED) {
			return;
		}
		// Clears packets left from a previous link and attaches this connection's reader to the
		// shared queue before any data can arrive.
		BleDataPacketQueue.getInstance().clear();
		BleDataPacketQueue.getInstance().setDeviceInfoReader(m_deviceInfoReader);
		changeState(STATE_CONNECTING);
		try {
			// autoConnect false asks for a direct connection attempt rather than a background one.
			m_gatt = m_device.connectGatt(m_context, false, m_gattCallback);
		} catch (SecurityException e) {
			BleLog.log("connect not permitted: " + e.getMessage());
			m_gatt = null;
		}
		// A refused or failed connectGatt shows the listener CONNECTING followed by DISCONNECTED.
		if (m_gatt == null) {
			onLinkLost();
		}
	}

	void disconnect() {
		if (m_gatt != null) {
			m_gatt.disconnect();
		}
		// Tears down at once instead of waiting for the disconnect callback. Nulling m_gatt makes
		// that later callback fail the gatt == m_gatt check, so it is dropped.
		onLinkLost();
	}

	boolean isConnected() {
		return m_s32State == STATE_CONNECTED;
	}

	public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
		m_stateListener = listener;
	}

	public void setStepChangeListener(CRPStepChangeListener listener) {
		// Steps arrive by two paths, notifications and syncStep reads, so both receivers get the
		// listener.
		m_commandDispatcher.setStepChangeListener(listener);
		m_deviceInfoReader.setStepChangeListener(listener);
	}

	public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
		m_commandDispatcher.setHeartRateChangeListener(listener);
	}

	public void setBloodPressureChangeListener(CRPBloodPressureChangeListener listener) {
		m_commandDispatcher.setBloodPressureChangeListener(listener);
	}

	/**
	 * 读取当前步数，结果通过步数监听器的 onStepChange 返回
	 */
	public void syncStep() {
		m_deviceInfoReader.requestDeviceInfo();
	}

	/**
	 * 状态立即生效，监听器在 BleHandler 上收到通知（所以 connect 之后再设置的监听器也能收到“连接中”）
	 */
	private void changeState(final int s32State) {
		m_s32State = s32State;
		BleHandler.post(new Runnable() {

			@Override
			public void run() {
				if (m_stateListener != null) {
					m_stateListener.onConnectionStateChange(s32State);
				}
			}
		});
	}

	private void onLinkLost() {
		if (m_gatt != null) {
			m_gatt.close();
			m_gatt = null;
		}
		GattManager.getInstance().clear();
		BleDataPacketQueue.getInstance().clear();
		PacketWriter.getInstance().reset();
		m_listNotify.clear();
		// Only a real change is reported, so repeated teardown calls produce a single
		// DISCONNECTED.
		if (m_s32State != STATE_DISCONNECTED) {
			changeState(STATE_DISCONNECTED);
		}
	}

	private void onConnectionChange(BluetoothGatt gatt, int s32Status, int s32NewState) {
		// Any non-success status, even together with STATE_CONNECTED, falls to the second branch
		// and ends the link.
		if (s32Status == BluetoothGatt.GATT_SUCCESS && s32NewState == BluetoothProfile.STATE_CONNECTED) {
			GattManager.getInstance().setGatt(gatt);
			// When discoverServices returns false, no onServicesDiscovered will follow, so the
			// link is dropped instead of waiting.
			if (!gatt.discoverServices()) {
				disconnect();
			}
		} else if (s32Status != BluetoothGatt.GATT_SUCCESS || s32NewState == BluetoothProfile.STATE_DISCONNECTED) {
			onLinkLost();
		}
	}

	private void onServicesReady(BluetoothGatt gatt, int s32Status) {
		// A failed discovery, or a device lacking required characteristics, leaves characteristics
		// null and disconnects.
		GattCharacteristics characteristics = s32Status == BluetoothGatt.GATT_SUCCESS ? GattCharacteristics.create(gatt) : null;
		if (characteristics == null) {
			BleLog.log("no wristband service on " + m_device.getAddress());
			disconnect();
			return;
		}
		GattManager.getInstance().setCharacteristics(characteristics);
		m_listNotify.clear();
		// Filled in GattCharacteristics order: step, then packet, then heart rate when present.
		m_listNotify.addAll(characteristics.getNotifyCharacteristics());
		enableNextNotification();
	}

	/**
	 * 一次只写一个描述符，写完（onDescriptorWrite）再打开下一个；全部打开后为已连接
	 */
	private void enableNextNotification() {
		// Characteristics that cannot be enabled are logged and skipped, so the state still
		// reaches connected with fewer notifications. Trace for three entries: the step descriptor
		// is written and the method returns; onDescriptorWrite brings the packet one, then heart
		// rate; the fourth call finds the list empty and reports connected.
		while (!m_listNotify.isEmpty()) {
			BluetoothGattCharacteristic characteristic = m_listNotify.poll();
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID);
			if (m_gatt.setCharacteristicNotification(characteristic, true) && descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (m_gatt.writeDescriptor(descriptor)) {
					return;
				}
			}
			BleLog.log("notification not enabled: " + characteristic.getUuid());
		}
		changeState(STATE_CONNECTED);
	}

	/**
	 * 回调的特征值可能在处理前被下一次通知覆盖，交给处理的是一份当时的值
	 */
	private static BluetoothGattCharacteristic copyOf(BluetoothGattCharacteristic characteristic) {
		BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(),
				characteristic.getProperties(), characteristic.getPermissions());
		byte[] value = characteristic.getValue();
		copy.setValue(value == null ? null : value.clone());
		return copy;
	}

	private final BluetoothGattCallback m_gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					// This check drops events from a gatt that onLinkLost has already closed.
					if (gatt == m_gatt) {
						onConnectionChange(gatt, status, newState);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					if (gatt == m_gatt) {
						onServicesReady(gatt, status);
					}
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					if (gatt == m_gatt) {
						// Moves on to the next descriptor whatever the write status was.
						enableNextNotification();
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
			final BluetoothGattCharacteristic copy = copyOf(characteristic);
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					if (gatt != m_gatt) {
						return;
					}
					// A successful read feeds the value to the reader; any other status goes to
					// its onOperationFailed instead.
					if (status == BluetoothGatt.GATT_SUCCESS) {
						m_deviceInfoReader.handleCharacteristicRead(copy);
					} else {
						m_deviceInfoReader.onOperationFailed();
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					if (gatt != m_gatt) {
						return;
					}
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// A confirmed write resumes PacketWriter; a failed one is passed to its
						// onOperationFailed.
						PacketWriter.getInstance().resume();
					} else {
						PacketWriter.getInstance().onOperationFailed();
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final BluetoothGattCharacteristic copy = copyOf(characteristic);
			BleHandler.post(new Runnable() {

				@Override
				public void run() {
					if (gatt == m_gatt) {
						// Step, packet and heart-rate notifications all go to the dispatcher; the
						// copy carries the characteristic's UUID and value.
						m_commandDispatcher.handleCharacteristic(copy);
					}
				}
			});
		}
	};
}
