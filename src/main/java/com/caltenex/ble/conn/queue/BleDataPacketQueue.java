/*
 * Singleton FIFO that runs GATT operations one at a time. addPacket starts work only when the
 * queue is idle. Each call to processNext hands the next write to PacketWriter or the next read to
 * the DeviceInfoReader. m_bIsBusy stays true from the moment of dispatch until processNext finds
 * the queue empty. Every method that touches the shared state is synchronized on the instance.
 */
package com.caltenex.ble.conn.queue;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.conn.dispatch.DeviceInfoReader;
import com.caltenex.ble.conn.dispatch.PacketWriter;

import java.util.LinkedList;

/**
 * GATT 同一时间只能进行一个操作：读写请求在这里排队，一条处理完（或失败）后调用 processNext 处理下一条
 */
public class BleDataPacketQueue {

	private static BleDataPacketQueue m_instance;

	private final LinkedList<BleDataPacket> m_listPacket = new LinkedList<BleDataPacket>();
	/**
	 * True while an operation is in flight; only processNext on an empty queue, or clear, sets it
	 * back to false.
	 */
	private boolean m_bIsBusy;
	private DeviceInfoReader m_deviceInfoReader;

	private BleDataPacketQueue() {
	}

	public static synchronized BleDataPacketQueue getInstance() {
		if (m_instance == null) {
			m_instance = new BleDataPacketQueue();
		}
		return m_instance;
	}

	/**
	 * 当前连接的读取处理
	 */
	public synchronized void setDeviceInfoReader(DeviceInfoReader deviceInfoReader) {
		m_deviceInfoReader = deviceInfoReader;
	}

	public synchronized void addPacket(BleDataPacket packet) {
		m_listPacket.add(packet);
		if (!m_bIsBusy) {
			// While the queue is busy the packet just waits, and it runs on a later processNext
			// call.
			processNext();
		}
	}

	public synchronized void processNext() {
		BleDataPacket packet = m_listPacket.poll();
		if (packet == null) {
			m_bIsBusy = false;
			return;
		}
		m_bIsBusy = true;
		if (packet.getType() == BleDataPacket.TYPE_WRITE) {
			PacketWriter.getInstance().handleResponse(packet.getData());
		} else if (m_deviceInfoReader != null && packet.getData().length > 0) {
			// A read needs a reader and at least one byte, used as the characteristic ID.
			m_deviceInfoReader.readCharacteristicById(packet.getData()[0]);
		} else {
			// An unusable packet is logged, dropped, and followed at once by the next one, so a
			// run of such packets recurses once per packet.
			BleLog.log("drop packet type " + packet.getType());
			processNext();
		}
	}

	/**
	 * 连接断开或重新连接时清空
	 */
	public synchronized void clear() {
		// Pending packets are discarded with no callback; an operation that was already dispatched
		// is not cancelled here.
		m_listPacket.clear();
		m_bIsBusy = false;
	}
}
