/*
 * Plain holder for one allocation record, split into a giving side (user id, name, SMS and call
 * counts) and a receiving side whose fields carry the Dist prefix. All strings start null and all
 * counts start at 0. It does not implement Serializable.
 */
package com.bean;

/**
 * 分配记录: one transfer of SMS/call quota from a user or device to another
 */
public class DistedUserInfo {
	/**
	 * Kept as a string; nothing here parses or validates it.
	 */
	private String m_strDistTime; // 分配时间
	private String m_strUserId; // 分出方
	private String m_strUserName;
	/**
	 * SMS and call counts for the giving side. The Dist-prefixed pair below holds the receiving
	 * side's counts.
	 */
	private int m_s32SmsNum;
	private int m_s32PhoneNum;
	private String m_strDistUserId; // 接收方
	private String m_strDistUserName;
	/**
	 * Receiving side's counts. Nothing here checks them against the giving side's numbers.
	 */
	private int m_s32DistSmsNum;
	private int m_s32DistPhoneNum;

	public String getDistTime() {
		return m_strDistTime;
	}

	public void setDistTime(String strDistTime) {
		m_strDistTime = strDistTime;
	}

	public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public void setUserName(String strUserName) {
		m_strUserName = strUserName;
	}

	public int getSmsNum() {
		return m_s32SmsNum;
	}

	public void setSmsNum(int s32SmsNum) {
		m_s32SmsNum = s32SmsNum;
	}

	public int getPhoneNum() {
		return m_s32PhoneNum;
	}

	public void setPhoneNum(int s32PhoneNum) {
		m_s32PhoneNum = s32PhoneNum;
	}

	public String getDistUserId() {
		return m_strDistUserId;
	}

	public void setDistUserId(String strDistUserId) {
		m_strDistUserId = strDistUserId;
	}

	public String getDistUserName() {
		return m_strDistUserName;
	}

	public void setDistUserName(String strDistUserName) {
		m_strDistUserName = strDistUserName;
	}

	public int getDistSmsNum() {
		return m_s32DistSmsNum;
	}

	public void setDistSmsNum(int s32DistSmsNum) {
		m_s32DistSmsNum = s32DistSmsNum;
	}

	public int getDistPhoneNum() {
		return m_s32DistPhoneNum;
	}

	public void setDistPhoneNum(int s32DistPhoneNum) {
		m_s32DistPhoneNum = s32DistPhoneNum;
	}
}
