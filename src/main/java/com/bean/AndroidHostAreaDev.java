package com.bean;

import java.io.Serializable;

/**
 * 防区里的一个外设 (JSON 1201 列表项): 防区 A, 外设id I, 名称 N, 启用 E, 类型 T, 关联通道 C
 */
public class AndroidHostAreaDev implements Serializable {

	public int area;
	public String id;
	public String name;
	public boolean en;
	public int type;
	public int ch;

	public String getName() {
		return name;
	}
}
