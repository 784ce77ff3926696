/*
 * Reads the breathing light switch by passing the raw payload to ByteUtil.getSwitch.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.common.ByteUtil;

/**
 * 呼吸灯开关（命令 -120）
 */
public class BreathingLightParser {

	public static boolean parse(byte[] data) {
		return ByteUtil.getSwitch(data);
	}
}
