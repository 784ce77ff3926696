/*
 * Reads the leading 3-byte unsigned step count into a CRPStepInfo. The live path forwards it to
 * the listener; the history path returns it to the caller.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.common.ByteUtil;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;

/**
 * 步数解析：步数特征的值和历史步数数据包都以 3 字节小端的步数开头
 */
public class StepParser {

	private static final int STEP_LENGTH = 3;

	/**
	 * 实时步数（读取或通知步数特征）
	 */
	public void parseStepChange(byte[] data, CRPStepChangeListener listener) {
		CRPStepInfo stepInfo = parseSteps(data);
		if (stepInfo != null && listener != null) {
			listener.onStepChange(stepInfo);
		}
	}

	/**
	 * 历史步数（命令 51，类型 0~2 之后的数据），数据不足时返回 null
	 */
	public CRPStepInfo parsePastSteps(byte[] data) {
		return parseSteps(data);
	}

	private CRPStepInfo parseSteps(byte[] data) {
		// Fewer than three bytes means there is no count, so the live path notifies nothing.
		if (data == null || data.length < STEP_LENGTH) {
			return null;
		}
		// Three bytes cap the count at 16777215, so the cast to int cannot overflow.
		return new CRPStepInfo((int) ByteUtil.getUInt(data, 0, STEP_LENGTH));
	}
}
