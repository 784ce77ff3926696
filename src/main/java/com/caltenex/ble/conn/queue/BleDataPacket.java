/*
 * Immutable pair of an operation type and its byte array, queued by BleDataPacketQueue. The array
 * is stored as passed, not copied.
 */
package com.caltenex.ble.conn.queue;

/**
 * 发送队列中的一条操作
 */
public class BleDataPacket {

	/** 写入一条数据包（数据为完整的包） */
	public static final int TYPE_WRITE = 0;
	/** 读取一个特征（数据的第一个字节为特征ID：16 步数，17 固件版本，18 电池） */
	public static final int TYPE_READ = 1;

	private final int m_s32Type;
	private final byte[] m_data;

	public BleDataPacket(int s32Type, byte[] data) {
		m_s32Type = s32Type;
		m_data = data;
	}

	public int getType() {
		return m_s32Type;
	}

	public byte[] getData() {
		return m_data;
	}
}
