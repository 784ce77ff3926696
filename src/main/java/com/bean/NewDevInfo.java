/*
 * Serializable holder for one discovered device. The added flag starts false and changes only
 * through setAdded.
 */
package com.bean;

import java.io.Serializable;

/**
 * 搜索到的新外设: id, 类型, 是否已添加
 */
public class NewDevInfo implements Serializable {

	private String m_strId;
	private int m_s32Type;
	private boolean m_bAdded;

	public String getId() {
		return m_strId;
	}

	public void setId(String id) {
		m_strId = id;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setType(int type) {
		m_s32Type = type;
	}

	public boolean isAdded() {
		return m_bAdded;
	}

	public void setAdded(boolean added) {
		m_bAdded = added;
	}
}
