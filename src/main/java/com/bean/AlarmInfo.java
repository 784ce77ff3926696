/*
 * Plain holder for one device entry. The strings start null and the status starts at 0 until each
 * setter is called.
 */
package com.bean;

import java.io.Serializable;

/**
 * 服务器设备简表中的一项: 设备id, 名称, 在线状态, 设备类型
 */
public class AlarmInfo implements Serializable {

	private String m_strDevId;
	private String m_strDevName;
	/**
	 * The status is an int code, while the device type beside it is kept as a string.
	 */
	private int m_s32Status;
	private String m_strDevType;

	public String getDevId() {
		return m_strDevId;
	}

	public void setDevId(String devId) {
		m_strDevId = devId;
	}

	public String getDevName() {
		return m_strDevName;
	}

	public void setDevName(String devName) {
		m_strDevName = devName;
	}

	public int getStatus() {
		return m_s32Status;
	}

	public void setStatus(int status) {
		m_s32Status = status;
	}

	public String getDevType() {
		return m_strDevType;
	}

	public void setDevType(String devType) {
		m_strDevType = devType;
	}
}
