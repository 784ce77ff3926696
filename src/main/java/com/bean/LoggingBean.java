/*
 * Serializable holder for one device log row. The id is an int, while time, type and name are
 * strings left null until set.
 */
package com.bean;

import java.io.Serializable;

/**
 * 设备日志的一行: 序号, 时间, 类型, 名称
 */
public class LoggingBean implements Serializable {

	private int m_s32LogId;
	private String m_strLogTime;
	/**
	 * The log type is a string here, not a numeric code.
	 */
	private String m_strLogType;
	private String m_strLogName;

	public int getLogId() {
		return m_s32LogId;
	}

	public void setLogId(int logId) {
		m_s32LogId = logId;
	}

	public String getLogTime() {
		return m_strLogTime;
	}

	public void setLogTime(String logTime) {
		m_strLogTime = logTime;
	}

	public String getLogType() {
		return m_strLogType;
	}

	public void setLogType(String logType) {
		m_strLogType = logType;
	}

	public String getLogName() {
		return m_strLogName;
	}

	public void setLogName(String logName) {
		m_strLogName = logName;
	}
}
