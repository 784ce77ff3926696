/*
 * Singleton that remembers the state of the last UpgradePacket it handled and logs that state
 * along with the offset.
 */
package com.caltenex.ble.upgrade.packet;

import com.caltenex.ble.common.BleLog;

/**
 * 处理手环的固件升级应答。应用里没有发起升级的地方，这里只记下手环最后报告的升级状态。
 */
public class UpgradePacketHandler {

	private static UpgradePacketHandler m_instance;

	/**
	 * Starts at -1, the same value UpgradePacket reports for an empty reply.
	 */
	private int m_s32LastState = -1;

	private UpgradePacketHandler() {
	}

	public static synchronized UpgradePacketHandler getInstance() {
		if (m_instance == null) {
			m_instance = new UpgradePacketHandler();
		}
		return m_instance;
	}

	public void handlePacket(UpgradePacket packet) {
		// The packet must not be null, because getState is called on it directly.
		m_s32LastState = packet.getState();
		BleLog.log("upgrade state: " + m_s32LastState + ", offset: " + packet.getOffset());
	}
}
