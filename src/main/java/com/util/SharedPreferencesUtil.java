/*
 * Keeps app settings in one private SharedPreferences file named config, each public method
 * reading or writing one key through typed helpers that supply a default when the key is absent.
 * Writes use apply, which updates the in-memory copy at once and reaches disk in the background,
 * so a read right after a save already sees the new value. Per-device, per-id and per-scene
 * settings append the id or name to a key prefix, giving one entry for each.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地配置: 账号, 服务器, 推送, 界面状态和每个设备的设置
 */
public class SharedPreferencesUtil {
	/**
	 * Both the file name and the key strings below are the stored names; changing any of them
	 * makes values saved under the old name unreachable.
	 */
	private static final String PREFS_NAME = "config";

	// 账号与登录
	private static final String KEY_ACCOUNT = "Account";
	private static final String KEY_PASSWORD = "Password";
	private static final String KEY_AUTO_LOGIN = "AutoLogin";
	private static final String KEY_AUTO_AUTHENTICATION = "AutoAuthentication";
	private static final String KEY_LOGIN_CUSTOM_ID = "LoginCustomId";
	/**
	 * Custom id 7, for example, is stored under LoginServer_7.
	 */
	private static final String KEY_LOGIN_SERVER = "LoginServer_";		// + customId
	private static final String KEY_ACCOUNT_SET_INFO = "AccountSetInfo";
	private static final String KEY_USER_TYPE = "UserType";
	private static final String KEY_USER_DB_ID = "UserDbId";
	private static final String KEY_USER_ALIAS = "UserAlias";
	private static final String KEY_OPERATOR_TYPE = "OperatorType";
	private static final String KEY_MARK_MAIN = "MarkMain";
	private static final String KEY_MARK_SUB = "MarkSub";
	private static final String KEY_ACCESS_TOKEN = "AccessToken";
	private static final String KEY_ACCESS_SERVER = "AccessServer";		// HTTP 接口地址
	private static final String KEY_SERVER_VERSION = "ServerVersion";
	private static final String KEY_JURISDICTION = "JurisdictionData";
	private static final String KEY_FUNC_INFO = "FuncInfo";
	private static final String KEY_DEVICE_UUID = "DeviceUuid";
	// 服务器地址是用户手动输入的
	private static final String KEY_EDIT_ADDRESS = "EditAddress";
	// 服务器
	private static final String KEY_REG_ADDRESS = "RegAddress";
	private static final String KEY_REG_PORT = "RegPort";
	private static final String KEY_PUSH_IP = "PushIp";
	private static final String KEY_PUSH_PORT = "PushPort";
	private static final String KEY_PUSH_IP_RUISHI = "PushIpRuishi";
	private static final String KEY_PUSH_PORT_RUISHI = "PushPortRuishi";
	private static final String KEY_WEATHER_SERVER = "WeatherServer";	// 天气和位置接口地址
	// 推送与告警
	private static final String KEY_PUSH_SWITCH = "PushSwitch";
	private static final String KEY_PUSH_SWITCH_FACE = "PushSwitchFace";
	private static final String KEY_PUSH_TOKEN_FCM = "PushTokenFcm";
	private static final String KEY_POPUP_TYPE = "PopupType";
	private static final String KEY_SOUND_TYPE = "SoundType";
	private static final String KEY_UPDATE_SHARE_NOTIFICATION = "UpdateShareNotification";
	private static final String KEY_UPDATE_OTHERS_SHARE_NOTIFICATION = "UpdateOthersShareNotification";
	// 服务器支持的功能
	private static final String KEY_SERVE_SMS = "ServeSms";
	private static final String KEY_SERVE_NB_IOT = "ServeNbIot";
	// 每个设备
	private static final String KEY_CONNECTION_MODE = "ConnectionMode_";	// + devId
	private static final String KEY_DECODE_MODE = "DecodeMode_";			// + devId
	private static final String KEY_VIDEO_ADAPTER = "VideoAdapter_";		// + devId
	private static final String KEY_HAVE_P2P = "HaveP2p";
	// 界面与状态
	private static final String KEY_MAIN_LIST_VIEW_SELECT = "MainListViewSelect";
	private static final String KEY_AREA_ID = "AreaId";
	private static final String KEY_CARD_AREA = "CardArea";
	private static final String KEY_SHOWED_PROMPT_ADD_DEV = "ShowedPromptAddDev";
	private static final String KEY_PICTURE = "Picture";
	private static final String KEY_ST_SCENE_BG = "StSceneBg_";			// + 场景名
	private static final String KEY_PAY_ORDER_ID = "PayOrderId";
	private static final String KEY_WRISTBAND_MAC = "WristbandMac";
	private static final String KEY_WRISTBAND_STEP = "WristbandStep";

	/**
	 * Default for a device whose mode was never saved.
	 */
	private static final int CONNECTION_MODE_AUTO = 45;	// 连接方式: 45 自动, 4 P2P, 5 平台转发

	/**
	 * The context hands back the same SharedPreferences instance for a given name, so looking it
	 * up on each call does not reload the file.
	 */
	private static SharedPreferences getPrefs() {
		return MaApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The default applies only when the key is absent; a value stored under the key with a
	 * different type makes the typed get throw ClassCastException.
	 */
	private static String getString(String strKey, String strDefault) {
		return getPrefs().getString(strKey, strDefault);
	}

	private static int getInt(String strKey, int s32Default) {
		return getPrefs().getInt(strKey, s32Default);
	}

	private static boolean getBoolean(String strKey, boolean bDefault) {
		return getPrefs().getBoolean(strKey, bDefault);
	}

	/**
	 * Each put uses its own editor and apply, so saving several values is several separate
	 * commits, not one atomic change.
	 */
	private static void putString(String strKey, String strValue) {
		getPrefs().edit().putString(strKey, strValue).apply();
	}

	private static void putInt(String strKey, int s32Value) {
		getPrefs().edit().putInt(strKey, s32Value).apply();
	}

	private static void putBoolean(String strKey, boolean bValue) {
		getPrefs().edit().putBoolean(strKey, bValue).apply();
	}

	/*=============================== 账号与登录 ===============================*/
	public static String getAccount() {
		// An empty string means nothing has been saved.
		return getString(KEY_ACCOUNT, "");
	}

	public static void saveAccount(String strAccount) {
		putString(KEY_ACCOUNT, strAccount);
	}

	public static String getPassword() {
		return getString(KEY_PASSWORD, "");
	}

	public static void savePassword(String strPassword) {
		putString(KEY_PASSWORD, strPassword);
	}

	public static boolean isAutoLogin() {
		// Off until saved.
		return getBoolean(KEY_AUTO_LOGIN, false);
	}

	public static void saveAutoLogin(boolean bAutoLogin) {
		putBoolean(KEY_AUTO_LOGIN, bAutoLogin);
	}

	/**
	 * 是否按自定义ID自动向认证服务器获取服务器信息
	 */
	public static boolean isAutoAuthentication() {
		return getBoolean(KEY_AUTO_AUTHENTICATION, false);
	}

	public static int getLoginCustomId() {
		return getInt(KEY_LOGIN_CUSTOM_ID, 0);
	}

	public static void saveLoginCustomId(int s32CustomId) {
		putInt(KEY_LOGIN_CUSTOM_ID, s32CustomId);
	}

	/**
	 * 自定义ID对应的服务器: "注册地址_注册端口_推送地址_推送端口", 没有时为 ""
	 */
	public static String getLoginServer(int s32CustomId) {
		// An empty string if nothing was saved for that id.
		return getString(KEY_LOGIN_SERVER + s32CustomId, "");
	}

	public static void saveLoginServer(int s32CustomId, String strServer) {
		putString(KEY_LOGIN_SERVER + s32CustomId, strServer);
	}

	/**
	 * 登录过的账号, 每项 "账号/密码/自定义ID"
	 */
	public static Set<String> getAccountSetInfo() {
		// 返回副本, SharedPreferences 给出的集合不能修改
		return new HashSet<>(getPrefs().getStringSet(KEY_ACCOUNT_SET_INFO, new HashSet<String>()));
	}

	/**
	 * Stored as a copy, so later changes to the caller's set don't alter the saved value.
	 */
	public static void saveAccountSetInfo(Set<String> accountInfos) {
		getPrefs().edit().putStringSet(KEY_ACCOUNT_SET_INFO, new HashSet<>(accountInfos)).apply();
	}

	/**
	 * The user fields below all default to 0 or an empty string before the first save.
	 */
	public static int getUserType() {
		return getInt(KEY_USER_TYPE, 0);
	}

	public static int getUserDbId() {
		return getInt(KEY_USER_DB_ID, 0);
	}

	public static String getUserAlias() {
		return getString(KEY_USER_ALIAS, "");
	}

	public static int getOperatorType() {
		return getInt(KEY_OPERATOR_TYPE, 0);
	}

	public static int getMarkMain() {
		return getInt(KEY_MARK_MAIN, 0);
	}

	public static int getMarkSub() {
		return getInt(KEY_MARK_SUB, 0);
	}

	/**
	 * 登录成功时保存登录回复里的用户信息
	 */
	public static void saveUserType(int s32UserType) {
		putInt(KEY_USER_TYPE, s32UserType);
	}

	public static void saveUserDbId(int s32UserDbId) {
		putInt(KEY_USER_DB_ID, s32UserDbId);
	}

	public static void saveUserAlias(String strAlias) {
		putString(KEY_USER_ALIAS, strAlias);
	}

	public static void saveOperatorType(int s32OperatorType) {
		putInt(KEY_OPERATOR_TYPE, s32OperatorType);
	}

	public static void saveMarkMain(int s32Mark) {
		putInt(KEY_MARK_MAIN, s32Mark);
	}

	public static void saveMarkSub(int s32Mark) {
		putInt(KEY_MARK_SUB, s32Mark);
	}

	/**
	 * HTTP 接口(门禁, 合同, 人脸)的访问令牌
	 */
	public static String getAccessToken() {
		return getString(KEY_ACCESS_TOKEN, "");
	}

	public static void saveAccessToken(String strToken) {
		putString(KEY_ACCESS_TOKEN, strToken);
	}

	/**
	 * HTTP 接口(门禁, 合同, 人脸)的地址, 如 http://host:port/path
	 */
	public static String getAccessServer() {
		return getString(KEY_ACCESS_SERVER, "");
	}

	/**
	 * 服务器版本, 大于1002时告警时间为UTC
	 */
	public static int getServerVersion() {
		// The default 0 stays at or below 1002 until a version is saved.
		return getInt(KEY_SERVER_VERSION, 0);
	}

	public static void saveServerVersion(int s32Version) {
		putInt(KEY_SERVER_VERSION, s32Version);
	}

	public static String getJurisdictionData() {
		// The empty default is what makes JurisdictionUtil allow every code.
		return getString(KEY_JURISDICTION, "");
	}

	public static void saveJurisdictionData(String strJurisdiction) {
		putString(KEY_JURISDICTION, strJurisdiction);
	}

	/**
	 * 当前设备的功能信息(每个字符一个功能位)
	 */
	public static String getFuncInfo() {
		return getString(KEY_FUNC_INFO, "");
	}

	public static void saveFuncInfo(String strFuncInfo) {
		putString(KEY_FUNC_INFO, strFuncInfo);
	}

	/**
	 * 本机标识(AppUtil 首次使用时生成)
	 */
	public static String getDeviceUuid() {
		// Empty until a value is saved.
		return getString(KEY_DEVICE_UUID, "");
	}

	public static void saveDeviceUuid(String strUuid) {
		putString(KEY_DEVICE_UUID, strUuid);
	}

	/*=============================== 服务器 ===============================*/
	public static boolean isEditAddress() {
		// False until the user saves an address by hand.
		return getBoolean(KEY_EDIT_ADDRESS, false);
	}

	public static void saveEditAddress(boolean bEdit) {
		putBoolean(KEY_EDIT_ADDRESS, bEdit);
	}

	public static String getRegAddress() {
		return getString(KEY_REG_ADDRESS, "");
	}

	public static void saveRegAddress(String strAddress) {
		putString(KEY_REG_ADDRESS, strAddress);
	}

	public static int getRegPort() {
		// Port 0 until saved, as for the push ports below.
		return getInt(KEY_REG_PORT, 0);
	}

	public static void saveRegPort(int s32Port) {
		putInt(KEY_REG_PORT, s32Port);
	}

	public static String getPushIp() {
		return getString(KEY_PUSH_IP, "");
	}

	public static void savePushIp(String strIp) {
		putString(KEY_PUSH_IP, strIp);
	}

	public static int getPushPort() {
		return getInt(KEY_PUSH_PORT, 0);
	}

	public static void savePushPort(int s32Port) {
		putInt(KEY_PUSH_PORT, s32Port);
	}

	/**
	 * A second push address and port pair stored alongside PushIp and PushPort.
	 */
	public static String getPushIpRuishi() {
		return getString(KEY_PUSH_IP_RUISHI, "");
	}

	public static void savePushIpRuishi(String strIp) {
		putString(KEY_PUSH_IP_RUISHI, strIp);
	}

	public static int getPushPortRuishi() {
		return getInt(KEY_PUSH_PORT_RUISHI, 0);
	}

	public static void savePushPortRuishi(int s32Port) {
		putInt(KEY_PUSH_PORT_RUISHI, s32Port);
	}

	/**
	 * 天气和位置接口的地址, 如 http://host:port
	 */
	public static String getWeatherServer() {
		return getString(KEY_WEATHER_SERVER, "");
	}

	/*=============================== 推送与告警 ===============================*/
	public static boolean isPushSwitch() {
		// Both push switches default to true, so notifications are on until turned off.
		return getBoolean(KEY_PUSH_SWITCH, true);
	}

	public static void savePushSwitch(boolean bOn) {
		putBoolean(KEY_PUSH_SWITCH, bOn);
	}

	public static boolean isPushSwitchFace() {
		return getBoolean(KEY_PUSH_SWITCH_FACE, true);
	}

	public static void savePushSwitchFace(boolean bOn) {
		putBoolean(KEY_PUSH_SWITCH_FACE, bOn);
	}

	public static String getPushTokenFcm() {
		return getString(KEY_PUSH_TOKEN_FCM, "");
	}

	public static void savePushTokenFcm(String strToken) {
		putString(KEY_PUSH_TOKEN_FCM, strToken);
	}

	/**
	 * 告警弹出方式: 0 视频/对话框, 1 不弹出, 2 提示
	 */
	public static int getPopupType() {
		// 0 until a choice is saved.
		return getInt(KEY_POPUP_TYPE, 0);
	}

	public static void savePopupType(int s32Type) {
		putInt(KEY_POPUP_TYPE, s32Type);
	}

	public static int getSoundType() {
		return getInt(KEY_SOUND_TYPE, 0);
	}

	public static void saveSoundType(int s32Type) {
		putInt(KEY_SOUND_TYPE, s32Type);
	}

	public static boolean isUpdateShareNotification() {
		// Both share-notification flags default to false.
		return getBoolean(KEY_UPDATE_SHARE_NOTIFICATION, false);
	}

	public static void saveUpdateShareNotification(boolean bUpdate) {
		putBoolean(KEY_UPDATE_SHARE_NOTIFICATION, bUpdate);
	}

	public static boolean isUpdateOthersShareNotification() {
		return getBoolean(KEY_UPDATE_OTHERS_SHARE_NOTIFICATION, false);
	}

	public static void saveUpdateOthersShareNotification(boolean bUpdate) {
		putBoolean(KEY_UPDATE_OTHERS_SHARE_NOTIFICATION, bUpdate);
	}

	/*=============================== 服务器功能 ===============================*/
	public static boolean isServeSms() {
		// False until the server's support is saved.
		return getBoolean(KEY_SERVE_SMS, false);
	}

	public static void saveServeSms(boolean bServe) {
		putBoolean(KEY_SERVE_SMS, bServe);
	}

	public static void saveServeNbIot(boolean bServe) {
		putBoolean(KEY_SERVE_NB_IOT, bServe);
	}

	/**
	 * NB 卡充值: 服务器支持 NbIot 功能时才有
	 */
	public static boolean isServeNbPay() {
		// Reads the same key saveServeNbIot writes; the two method names share one stored value.
		return getBoolean(KEY_SERVE_NB_IOT, false);
	}

	/*=============================== 每个设备 ===============================*/
	public static int getConnectionMode(String strDevId) {
		// A device with no saved mode gets 45, automatic.
		return getInt(KEY_CONNECTION_MODE + strDevId, CONNECTION_MODE_AUTO);
	}

	public static void saveConnectionMode(String strDevId, int s32Mode) {
		putInt(KEY_CONNECTION_MODE + strDevId, s32Mode);
	}

	/**
	 * 解码方式: 1 硬解, 其他 软解
	 */
	public static int getDecodeMode(String strDevId) {
		// Defaults to 0, which by the rule above means software decoding.
		return getInt(KEY_DECODE_MODE + strDevId, 0);
	}

	/**
	 * 视频画面是否适配(拉伸)显示
	 */
	public static boolean getVideoAdapter(String strDevId) {
		// Not stretched until saved for the device.
		return getBoolean(KEY_VIDEO_ADAPTER + strDevId, false);
	}

	public static boolean isHaveP2p() {
		// One global value, not keyed by device like the methods around it.
		return getBoolean(KEY_HAVE_P2P, false);
	}

	/**
	 * 服务器提供 P2P 通道(功能列表里有 P2p)
	 */
	public static void saveHaveP2p(boolean bHave) {
		putBoolean(KEY_HAVE_P2P, bHave);
	}

	/*=============================== 界面与状态 ===============================*/
	public static int getMainListViewSelect() {
		// 0 until a selection is saved.
		return getInt(KEY_MAIN_LIST_VIEW_SELECT, 0);
	}

	public static void saveMainListViewSelect(int s32Select) {
		putInt(KEY_MAIN_LIST_VIEW_SELECT, s32Select);
	}

	public static int getAreaId() {
		// 0 until an area is saved.
		return getInt(KEY_AREA_ID, 0);
	}

	public static void saveAreaId(int s32AreaId) {
		putInt(KEY_AREA_ID, s32AreaId);
	}

	public static boolean IsCardArea() {
		return getBoolean(KEY_CARD_AREA, false);
	}

	public static void saveCardArea(boolean bCard) {
		putBoolean(KEY_CARD_AREA, bCard);
	}

	public static boolean isShowedPromptAddDev() {
		// False, so the prompt counts as not yet shown until saved.
		return getBoolean(KEY_SHOWED_PROMPT_ADD_DEV, false);
	}

	public static void saveShowedPromptAddDev(boolean bShowed) {
		putBoolean(KEY_SHOWED_PROMPT_ADD_DEV, bShowed);
	}

	public static String getPicture() {
		// A stored path, empty when none was saved.
		return getString(KEY_PICTURE, "");
	}

	public static void savePicture(String strPath) {
		putString(KEY_PICTURE, strPath);
	}

	/**
	 * 场景背景序号
	 */
	public static int getStSceneBg(String strScene) {
		// Keyed per scene name; 0 when that scene was never set.
		return getInt(KEY_ST_SCENE_BG + strScene, 0);
	}

	public static String getPayOrderId() {
		// Empty when no order id was saved.
		return getString(KEY_PAY_ORDER_ID, "");
	}

	public static void savaPayOrderId(String strOrderId) {
		putString(KEY_PAY_ORDER_ID, strOrderId);
	}

	public static String getWristbandMac() {
		// Empty until a wristband MAC is saved.
		return getString(KEY_WRISTBAND_MAC, "");
	}

	public static void saveWristbandMac(String strMac) {
		putString(KEY_WRISTBAND_MAC, strMac);
	}

	/**
	 * 手环步数: "mac#日期#步数"
	 */
	public static String getWristbandStep() {
		// Empty until the first save.
		return getString(KEY_WRISTBAND_STEP, "");
	}

	public static void saveWristbandStep(String strStep) {
		putString(KEY_WRISTBAND_STEP, strStep);
	}

	/** 手势密码: 九宫格点序 */
	public static String getGestureLock() {
		// The literal is the stored key; the get and save methods must keep the same spelling to
		// reach one value.
		return getString("GestureLock", "");
	}

	public static void saveGestureLock(String strGesture) {
		putString("GestureLock", strGesture);
	}

	public static boolean getGestureLockEnable() {
		// Off until enabled; saveGestureLockEnable uses the same literal key.
		return getBoolean("GestureLockEnable", false);
	}

	public static void saveGestureLockEnable(boolean bIsEnable) {
		putBoolean("GestureLockEnable", bIsEnable);
	}
}
