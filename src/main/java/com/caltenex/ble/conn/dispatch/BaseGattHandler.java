/*
 * Abstract base for GATT data handlers: subclasses get the current connection's characteristics
 * from the shared GattManager, and all of them share one failure path that resets the packet
 * writer and then advances the send queue.
 */
package com.caltenex.ble.conn.dispatch;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.conn.characteristic.GattCharacteristics;
import com.caltenex.ble.conn.gatt.GattManager;
import com.caltenex.ble.conn.queue.BleDataPacketQueue;

/**
 * GATT 数据处理的基类
 */
public abstract class BaseGattHandler {

	/**
	 * 当前连接的特征，未连接或服务未发现时为 null
	 */
	protected GattCharacteristics getCharacteristics() {
		return GattManager.getInstance().getCharacteristics();
	}

	/**
	 * 一次读写失败：放弃正在写入的数据包，继续处理队列中的下一条
	 */
	public void onOperationFailed() {
		BleLog.log(getClass().getSimpleName() + ": operation failed");
		PacketWriter.getInstance().reset();
		// Without this call the queue keeps m_bIsBusy set, and addPacket would never start another
		// packet.
		BleDataPacketQueue.getInstance().processNext();
	}
}
