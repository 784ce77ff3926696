package com.bean;

import java.io.Serializable;

/**
 * 防区里的一个外设 (JSON 1201 列表项): 防区 A, 外设id I, 名称 N, 启用 E, 类型 T, 关联通道 C;
 * 以及设备上报的参数, 电量, 信号, 状态, 子类型, 开关类型
 */
public class AndroidHostAreaDev implements Serializable {

	public int area;
	public String id;
	public String name;
	public boolean en;
	public int type;
	public int ch;
	public int arg;
	public int battery;
	public int signal;
	public int status;
	public int subtype;
	public int switchtype;

	public String getName() {
		return name;
	}
}
