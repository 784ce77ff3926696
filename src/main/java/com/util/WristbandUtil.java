/*
 * Holds the current wristband BLE connection in a static field for the measurement screens, and
 * keeps the latest step data the band reports. Each report is stored if it is step data and then
 * announced with an in-app broadcast, so listeners reread through the getters. The state is
 * process-wide static fields, with no synchronization.
 */
package com.util;

import android.content.Intent;

import com.MaApplication;
import com.caltenex.ble.conn.CRPBleConnection;
import com.tech.util.LogUtil;

/**
 * 手环数据: 保存当前连接供各测量界面使用, 记录手环上报的数据并通知健康页更新
 */
public class WristbandUtil {
	/** 数据类型: 1 步数 */
	public static final int DATA_TYPE_STEP = 1;

	/**
	 * Shared by every caller. It stays null until setBleConnection is called.
	 */
	private static CRPBleConnection s_bleConnection;
	private static int[] s_s32ArrayStep = new int[0];

	public static void setBleConnection(CRPBleConnection bleConnection) {
		s_bleConnection = bleConnection;
	}

	public static CRPBleConnection getBleConnection() {
		return s_bleConnection;
	}

	/**
	 * 记下一组手环数据, 再广播 ACTION_WRISTBAND_DATA_UPDATE, 健康页收到后把步数记录存入配置
	 */
	public static void reqAddSmartBraceletData(int s32Type, int[] s32ArrayData) {
		LogUtil.d("type = " + s32Type + ", count = " + s32ArrayData.length);
		if (s32Type == DATA_TYPE_STEP) {
			// The array is cloned so later changes by the caller do not alter the stored steps.
			// Other data types are not stored, but the broadcast still goes out.
			s_s32ArrayStep = s32ArrayData.clone();
		}
		Intent intent = new Intent("ACTION_WRISTBAND_DATA_UPDATE");
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(MaApplication.getContext().getPackageName());
		MaApplication.getContext().sendBroadcast(intent);
	}

	/** 最近一次上报的步数, 没有时为 0 */
	public static int getLastStep() {
		// The first element is taken as the latest reading. An empty report gives 0.
		return s_s32ArrayStep.length > 0 ? s_s32ArrayStep[0] : 0;
	}

	/** 步数记录: mac#date#steps */
	public static String getStepData(String strMac, String strDate, int s32Step) {
		// Fields are joined with '#', for example "AA:BB#day#1200". A '#' inside an argument would
		// make the record ambiguous.
		return strMac + "#" + strDate + "#" + s32Step;
	}
}
