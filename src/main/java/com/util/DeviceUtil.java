/*
 * Classifies devices by the top byte of their 32-bit type, turns command result codes into
 * localized text, and writes device state changes both to the database and to MaApplication's
 * cached device list. Every checkIs method goes through getMainType, so the low feature bits never
 * affect a match; ranges use isTypeIn with inclusive bounds. The update methods ignore an empty
 * device ID, write to a lazily created MaDataBase first, and then change the matching cache maps,
 * storing each value as a string.
 */
package com.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.MaApplication;
import com.database.MaDataBase;
import com.midelin.R;

import java.util.HashMap;
import java.util.List;

/**
 * 设备工具: 设备类型判断, 命令结果文字, 本地设备状态更新
 *
 * 设备类型(DevType)是32位值: 高字节(bit 24-31)是设备大类, 低位是功能位
 * (bit 8 云台, bit 9 音频, bit 12, bit 18 ...). 服务器有时把它当有符号数发来(负数),
 * 界面会只取高字节重新组成类型, 所以这里的判断只看高字节.
 * 名字里带十六进制的类型(NbD0, DvrJsonB8, Gsm4A, Gsm66 ...)就是该高字节的值.
 */
public class DeviceUtil {
	// 报警主机
	private static final int TYPE_PANEL = 0x01;				// 通用报警主机(XML)
	/**
	 * These constants are compared only with the top byte, so 0x20 matches every type from
	 * 0x20000000 to 0x20FFFFFF, whatever feature bits are set.
	 */
	private static final int TYPE_WIFI_PANEL = 0x20;		// WiFi 主机
	private static final int TYPE_ONE_WIFI_PANEL = 0x21;	// 单 WiFi 主机(WiFi 主机的一种)
	/**
	 * The three HiFi types and 0x25 are excluded from checkIsPanel but included in checkIsHost.
	 */
	private static final int TYPE_HIFI_PANEL = 0x22;		// 音响主机
	private static final int TYPE_HIFI_MINI_PANEL = 0x23;	// 音响迷你主机
	private static final int TYPE_HIFI_VFD_PANEL = 0x24;	// 音响高配键盘主机
	private static final int TYPE_WIFI_GD_HOST_PANEL = 0x25;// WiFi 主机(河北界面)
	private static final int TYPE_MAX_PANEL = 0x26;			// 大型主机
	/**
	 * 0x4A to 0x4D form a contiguous run that checkIsPanel tests with a single range comparison;
	 * 0x4E lies just outside it.
	 */
	private static final int TYPE_GSM_4A = 0x4A;
	private static final int TYPE_GSM_4B = 0x4B;
	private static final int TYPE_GSM_4C = 0x4C;
	private static final int TYPE_GSM_4D = 0x4D;
	private static final int TYPE_4G_PANEL = 0x4E;			// 4G 主机
	private static final int TYPE_WIFI_GSM_65 = 0x65;
	private static final int TYPE_WIFI_GSM_66 = 0x66;
	/**
	 * 0x6B, 0x6C and 0x6D count as hosts in checkIsHost, but none of them counts as a panel.
	 */
	private static final int TYPE_GSM_6B = 0x6B;
	private static final int TYPE_GSM_6C = 0x6C;			// 6通道无线
	private static final int TYPE_GSM_6D = 0x6D;
	private static final int TYPE_ANDROID_HOST = 0x0A;		// 安卓主机
	// 摄像机和录像机
	private static final int TYPE_IPC = 0x02;				// XML 摄像机
	private static final int TYPE_IR_IPC = 0x03;			// 红外摄像机
	private static final int TYPE_NVR = 0x04;
	private static final int TYPE_FISH_EYE = 0x05;
	private static final int TYPE_GS_S2 = 0x06;
	private static final int TYPE_DVR_GD = 0x0B;
	private static final int TYPE_GLNK = 0x0D;
	private static final int TYPE_DORVOBEX = 0x0E;
	private static final int TYPE_DOOR_BELL_H265 = 0x10;	// 门铃
	/**
	 * Sits between the camera codes 0x10 and 0x30 and is matched only by checkIsRuishiIpc.
	 */
	private static final int TYPE_RUISHI_IPC = 0x11;		// 瑞视摄像机(云二维码添加的类型 17)
	private static final int TYPE_SIA = 0x30;				// SIA 录像机(带布撤防)
	private static final int TYPE_3536D = 0x35;				// 3536D SIA 录像机
	private static final int TYPE_HUIYUN = 0x40;
	private static final int TYPE_99_H265 = 0x99;
	private static final int TYPE_9F_AI = 0x9F;
	private static final int TYPE_A106 = 0xA1;
	// 智能设备
	private static final int TYPE_SMART_REMOTE = 0x07;
	private static final int TYPE_SMART_GATEWAY = 0x08;
	private static final int TYPE_SMART_ACCESS = 0x09;		// 门禁
	private static final int TYPE_FENCE = 0x0C;				// 电子围栏
	// JSON 设备: 0xB0-0xBF, 0xC0-0xCF
	private static final int TYPE_DVR_JSON_B_FIRST = 0xB0;
	private static final int TYPE_DVR_JSON_B_LAST = 0xBF;
	private static final int TYPE_DVR_JSON_C_FIRST = 0xC0;
	private static final int TYPE_DVR_JSON_C_LAST = 0xCF;
	// NB / 4G 传感器: 0xD0-0xEF
	private static final int TYPE_NB_FIRST = 0xD0;
	private static final int TYPE_NB_LAST = 0xEF;
	private static final int TYPE_4G_SOS = 0xE9;
	private static final int TYPE_4G_DOOR = 0xEA;
	private static final int TYPE_4G_GAS = 0xEB;
	private static final int TYPE_4G_LIGHT = 0xEC;			// 4G 门灯
	private static final int TYPE_4G_SOS_AI = 0xED;

	/**
	 * getCmdResultJson turns this code into the timeout text instead of the generic failure text.
	 */
	private static final int CMD_TIME_OUT = 0x2fff;			// 与 MsgDefined.CMD_TIME_OUT 相同

	// 场景背景色
	private static final int[] SCENE_BG_COLORS = {
			0xFF4A90E2, 0xFF50C878, 0xFFF5A623, 0xFFD0021B, 0xFF9013FE, 0xFF7ED321
	};

	/**
	 * Created on first use by getDataBase and then shared by every update method.
	 */
	private static MaDataBase m_dataBase;

	/**
	 * 设备大类: 类型的高字节
	 */
	private static int getMainType(long s64DevType) {
		// Shifts, then masks the top byte. A type sent signed, such as the int 0xB8000100, widens
		// to the long 0xFFFFFFFFB8000100, yet still gives 0xB8 because the mask drops the
		// sign-extended bits.
		return (int) ((s64DevType >> 24) & 0xFF);
	}

	private static boolean isType(long s64DevType, int s32Type) {
		return getMainType(s64DevType) == s32Type;
	}

	private static boolean isTypeIn(long s64DevType, int s32First, int s32Last) {
		int s32Type = getMainType(s64DevType);
		// Both ends are inclusive.
		return s32Type >= s32First && s32Type <= s32Last;
	}

	/*=============================== 报警主机 ===============================*/
	/**
	 * 用 B2C 主机界面的主机(不含音响主机, 6D 主机, 河北 WiFi 主机和4G主机, 它们有各自的界面)
	 */
	public static boolean checkIsPanel(long s64DevType) {
		int s32Type = getMainType(s64DevType);
		// Matches the top bytes 0x01, 0x20, 0x21, 0x26, 0x4A to 0x4D, 0x65 and 0x66.
		return s32Type == TYPE_PANEL || checkIsWiFiPanel(s64DevType) || s32Type == TYPE_MAX_PANEL
				|| (s32Type >= TYPE_GSM_4A && s32Type <= TYPE_GSM_4D)
				|| s32Type == TYPE_WIFI_GSM_65 || s32Type == TYPE_WIFI_GSM_66;
	}

	/**
	 * 所有报警主机
	 */
	public static boolean checkIsHost(long s64DevType) {
		// Adds the types with their own screens (0x22 to 0x25, 0x6B to 0x6D, 0x4E) and the Android
		// host 0x0A to the checkIsPanel set.
		return checkIsPanel(s64DevType) || checkIsHiFiPanel(s64DevType) || checkIsHiFiMiniPanel(s64DevType)
				|| checkIsHiFiVfdPanel(s64DevType) || checkIsWiFiGdHostPanel(s64DevType)
				|| checkIsGsm6B(s64DevType) || checkIsGsm6C(s64DevType) || checkIsGsm6DPanel(s64DevType)
				|| checkIs4Gpanel(s64DevType) || checkIsAndroidHost(s64DevType);
	}

	/**
	 * 旧面板(只支持 Pat/SetAlarmState): 通用主机类型, ID 为纯数字序列号
	 */
	public static boolean checkIsOldPanel(String strDevId, long s64DevType) {
		// Needs top byte 0x01 and a non-empty, all-digit ID: "12345678" passes, while "A1234" or
		// an empty ID fails.
		return isType(s64DevType, TYPE_PANEL) && !TextUtils.isEmpty(strDevId) && TextUtils.isDigitsOnly(strDevId);
	}

	public static boolean checkIsWiFiPanel(long s64DevType) {
		// Includes 0x21, so a single-WiFi panel is also a WiFi panel; where the two need different
		// handling, test checkIsOneWiFiPanel first.
		return isType(s64DevType, TYPE_WIFI_PANEL) || isType(s64DevType, TYPE_ONE_WIFI_PANEL);
	}

	public static boolean checkIsOneWiFiPanel(long s64DevType) {
		return isType(s64DevType, TYPE_ONE_WIFI_PANEL);
	}

	public static boolean checkIsHiFiPanel(long s64DevType) {
		return isType(s64DevType, TYPE_HIFI_PANEL);
	}

	public static boolean checkIsHiFiMiniPanel(long s64DevType) {
		return isType(s64DevType, TYPE_HIFI_MINI_PANEL);
	}

	public static boolean checkIsHiFiVfdPanel(long s64DevType) {
		return isType(s64DevType, TYPE_HIFI_VFD_PANEL);
	}

	public static boolean checkIsWiFiGdHostPanel(long s64DevType) {
		return isType(s64DevType, TYPE_WIFI_GD_HOST_PANEL);
	}

	public static boolean checkIsMaxPanel(long s64DevType) {
		return isType(s64DevType, TYPE_MAX_PANEL);
	}

	public static boolean checkIsGsm4A(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_4A);
	}

	public static boolean checkIsGsm4B(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_4B);
	}

	public static boolean checkIsGsm4C(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_4C);
	}

	public static boolean checkIsGsm4D(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_4D);
	}

	public static boolean checkIs4Gpanel(long s64DevType) {
		return isType(s64DevType, TYPE_4G_PANEL);
	}

	public static boolean checkIsWiFiGsm65Panel(long s64DevType) {
		return isType(s64DevType, TYPE_WIFI_GSM_65);
	}

	public static boolean checkIsWiFiGsm66Panel(long s64DevType) {
		return isType(s64DevType, TYPE_WIFI_GSM_66);
	}

	public static boolean checkIsGsm6B(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_6B);
	}

	public static boolean checkIsGsm6C(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_6C);
	}

	public static boolean checkIsGsm6DPanel(long s64DevType) {
		return isType(s64DevType, TYPE_GSM_6D);
	}

	public static boolean checkIsAndroidHost(long s64DevType) {
		return isType(s64DevType, TYPE_ANDROID_HOST);
	}

	/*=============================== 摄像机和录像机 ===============================*/
	/**
	 * XML 摄像机(含红外和 9F AI 摄像机): 视频页的更多打开 IPC 设置菜单
	 */
	public static boolean checkIsIpc(long s64DevType) {
		// The top bytes 0x02, 0x03 and 0x9F all pass.
		return isType(s64DevType, TYPE_IPC) || isType(s64DevType, TYPE_IR_IPC) || checkIs9fAi(s64DevType);
	}

	public static boolean checkIsIrIpc(long s64DevType) {
		return isType(s64DevType, TYPE_IR_IPC);
	}

	public static boolean checkIsNvr(long s64DevType) {
		return isType(s64DevType, TYPE_NVR);
	}

	public static boolean checkIsFishEye(long s64DevType) {
		return isType(s64DevType, TYPE_FISH_EYE);
	}

	public static boolean checkIsGsS2(long s64DevType) {
		return isType(s64DevType, TYPE_GS_S2);
	}

	public static boolean checkIsDvrGd(long s64DevType) {
		return isType(s64DevType, TYPE_DVR_GD);
	}

	public static boolean checkIsGlnk(long s64DevType) {
		return isType(s64DevType, TYPE_GLNK);
	}

	public static boolean checkIsDorvoBex(long s64DevType) {
		return isType(s64DevType, TYPE_DORVOBEX);
	}

	public static boolean checkIsDoorBellH265(long s64DevType) {
		return isType(s64DevType, TYPE_DOOR_BELL_H265);
	}

	public static boolean checkIsRuishiIpc(long s64DevType) {
		return isType(s64DevType, TYPE_RUISHI_IPC);
	}

	/**
	 * SIA 录像机(含 3536D)
	 */
	public static boolean checkIsSia(long s64DevType) {
		// Covers both 0x30 and 0x35.
		return isType(s64DevType, TYPE_SIA) || checkIs3536d(s64DevType);
	}

	public static boolean checkIs3536d(long s64DevType) {
		return isType(s64DevType, TYPE_3536D);
	}

	public static boolean checkIsHuiYun(long s64DevType) {
		return isType(s64DevType, TYPE_HUIYUN);
	}

	public static boolean checkIs99H265(long s64DevType) {
		return isType(s64DevType, TYPE_99_H265);
	}

	public static boolean checkIs9fAi(long s64DevType) {
		return isType(s64DevType, TYPE_9F_AI);
	}

	public static boolean checkIsA106(long s64DevType) {
		return isType(s64DevType, TYPE_A106);
	}

	/*=============================== JSON 设备 ===============================*/
	public static boolean checkIsDvrJsonBn(long s64DevType) {
		// Matches any type from 0xB0 to 0xBF, including values with no single-byte check here,
		// such as 0xB3.
		return isTypeIn(s64DevType, TYPE_DVR_JSON_B_FIRST, TYPE_DVR_JSON_B_LAST);
	}

	public static boolean checkIsDvrJsonB0(long s64DevType) {
		return isType(s64DevType, 0xB0);
	}

	public static boolean checkIsDvrJsonB1(long s64DevType) {
		return isType(s64DevType, 0xB1);
	}

	public static boolean checkIsDvrJsonB2(long s64DevType) {
		return isType(s64DevType, 0xB2);
	}

	public static boolean checkIsDvrJsonB6(long s64DevType) {
		return isType(s64DevType, 0xB6);
	}

	public static boolean checkIsDvrJsonB8(long s64DevType) {
		return isType(s64DevType, 0xB8);
	}

	public static boolean checkIsDvrJsonB9(long s64DevType) {
		return isType(s64DevType, 0xB9);
	}

	public static boolean checkIsDvrJsonCn(long s64DevType) {
		// Matches any type from 0xC0 to 0xCF, which includes 0xCB, also matched by
		// checkIsLowJsonCB.
		return isTypeIn(s64DevType, TYPE_DVR_JSON_C_FIRST, TYPE_DVR_JSON_C_LAST);
	}

	public static boolean checkIsDvrJsonC0(long s64DevType) {
		return isType(s64DevType, 0xC0);
	}

	public static boolean checkIsDvrJsonC4(long s64DevType) {
		return isType(s64DevType, 0xC4);
	}

	public static boolean checkIsDvrJsonC8(long s64DevType) {
		return isType(s64DevType, 0xC8);
	}

	public static boolean checkIsDvrJsonC9(long s64DevType) {
		return isType(s64DevType, 0xC9);
	}

	/**
	 * 低功耗 JSON 设备, 离线时可唤醒
	 */
	public static boolean checkIsLowJsonCB(long s64DevType) {
		return isType(s64DevType, 0xCB);
	}

	public static boolean checkIsDvrJsonCC(long s64DevType) {
		return isType(s64DevType, 0xCC);
	}

	public static boolean checkIsDvrJsonCF(long s64DevType) {
		return isType(s64DevType, 0xCF);
	}

	/**
	 * 新 JSON 协议设备(电子围栏): 设备 JSON 回复为 0xa20a. JSON 录像机(0xB0-0xCF)的回复为 0xa10a
	 */
	public static boolean checkIsNewJson(long s64DevType) {
		// Gives the same result as checkIsFence: only top byte 0x0C.
		return checkIsFence(s64DevType);
	}

	/*=============================== 智能设备 ===============================*/
	public static boolean checkIsSmartRemote(long s64DevType) {
		return isType(s64DevType, TYPE_SMART_REMOTE);
	}

	public static boolean checkIsSmartGateway(long s64DevType) {
		return isType(s64DevType, TYPE_SMART_GATEWAY);
	}

	public static boolean checkIsSmartAccess(long s64DevType) {
		return isType(s64DevType, TYPE_SMART_ACCESS);
	}

	public static boolean checkIsFence(long s64DevType) {
		return isType(s64DevType, TYPE_FENCE);
	}

	/*=============================== NB / 4G 传感器 ===============================*/
	public static boolean checkIsNb(long s64DevType) {
		// Matches 0xD0 through 0xEF, which also covers the 4G sensor types 0xE9 to 0xED.
		return isTypeIn(s64DevType, TYPE_NB_FIRST, TYPE_NB_LAST);
	}

	public static boolean checkIsNbD0(long s64DevType) {
		return isType(s64DevType, 0xD0);
	}

	public static boolean checkIsNbD1(long s64DevType) {
		return isType(s64DevType, 0xD1);
	}

	public static boolean checkIsNbD2(long s64DevType) {
		return isType(s64DevType, 0xD2);
	}

	public static boolean checkIsNbD3(long s64DevType) {
		return isType(s64DevType, 0xD3);
	}

	public static boolean checkIsNbD4(long s64DevType) {
		return isType(s64DevType, 0xD4);
	}

	public static boolean checkIsNbD5(long s64DevType) {
		return isType(s64DevType, 0xD5);
	}

	public static boolean checkIsNbD6(long s64DevType) {
		return isType(s64DevType, 0xD6);
	}

	public static boolean checkIsNbD7(long s64DevType) {
		return isType(s64DevType, 0xD7);
	}

	public static boolean checkIsNbD8(long s64DevType) {
		return isType(s64DevType, 0xD8);
	}

	public static boolean checkIsNbD9(long s64DevType) {
		return isType(s64DevType, 0xD9);
	}

	public static boolean checkIsNbDA(long s64DevType) {
		return isType(s64DevType, 0xDA);
	}

	public static boolean checkIsNbDB(long s64DevType) {
		return isType(s64DevType, 0xDB);
	}

	public static boolean checkIsNbDC(long s64DevType) {
		return isType(s64DevType, 0xDC);
	}

	/**
	 * NB 门磁(扫码添加 IMEI 二维码时的类型 221)
	 */
	public static boolean checkIsNbDD(long s64DevType) {
		return isType(s64DevType, 0xDD);
	}

	public static boolean checkIsNbDE(long s64DevType) {
		return isType(s64DevType, 0xDE);
	}

	public static boolean checkIsNbDF(long s64DevType) {
		return isType(s64DevType, 0xDF);
	}

	public static boolean checkIsNbE1(long s64DevType) {
		return isType(s64DevType, 0xE1);
	}

	public static boolean checkIsNbE4(long s64DevType) {
		return isType(s64DevType, 0xE4);
	}

	public static boolean checkIsNbE5(long s64DevType) {
		return isType(s64DevType, 0xE5);
	}

	public static boolean checkIsNbE6(long s64DevType) {
		return isType(s64DevType, 0xE6);
	}

	public static boolean checkIsNbE7(long s64DevType) {
		return isType(s64DevType, 0xE7);
	}

	public static boolean checkIsNbE8(long s64DevType) {
		return isType(s64DevType, 0xE8);
	}

	public static boolean checkIsNbEF(long s64DevType) {
		return isType(s64DevType, 0xEF);
	}

	public static boolean checkIs4gSos(long s64DevType) {
		// Also true under checkIsNb, because 0xE9 lies inside the sensor range.
		return isType(s64DevType, TYPE_4G_SOS);
	}

	public static boolean checkIs4GSosAi(long s64DevType) {
		return isType(s64DevType, TYPE_4G_SOS_AI);
	}

	public static boolean checkIs4gDoor(long s64DevType) {
		return isType(s64DevType, TYPE_4G_DOOR);
	}

	public static boolean checkIs4gGas(long s64DevType) {
		return isType(s64DevType, TYPE_4G_GAS);
	}

	public static boolean checkIs4gLight(long s64DevType) {
		return isType(s64DevType, TYPE_4G_LIGHT);
	}

	/*=============================== 命令结果 ===============================*/
	/**
	 * JSON 命令的 Ack 转成提示文字
	 */
	public static String getCmdResultJson(int s32Ack) {
		Context context = MaApplication.getContext();
		// 0 gives the success text and CMD_TIME_OUT the timeout text. Any other value, for example
		// 5, gives the failure text followed by " (5)".
		if (s32Ack == 0) {
			return context.getString(R.string.all_ctrl_success);
		} else if (s32Ack == CMD_TIME_OUT) {
			return context.getString(R.string.all_network_timeout);
		}
		return context.getString(R.string.all_ctrl_fail) + " (" + s32Ack + ")";
	}

	/**
	 * XML 命令的 Err 转成提示文字
	 */
	public static String getCmdResultString(String strErr) {
		Context context = MaApplication.getContext();
		// Only the exact string "00" is success; "0" or "000" count as failures. A null or empty
		// code gives the failure text with nothing appended.
		if ("00".equals(strErr)) {
			return context.getString(R.string.all_ctrl_success);
		}
		return context.getString(R.string.all_ctrl_fail) + (TextUtils.isEmpty(strErr) ? "" : " (" + strErr + ")");
	}

	/*=============================== 设备状态更新(数据库和缓存列表) ===============================*/
	private static MaDataBase getDataBase() {
		if (m_dataBase == null) {
			m_dataBase = new MaDataBase();
		}
		return m_dataBase;
	}

	/**
	 * 同步更新缓存的设备列表里该设备的各项
	 */
	private static void updateCache(String strDevId, String[] keys, Object[] values) {
		List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
		// With no cached list, only the database is changed.
		if (listDev == null) {
			return;
		}
		for (HashMap<String, Object> hmDev : listDev) {
			// Every map with this DevId is updated, not only the first; maps whose DevId is not a
			// String never match.
			if (strDevId.equals(hmDev.get("DevId"))) {
				for (int i = 0; i < keys.length; i++) {
					// Values are stored as strings, so alarm state 1 becomes "1" and readers of
					// the cache must parse it. keys and values are paired by index and must have
					// the same length.
					hmDev.put(keys[i], String.valueOf(values[i]));
				}
			}
		}
	}

	/**
	 * 更新设备的布撤防状态
	 */
	public static void updateAlarmState(String strDevId, int s32AlarmState) {
		if (TextUtils.isEmpty(strDevId)) {
			return;
		}
		// The database is written first, so the cache changes only if that call returns normally.
		getDataBase().updateDevAlarmState(strDevId, s32AlarmState);
		updateCache(strDevId, new String[]{"AlarmState"}, new Object[]{s32AlarmState});
	}

	/**
	 * 更新设备的隐私模式
	 */
	public static void updatePrivacy(String strDevId, int s32Privacy) {
		if (TextUtils.isEmpty(strDevId)) {
			return;
		}
		// Privacy goes to the database as a string, for example 1 becomes "1".
		getDataBase().updateDevPrivacy(strDevId, String.valueOf(s32Privacy));
		updateCache(strDevId, new String[]{"Privacy"}, new Object[]{s32Privacy});
	}

	/**
	 * 更新设备的布撤防和在线状态, 类型为0时不改类型
	 */
	public static void updateState(String strDevId, int s32AlarmState, int s32DevState, long s64DevType) {
		if (TextUtils.isEmpty(strDevId)) {
			return;
		}
		getDataBase().updateDevState(strDevId, s32AlarmState, s32DevState, s64DevType);
		// A type of 0 leaves the cached DevType as it was, although the database call still
		// receives 0.
		if (s64DevType != 0) {
			updateCache(strDevId, new String[]{"AlarmState", "DevState", "DevType"},
					new Object[]{s32AlarmState, s32DevState, s64DevType});
		} else {
			updateCache(strDevId, new String[]{"AlarmState", "DevState"}, new Object[]{s32AlarmState, s32DevState});
		}
	}

	/**
	 * 更新设备类型和网络(来源)类型
	 */
	public static void updateState(String strDevId, long s64DevType, int s32NetType) {
		if (TextUtils.isEmpty(strDevId)) {
			return;
		}
		getDataBase().updateDevState(strDevId, s64DevType, s32NetType);
		// The network type is kept in the cache under the key SourceType.
		updateCache(strDevId, new String[]{"DevType", "SourceType"}, new Object[]{s64DevType, s32NetType});
	}

	/**
	 * 更新设备名称
	 */
	public static void updateDevAlias(String strDevId, String strAlias) {
		if (TextUtils.isEmpty(strDevId)) {
			return;
		}
		getDataBase().updateDevAlias(strDevId, strAlias);
		// A null alias is stored in the cache as the text "null", because String.valueOf is
		// applied.
		updateCache(strDevId, new String[]{"DevAlias"}, new Object[]{strAlias});
	}

	/**
	 * 设置场景背景(按保存的序号取颜色)
	 */
	public static void setSceneBg(View view, int s32Index) {
		// A null view is ignored.
		if (view == null) {
			return;
		}
		// The index wraps around the six colors: 7 uses index 1, and -2 uses index 2.
		int s32Color = SCENE_BG_COLORS[Math.abs(s32Index) % SCENE_BG_COLORS.length];
		view.setBackgroundColor(s32Color);
	}
}
