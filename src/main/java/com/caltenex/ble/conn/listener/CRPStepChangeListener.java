/*
 * Step callbacks; StepParser.parseStepChange drives onStepChange with the live step count.
 */
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepInfo;

/**
 * 步数变化（day：0今天，1昨天，2前天）
 */
public interface CRPStepChangeListener {
	void onStepChange(CRPStepInfo stepInfo);
	void onPastStepChange(int day, CRPStepInfo stepInfo);
}
