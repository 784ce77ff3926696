/*
 * Lazily created singleton that stores the firmware version and parameter from each check and logs
 * them. A later check overwrites the values of an earlier one.
 */
package com.caltenex.ble.upgrade.firmware;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;

/**
 * 固件升级检查：记下手环当前的固件版本和调用方给的参数。应用没有固件升级的来源（升级服务器），不发起升级。
 */
public class FirmwareUpgradeChecker {

	private static FirmwareUpgradeChecker m_instance;

	private String m_strCurrentVersion;
	private int m_s32VersionParam;

	private FirmwareUpgradeChecker() {
	}

	public static synchronized FirmwareUpgradeChecker getInstance() {
		if (m_instance == null) {
			m_instance = new FirmwareUpgradeChecker();
		}
		return m_instance;
	}

	/**
	 * Each call replaces the stored version and parameter, so only the most recent pair is kept,
	 * and the same pair is written to the log.
	 */
	public void checkUpgrade(String strVersion, int s32VersionParam, CRPDeviceFirmwareVersionCallback callback) {
		m_strCurrentVersion = strVersion;
		m_s32VersionParam = s32VersionParam;
		BleLog.log("firmware " + strVersion + " (param " + s32VersionParam + "): no upgrade source");
	}
}
