/*
 * Parses an upgrade reply once, in the constructor, into a state and an offset. Either field is -1
 * when its bytes are missing.
 */
package com.caltenex.ble.upgrade.packet;

import com.caltenex.ble.common.ByteUtil;

/**
 * 手环对固件升级命令（命令 99）的应答：[状态, 请求的偏移 4 字节小端（可选）]
 */
public class UpgradePacket {

	private final int m_s32State;
	private final long m_s64Offset;

	public UpgradePacket(byte[] data) {
		m_s32State = (data == null || data.length == 0) ? -1 : (data[0] & 0xFF);
		// The offset needs all five bytes, so a reply of 1 to 4 bytes keeps its state but gives an
		// offset of -1.
		m_s64Offset = (data != null && data.length >= 5)
				? ByteUtil.getUInt(data, 1, 4) : -1;
	}

	public int getState() {
		return m_s32State;
	}

	public long getOffset() {
		return m_s64Offset;
	}
}
