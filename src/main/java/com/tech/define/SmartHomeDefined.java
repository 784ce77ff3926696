package com.tech.define;

/**
 * 主机无线外设类型 (JSON 外设列表的 "T", 与外设列表图标一致):
 * 1 门磁, 2 红外探测器, 3 烟感, 4 燃气, 5 一氧化碳, 6 温湿度, 7 遥控器, 8 水浸, 9 其它, 10 无线警号, 11 其它,
 * 12 震动, 13 紧急按钮, 14 插座
 */
public class SmartHomeDefined {

	public static final int ST_DEV_DOOR = 1;
	public static final int ST_DEV_PROBE = 2;
	public static final int ST_DEV_SMOKE = 3;
	public static final int ST_DEV_GAS = 4;
	public static final int ST_DEV_CO = 5;
	public static final int ST_DEV_REMOTE = 7;
	public static final int ST_DEV_WATER = 8;
	public static final int ST_DEV_VIBRATION = 12;
	public static final int ST_DEV_EMERGENCY = 13;

	/**
	 * 是否为可设高级参数的安防外设: 探测类 (触发报警) 和遥控器 (高级参数为关联区域); 温湿度, 警号, 插座等不是
	 */
	public static boolean checkIsSecurityDevSt(int s32Type) {
		switch (s32Type) {
			case ST_DEV_DOOR:
			case ST_DEV_PROBE:
			case ST_DEV_SMOKE:
			case ST_DEV_GAS:
			case ST_DEV_CO:
			case ST_DEV_REMOTE:
			case ST_DEV_WATER:
			case ST_DEV_VIBRATION:
			case ST_DEV_EMERGENCY:
				return true;
			default:
				return false;
		}
	}
}
