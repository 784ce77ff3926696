/*
 * Holds one SIM card record as plain strings: the owning user id, the ICCID, the operator, and the
 * activation and expiry times. No field is parsed or checked, and the class is Serializable so a
 * whole record can go through Java object streams.
 */
package com.mimetor.bean;

import java.io.Serializable;

/**
 * 流量卡信息: one SIM card of a user or device (ICCID, operator, activation and expiry)
 */
public class PayCardInfo implements Serializable {
	/**
	 * Fixed version id: changing it makes records serialized earlier unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String m_strUserId;
	private String m_strIccid;
	private String m_strOperatorTab; // 运营商
	private String m_strActivateTime;
	private String m_strExpireTime;

	public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public String getIccid() {
		return m_strIccid;
	}

	public void setIccid(String strIccid) {
		m_strIccid = strIccid;
	}

	public String getOperatorTab() {
		return m_strOperatorTab;
	}

	public void setOperatorTab(String strOperatorTab) {
		m_strOperatorTab = strOperatorTab;
	}

	public String getActivateTime() {
		return m_strActivateTime;
	}

	public void setActivateTime(String strActivateTime) {
		m_strActivateTime = strActivateTime;
	}

	public String getExpireTime() {
		return m_strExpireTime;
	}

	public void setExpireTime(String strExpireTime) {
		m_strExpireTime = strExpireTime;
	}
}
