/*
 * Plain holder for one zone or wireless device. All values are ints except the name, which stays
 * null until set.
 */
package com.bean;

import java.io.Serializable;

/**
 * 主机的一个防区 (或一个无线设备): 编号, 名称, 状态, 类型, 设备id
 */
public class AndroidHostAreaInfo implements Serializable {

	private int m_s32Num;
	private String m_strName;
	private int m_s32Status;
	private int m_s32Type;
	/**
	 * Numeric id, separate from the zone number in m_s32Num, accessed through getID and setID.
	 */
	private int m_s32Id;

	public int getNum() {
		return m_s32Num;
	}

	public void setNum(int num) {
		m_s32Num = num;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		m_strName = name;
	}

	public int getStatus() {
		return m_s32Status;
	}

	public void setStatus(int status) {
		m_s32Status = status;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setType(int type) {
		m_s32Type = type;
	}

	public int getID() {
		return m_s32Id;
	}

	public void setID(int id) {
		m_s32Id = id;
	}
}
