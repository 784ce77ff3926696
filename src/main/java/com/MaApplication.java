/*
 * Application subclass that keeps process-wide static state for the app: the shared context,
 * cached device and area lists read from MaDataBase, the device currently being controlled, and
 * flags that screens read and set. When AppUtil.isMainProcess() is true, onCreate sets up the BLE
 * client, push, a broadcast receiver and a foreground/background listener that starts or tears
 * down NetProcess. Alarm broadcasts in XML or JSON form pass through processNotifyMainThread. It
 * updates device state through DeviceUtil, shows toasts, plays sounds from a shared SoundPool and
 * re-broadcasts intents such as ACTION_UPDATE_ALARM_STATUS so open screens refresh. Static getters
 * that touch the context assume onCreate has already stored it.
 */
package com;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.caltenex.ble.CRPBleClient;
import com.database.MaDataBase;
import com.echosoft.gcd10000.core.ReceiveSettingListener;
import com.echosoft.gcd10000.core.global.ConstantsCore;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.echosoft.gcd10000.core.global.DevicesOperate;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.dorrifen.bean.P2pDevice;
import com.midelin.R;
import com.service.AlarmFramangeService;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppFrontBackHelper;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.webrtc.ContextUtils;

/**
 * Nearly all state is static, so any class can read it without a reference to the Application
 * instance. None of the reads or writes are synchronized.
 */
public class MaApplication extends MultiDexApplication {
	/**
	 * Created in onCreate only inside the main process, so getBleClient returns null in any other
	 * process.
	 */
	private static CRPBleClient m_bleClient;
	/**
	 * Assigned first thing in onCreate; getContext, getAppPackageName and playSound all read it.
	 */
	private static Context m_context;
	/**
	 * Built on the first playSound call that passes the alarm and push checks, then reused for
	 * every later sound.
	 */
	private static SoundPool m_soundPool;
	/**
	 * Created lazily by whichever method first needs it, so receivers and static getters work
	 * before any screen opens a database.
	 */
	private static MaDataBase m_dataBase;
	private static boolean m_bIsLoadWeather;						// 加载天气标志
	private static boolean m_bIsUpdateShareAccount;					// 更新分享设备账号
	private static boolean m_bIsUpdateDevListAddDev;				// 更新区域的设备列表数据
	private static boolean m_bIsNotifyAlarm;						// 是否提示告警
	private static boolean m_bIsShowUpdateDialog;					// 是否显示升级对话框
	private static boolean m_bIsAppOnForeground;					// app是否在前台
	/**
	 * The list caches use null to mean "not loaded yet": getters fill them from the database on
	 * first use, and setters replace them, so passing null to a setter forces a reload on the next
	 * get.
	 */
	private static List<HashMap<String, Object>> m_listMapMainArea;	// 主用户的区域
	private static List<HashMap<String, Object>> m_listMapMainDev;	// 主用户的设备
	private static List<HashMap<String, Object>> m_listMapSubArea;	// 从用户的区域
	private static List<HashMap<String, Object>> m_listMapSubDev;	// 从用户的设备
	/**
	 * Unlike the area and device lists, the host and video lists are never filled from the
	 * database here; only their setters put data in.
	 */
	private static List<HashMap<String, Object>> m_listMapHostDev;	// 主机设备
	private static List<HashMap<String, Object>> m_listMapVideoDev;	// 录像的IPC
	private static int m_s32MainActivityListViewPosition;			// 主界面ListView的位置
	private static int m_s32CtrlDevChannel;							// 控制的设备通道
	private static int m_s32CtrlDevChannelId;						// 控制的设备通道ID
	private static String m_strCtrlDevId;							// 控制的设备ID（主机或控件等设备）
	private static int m_s64CtrlDevStatus;							// 控制的设备状态
	private static long m_s64CtrlDevType;							// 控制的设备类型
	private static P2pDevice m_strCtrlRuishiDev;					// 瑞视操作的设备
	private static String m_strAccount;
	private static String m_strShareAccount;						// 分享的账号
	/**
	 * Starts as an empty string, so in the token-refresh branch any non-empty push token counts as
	 * changed until setTokenRefresh stores a value.
	 */
	private static String m_strTokenRefresh = "";					// 当前的token
	private static String m_strUserTerminal = "";					// 当前用户所在的终端
	private static String m_strAlarmData;							// 传递告警信息（JSON  或XML  标签 AlarmInfo STREAM）
	private static String m_strSelectHostDevId;						// 设备设置选中的主机设备ID
	private static String m_strSelectVideoDevId;					// 设备视频设备选中的IPC的ID
	public  final static String IT_ADD = "IT_ADD";					// 意图 添加
	public  final static String IT_EDIT = "IT_EDIT";				// 意图 编辑
	public  final static String IT_CTRL = "IT_CTRL";				// 意图 控制
	public  final static String IT_ID = "IT_ID";					// ITEM设备id
	private static Location m_location;
	private static boolean m_bIsInitGlnk;							// glnk是否初始化
	private static int m_s32Version;
	private static int m_s32AlarmCount;
	// 添加设备的类型
	private static long m_s64AddDevType;
	private static int m_s32AddDevFeaturesType;
	// 告警展示
	private static boolean m_bIsShowAlarm = true;					// 是否显示告警
	private long m_s64AlarmDialogShowTime;							// 显示告警dialog的时间
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before LogUtil.setCustomTagPrefix, because getAppPackageName reads the context
		// through getContext.
		m_context = getApplicationContext();
		LogUtil.setCustomTagPrefix(getAppPackageName());
		LogUtil.d("onCreate() " + Build.MANUFACTURER);
		// 只在主进程中进行数据操作
		if (AppUtil.isMainProcess()) {
			m_bleClient = CRPBleClient.create(m_context);
			PushUtil.initPush(m_context);
			ContextUtils.initialize(m_context);
			registerBroadcastReceiver();
			AppFrontBackHelper helper = new AppFrontBackHelper();
			helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
				@Override
				public void onFront() {
					m_bIsAppOnForeground = true;
					// The network session and push service are only touched for a user with
					// auto-login on, so a logged-out app does not start NetProcess when it comes
					// to the front.
					if (SharedPreferencesUtil.isAutoLogin()) {
						NetProcess.setup();
						// APP前台清空所有消息通知
						NotificationManager manger = (NotificationManager)getSystemService("notification");
						manger.cancelAll();
						// 设置推送服务
						PushUtil.setupPushService();
					}
				}

				@Override
				public void onBack() {
					// This flag is also cleared by the screen-off branch of the receiver, which
					// uses it to avoid destroying NetProcess twice.
					m_bIsAppOnForeground = false;
					if (SharedPreferencesUtil.isAutoLogin()) {
						NetProcess.destroy();
						// APP运行后台设置推送通知
						PushUtil.setNotifyOnPush();
						// 后台停止告警服务
						stopService(new Intent(getContext(), AlarmFramangeService.class));
					}
				}
			});
			// 获取设备大约分配的内存大小,根据不同情况设置buff大小
			ConstantsCore.lMaxMemory = ((ActivityManager) getSystemService("activity")).getMemoryClass();
			if(ConstantsCore.lMaxMemory >= 256){
				ConstantsCore.lMaxVideoBuff = 6553600;
				ConstantsCore.lMaxMemory = 1048576;
			}else{
				ConstantsCore.lMaxVideoBuff = 655360;
				ConstantsCore.lMaxMemory = 102400;
			}
			DevicesManage.getInstance().initAll();
			// DevicesOperate reports received settings through the ReceiveSettingListener instance
			// bound to this application.
			DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(this));
		}
	}
	/*===================================广播===============================*/
	/**
	 * 注册广播接收者
	 */
	private void registerBroadcastReceiver() {
		// Broadcasts with any of these actions are routed to m_broadcastReceiverNotice; the three
		// custom action names must match the strings that senders use.
		String actions[] = {"ACTION_ALARM_XML",
				"ACTION_ALARM_JSON",
				"ACTION_TOKEN_REFRESH",
				Intent.ACTION_SCREEN_OFF,
				Intent.ACTION_SCREEN_ON,
				ConnectivityManager.CONNECTIVITY_ACTION};
		BroadcastReceiverUtil.initBroadcastReceiver(getContext(), actions, m_broadcastReceiverNotice);
	}
	/**
	 * Dispatches on the action. Alarm intents are handled only with auto-login on, and screen
	 * on/off clears the weather flag. Screen off also ends the foreground network session, and a
	 * connectivity change on mobile or Wi-Fi refreshes server information. A push-token refresh
	 * re-enables push when the token differs from the stored one.
	 */
	private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if ("ACTION_ALARM_XML".equals(strAction)
					|| "ACTION_ALARM_JSON".equals(strAction)) {
				if (SharedPreferencesUtil.isAutoLogin()) {
					processNotifyMainThread(intent, strAction);
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
				// Clearing the flag makes isLoadWeather report false, so the weather is loaded
				// again after the screen turns on or off.
				m_bIsLoadWeather = false;
			} else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
				m_bIsLoadWeather = false;
				// The flag guard makes NetProcess.destroy run at most once between two onFront
				// calls, whichever of screen-off or onBack happens first.
				if(m_bIsAppOnForeground) {
					m_bIsAppOnForeground = false;
					NetProcess.destroy();
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(strAction)) {
				if (SharedPreferencesUtil.isAutoLogin()) {
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (conMgr != null) {
						NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
						// A null active network (no connection) and network types other than
						// mobile or Wi-Fi do nothing.
						if (netInfo != null) {
							int networkType = netInfo.getType();
							if (networkType == ConnectivityManager.TYPE_MOBILE
									|| networkType == ConnectivityManager.TYPE_WIFI) {
								// With auto-authentication the server info is re-registered
								// directly; otherwise listeners of ACTION_UPDATE_SERVER_INFO are
								// asked to update it.
								if (SharedPreferencesUtil.isAutoAuthentication()) {
									AppServerManager.getInstance().regServerInfo(
											SharedPreferencesUtil.getLoginCustomId());
								} else if(SharedPreferencesUtil.isAutoLogin()){
									// 自动登录，通知更新服务器信息
									Intent intentUpdate = new Intent("ACTION_UPDATE_SERVER_INFO");
									intentUpdate.putExtra("IT_SERVER_INFO_UPDATE", 100);
									sendBroadcast(intentUpdate);
								}
							}
						}
					}
				}
			}else if("ACTION_TOKEN_REFRESH".equals(strAction)){
				if(SharedPreferencesUtil.isAutoLogin() &&
						SharedPreferencesUtil.isPushSwitch()){
					String strToken = AppUtil.getPushToken();
					// Nothing in this receiver updates m_strTokenRefresh; only setTokenRefresh
					// changes it, so the same token keeps triggering reqPushEnable until it is
					// stored.
					if(!TextUtils.isEmpty(strToken) && !strToken.equals(m_strTokenRefresh)){
						PushUtil.reqPushEnable(true);
					}
				}
			}
		}
	};
	/**
	 * Parses one alarm intent. The XML path dispatches on InfoType: type 1 is an alarm that falls
	 * through to the shared handling at the end, and every other type is handled in place and
	 * returns. The JSON path treats an object with "id" as an alarm and one with "Action" as a
	 * status update. Locals start at neutral values (channels -1, area 0, empty ids) so fields a
	 * format lacks keep those defaults.
	 */
	private void processNotifyMainThread(Intent intent, String strAction) {
		boolean bIsAlarm = false;
		boolean bIsWarnSound = false;
		String strAlarmInfo;
		String strAlarmEvent = "";
		String strMainDevId = "";
		String strVideoDevId = "";
		String strAlias = "";
		// Only XML alarms set s32Channel; JSON alarms pass -1 on to isShowAlarmVideoActivity.
		int s32Channel = -1;
		int s32AlarmChannel = -1;
		int s32AlarmArea = 0;
		// Stays null on the JSON path, which is why the popup-type-2 toast below is skipped for
		// JSON alarms.
		HashMap<String, String> hmDate = null;
		strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
		// The receiver can fire before any getter has created the database, so it is created here
		// as well.
		if(m_dataBase == null){
			m_dataBase = new MaDataBase();
		}
		if ("ACTION_ALARM_XML".equals(strAction)) {
			hmDate = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
			// Without the parsed field map there is no InfoType to dispatch on, so the intent is
			// dropped.
			if (hmDate == null) {
				return;
			}
			int s32InfoType = XmlDevice.getS32Value(hmDate.get("InfoType"));
			switch (s32InfoType) {
				case 1:
					//告警信息
					strMainDevId = XmlDevice.getStrValue(hmDate.get("DevId"));
					strAlias = XmlDevice.getStrValue(hmDate.get("Alias"));
					strAlarmEvent = XmlDevice.getStrValue(hmDate.get("AlarmEvent"));
					strVideoDevId = XmlDevice.getStrValue(hmDate.get("RelateIpc"));
					s32AlarmChannel = XmlDevice.getS32Value(hmDate.get("RelateChannel"));
					s32Channel = XmlDevice.getS32Value(hmDate.get("Channel"));
					s32AlarmArea = XmlDevice.getS32Value(hmDate.get("Area"));
					// This flag selects playSound(8) rather than playSound(0) further down.
					bIsWarnSound = "w.wav".equals(XmlDevice.getStrValue(hmDate.get("Sound")));
					bIsAlarm = true;
					break;
				// Online/offline report for a host: the device's own hosts get a toast, a state
				// update and a broadcast, while shared hosts only mark the share list for refresh.
				case 2:
					//获取主机ID
					String strHostDevId = XmlDevice.getStrValue(hmDate.get("DevId"));
					if (m_dataBase.isExistDevId(strHostDevId)) {
						int s32AlarmState = XmlDevice.getS32Value(hmDate.get("AlarmState"));
						long s64DevType = XmlDevice.getS64Value(hmDate.get("DevType"));
						int s32DevOnline = XmlDevice.getS32Value(hmDate.get("State"));
						String strAliasTemp = XmlDevice.getStrValue(hmDate.get("Alias"));
						// Falls back to the device id when the message has no alias, so the toast
						// never starts with an empty name.
						strAlias = TextUtils.isEmpty(strAliasTemp) ? strHostDevId : strAliasTemp;
						ToastUtil.showTips(strAlias + "  " +
								(s32DevOnline == 0 ? getString(R.string.all_dev_offline) : getString(R.string.all_dev_online)));
						//更新设备在线状态
						DeviceUtil.updateState(strHostDevId, s32AlarmState, s32DevOnline, s64DevType);
						//发送广播以重新获取远程操作数据
						sendBroadcast(strHostDevId, s32AlarmState, s64DevType);
						// Records the reported online state as the control-device status,
						// whichever host the message came from.
						setCtrlDevStatus(s32DevOnline);
					} else if (m_dataBase.isExistShareDevId(strHostDevId)) {
						SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
						// Type 4 is sent as the share-notification type for every device change
						// coming from shared devices in this method.
						sendShareBroadcast(4);
					}
					return;
				// Area status report. Of all "Ln" entries, the highest AreaStatus wins; for
				// example, statuses 1, 3 and 2 give 3. Nothing is shown when every status is 0 or
				// when the winner equals the status already stored for the device, so repeated
				// reports do not repeat toasts and sounds.
				case 3:
					String strDevId = XmlDevice.getStrValue(hmDate.get("DevId"));
					if (m_dataBase.isExistDevId(strDevId)) {
						// The raw XML is parsed again because the flat hmDate map does not hold
						// the nested Ln list.
						Document doc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strAlarmInfo.getBytes()));
						String xmlLable[] = XmlDevice.getXmlLabel(doc);
						int s32AreaState = 0;
						HashMap<String, Object> mapData = null;
						List<HashMap<String, Object>> listLn = null;
						// A missing "Ln" list or bad XML throws inside this try and drops the
						// message.
						try {
							mapData = XmlDevice.parseLnList(doc, xmlLable);
							listLn = (List<HashMap<String, Object>> ) mapData.get("Ln");
							for (HashMap<String, Object> ln : listLn) {
								int s32TempAreaState = XmlDevice.getS32Value((String)(ln).get("AreaStatus"));
								if (s32TempAreaState > s32AreaState) {
									strAlias = XmlDevice.getStrValue(hmDate.get("Alias"));
									s32AreaState = s32TempAreaState;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						if (s32AreaState == 0 || s32AreaState == m_dataBase.getDevAlarmStatus(strDevId)) {
							return;
						}
						String strSystemAlias = TextUtils.isEmpty(strAlias) ? strDevId : strAlias;
						String strSystemDes = "";
						// A status outside these three constants still plays its sound and is
						// stored and broadcast, but shows no toast.
						switch (s32AreaState) {
							case MsgDefined.ARM_STATUS_DISARM:
								strSystemDes = getString(R.string.all_system_disarm);
								ToastUtil.showTips(strSystemAlias + "  " + strSystemDes);
								break;
							case MsgDefined.ARM_STATUS_STAY:
								strSystemDes = getString(R.string.all_system_stay);
								ToastUtil.showTips(strSystemAlias + "  " + strSystemDes);
								break;
							case MsgDefined.ARM_STATUS_ARM:
								strSystemDes = getString(R.string.all_system_arm);
								ToastUtil.showTips(strSystemAlias + "  " + strSystemDes);
								break;
						}
						playSound(s32AreaState);
						//更新系统状态
						DeviceUtil.updateAlarmState(strDevId, s32AreaState);
						sendBroadcast(strDevId, s32AreaState, 0);
					} else if (m_dataBase.isExistShareDevId(strDevId)) {
						SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
						sendShareBroadcast(4);
					}
					return;
				// The DevId is split on "-", and the last 8 characters of its second part are
				// passed on. For example, "AB-1234567890" gives "34567890", while a second part
				// shorter than 8 characters or an id with no "-" shows nothing.
				case 6:
					strAlarmInfo = XmlDevice.getStrValue(hmDate.get("DevId"));
					if (!TextUtils.isEmpty(strAlarmInfo)) {
						String[] arrayPart = strAlarmInfo.split("-");
						if (arrayPart.length > 1 && arrayPart[1].length() >= 8) {
							String alias = arrayPart[1];
							int s32Leng = alias.length();
							PushUtil.showRequestOpenDoorActivity(alias.substring(s32Leng - 8, s32Leng), strAlarmInfo);
							playSound(8);
						}
					}
					return;
				case 4:
					sendLocation();
					return;
				case 7:
					// The privacy update goes ahead only when JurisdictionUtil accepts code 74 and
					// the device is one of the user's own.
					if (JurisdictionUtil.checkJurisdictionCode(74)) {
						strMainDevId = XmlDevice.getStrValue(hmDate.get("DevId"));
						if (m_dataBase.isExistDevId(strMainDevId)) {
							//更新设备的私密模式
							int s32PrivacyState = XmlDevice.getS32Value(hmDate.get("Privacy"));
							DeviceUtil.updatePrivacy(strMainDevId, s32PrivacyState);
							// Sends -1 in place of an alarm status, since this message carries
							// none.
							sendBroadcast(strMainDevId, -1, 0);
						}
					}
					return;
				// Share notifications whose IdentityId equals this phone's UUID are skipped; when
				// the UUID is empty the check cannot match, so every such message is processed.
				case 8:
					//分享设备通知
					String strIdentityId = XmlDevice.getStrValue(hmDate.get("IdentityId"));
					String strUUID = AppUtil.getDeviceUuid();
					if (!TextUtils.isEmpty(strUUID)) {
						if (strUUID.equals(strIdentityId)) {
							return;
						}
					}
					SharedPreferencesUtil.saveUpdateShareNotification(true);
					SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
					// Unlike the other share broadcasts here, which send 4, this one forwards the
					// message's own ShareAction.
					sendShareBroadcast(XmlDevice.getS32Value(hmDate.get("ShareAction")));
					return;
				case 9:
					//更新设备类型
					String strDevId1 = XmlDevice.getStrValue(hmDate.get("DevId"));
					if (m_dataBase.isExistDevId(strDevId1)) {
						long s64DevType = XmlDevice.getS64Value(hmDate.get("DevType"));
						int s32NetType = XmlDevice.getS32Value(hmDate.get("NetType"));
						DeviceUtil.updateState(strDevId1, s64DevType, s32NetType);
						sendBroadcast(strDevId1, -1, s64DevType);
					}
					return;
				// Marks the area device list stale and tells the main screen to reload it.
				case 10:
					setIsUpdateAreaDevList(true);
					sendBroadcast(new Intent("ACTION_UPDATE_MAIN_DEV_LIST"));
					return;
				// Unknown InfoTypes are ignored.
				default:
					return;
			}
		} else if ("ACTION_ALARM_JSON".equals(strAction)) {
			try {
				// getString and getInt throw when a key is missing, and the catch below then drops
				// the whole message; "a" alone is optional and defaults to area 1.
				JSONObject mapData = new JSONObject(strAlarmInfo);
				if(!mapData.isNull("id")){
					strAlarmEvent = mapData.getString("s");
					strMainDevId = mapData.getString("id");
					strVideoDevId = mapData.getString("vid");
					s32AlarmChannel = mapData.getInt("c");
					s32AlarmArea = !mapData.isNull("a") ? mapData.getInt("a") : 1;
					// JSON alarms carry no alias, so the alias stored in the database is used and
					// may be empty.
					strAlias = m_dataBase.getDevAlias(strMainDevId);
					bIsWarnSound = "w.wav".equals(mapData.getString("sound"));
					bIsAlarm = true;
				}else if(!mapData.isNull("Action")){
					strMainDevId = mapData.getString("Id");
					JSONObject jsonAction = mapData.getJSONObject("Action");
					int s32Cmd = jsonAction.getInt("Cmd");
					if(s32Cmd == 1){
						JSONArray arrayTemp = jsonAction.getJSONArray("L");
						// Only the first entry of "L" is used; an empty array throws and is caught
						// below.
						int s32AlarmStatus = ((JSONObject)arrayTemp.get(0)).getInt("S");
						// 更新系统状态
						DeviceUtil.updateAlarmState(strMainDevId, s32AlarmStatus);
						sendBroadcast(strMainDevId, s32AlarmStatus, 0);
					}
					return;
				}else{
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			return;
		}
		// 只有告警信息才进行下一步处理
		if(!bIsAlarm){
			return;
		}
		// 主机或者分享的主机才弹出dialog
		if (m_dataBase.isExistDevId(strMainDevId)
				|| m_dataBase.isExistShareDevId(strMainDevId)) {
			if (TextUtils.isEmpty(strAlias)) {
				strAlias = strMainDevId;
			}
			// 判断是否布撤防告警
			if ("1401".equals(strAlarmEvent)) {
				operatingAlarmStatusPush(strMainDevId, s32AlarmArea, strAlias,
						MsgDefined.ARM_STATUS_DISARM,
						getString(R.string.all_system_disarm));
			} else if ("3401".equals(strAlarmEvent)) {
				operatingAlarmStatusPush(strMainDevId, s32AlarmArea, strAlias,
						MsgDefined.ARM_STATUS_ARM,
						getString(R.string.all_system_arm));
			} else if ("3441".equals(strAlarmEvent)) {
				operatingAlarmStatusPush(strMainDevId, s32AlarmArea, strAlias,
						MsgDefined.ARM_STATUS_STAY,
						getString(R.string.all_system_stay));
			} else if (m_bIsShowAlarm && SharedPreferencesUtil.isPushSwitch()) {
				// These two events return before any popup is shown.
				if("1601".equals(strAlarmEvent) || "1602".equals(strAlarmEvent)) {
					playSound(11);
					return;
				}
				if(bIsWarnSound) {
					playSound(8);
				}else{
					playSound(0);
				}
				// Popup type 0 opens the alarm video screen when the event and device allow it,
				// and otherwise the alarm dialog. Type 2 shows a short toast, but only for XML
				// alarms, and any other value shows nothing.
				int s32BIsPopup = SharedPreferencesUtil.getPopupType();
				if (s32BIsPopup == 0) {
					// 告警事件且可显示视频时弹出告警视频界面，否则弹出告警对话框
					if (PushUtil.isAlarmEvent(strAlarmEvent) && PushUtil.isShowAlarmVideoActivity(m_dataBase,
							strMainDevId, s32Channel, strVideoDevId, s32AlarmChannel)) {
						PushUtil.showAlarmVideoActivity(strMainDevId, strVideoDevId, strAction, strAlarmInfo, hmDate);
					}else {
						PushUtil.showAlarmDialog(strAction, strAlarmInfo, hmDate);
					}
				} else if (s32BIsPopup == 2 && hmDate != null) {
					String strChn = XmlDevice.getStrValue(hmDate.get("Alias"));
					String strAlarmName = XmlDevice
							.getStrValue(hmDate.get("AlarmCodeName"));
					ToastUtil.showTips(new StringBuffer().append(strChn).append("\n")
							.append(strAlarmName).toString());
				}
			}
			//如果主机在分享设备中，需要刷新分享管理列表数据
			if (m_dataBase.isExistShareDevId(strMainDevId)) {
				SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
				sendShareBroadcast(4);
			}
		}
	}

	/*===================================操作界面===============================*/
	/**
	 * 处理告警推送对界面的影响
	 * 1、布防、撤防、留守处理
	 * 2、区域告警时更新界面
	 */
	private void operatingAlarmStatusPush(String strDevId, int s32Area, String strAlias,
										  int s32AlarmStatus, String strAlarmStatus){
		// Area numbers above 1 are treated as per-area changes. Area 0 or 1 is treated as the
		// whole system, for example a JSON alarm without "a", which defaults to 1.
		if(s32Area > 1){
			updateArea(strDevId, s32Area, strAlias, strAlarmStatus);
		}else {
			// A new system status gets a toast, a sound, a stored state and a broadcast; if the
			// status is unchanged, the message is shown as an area change instead.
			if (m_dataBase.getDevAlarmStatus(strDevId) != s32AlarmStatus) {
				ToastUtil.showTips(strAlias + "   " + strAlarmStatus);
				playSound(s32AlarmStatus);
				//更新系统状态
				DeviceUtil.updateAlarmState(strDevId, s32AlarmStatus);
				sendBroadcast(strDevId, s32AlarmStatus, 0);
			}else{
				updateArea(strDevId, s32Area, strAlias, strAlarmStatus);
			}
		}
	}
	/**
	 * 更新区域状态
	 */
	private void updateArea(String strDevId, int s32Area, String strAlias, String strAlarmStatus){
		// Receivers of ACTION_UPDATE_AREA get only the device id and must reload the area data
		// themselves.
		ToastUtil.showTips(getAreaAlarmString(s32Area, strAlias, strAlarmStatus));
		Intent intent = new Intent("ACTION_UPDATE_AREA");
		intent.putExtra("IT_DEV_ID", strDevId);
		sendBroadcast(intent);
	}
	/**
	 * 区域变化时显示信息
	 */
	private String getAreaAlarmString(int s32Area, String strAlias, String strAlarmStatus){
		// Builds the text "alias", a newline, the area label, the area number, ":  " and the
		// status; for area 2 of "Home" that reads as Home, then the label with "2:  " and the
		// status.
		StringBuilder ala = new StringBuilder();
		ala.append(strAlias);
		ala.append("\n");
		ala.append(getString(R.string.setting_area));
		ala.append(s32Area);
		ala.append(":  ");
		ala.append(strAlarmStatus);
		return ala.toString();
	}
	/**
	 * 发送本地位置信息
	 */
	private void sendLocation() {
		// Fills a flat key/value map, with each value wrapped by an XmlDevice setter, turns it
		// into a "Pat"/"Pos" message with setSimplePara and sends the bytes through NetManage with
		// code 3745.
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("Account", XmlDevice.setStrValue(MaApplication.getAccount())); // 账号
		hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid())); // 手机唯一ID
		hashMap.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));//用户ID
		hashMap.put("Longitude", XmlDevice.setStrValue("")); // 经度
		hashMap.put("Latitude", XmlDevice.setStrValue(""));// 纬度
		hashMap.put("Height", XmlDevice.setS32Value(0));// 海拔
		hashMap.put("For", XmlDevice.setS32Value(1));
		hashMap.put("UserData", XmlDevice.setStrValue(""));
		byte[] bytesData = XmlDevice.setSimplePara("Pat", "Pos", hashMap);
		NetManage.getSingleton().reqTap(bytesData, 3745);
	}

	/**
	 * 获取可控设备列表
	 */
	public static List<HashMap<String, Object>> getCtrlDevList() {
		// Both the main and the sub list are cached after the first call. The main device list is
		// always loaded, even for user types 2 and 8, which receive the sub list instead. The
		// cached list itself is returned, so a caller's edits change the cache.
		if (null == m_dataBase) {
			m_dataBase = new MaDataBase();
		}
		int s32UserType = SharedPreferencesUtil.getUserType();
		if (m_listMapMainDev == null) {
			m_listMapMainDev = new ArrayList<>();
			m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
		}
		if (s32UserType == 2 || s32UserType == 8) {
			if (m_listMapSubDev == null) {
				m_listMapSubDev = new ArrayList<>();
				m_listMapSubDev.addAll(m_dataBase.fetchSubDeviceAllData());
			}
		}
		return s32UserType == 2 || s32UserType == 8 ? m_listMapSubDev : m_listMapMainDev;
	}
	/**
	 * 获取可控设备的区域列表
	 */
	public static List<HashMap<String, Object>> getCtrlAreaList() {
		// Same caching and user-type rule as getCtrlDevList, applied to areas.
		if (null == m_dataBase) {
			m_dataBase = new MaDataBase();
		}
		int s32UserType = SharedPreferencesUtil.getUserType();
		if (m_listMapMainArea == null) {
			m_listMapMainArea = new ArrayList<>();
			m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
		}
		if (s32UserType == 2 || s32UserType == 8) {
			if (m_listMapSubArea == null) {
				m_listMapSubArea = new ArrayList<>();
				m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
			}
		}
		return s32UserType == 2 || s32UserType == 8 ? m_listMapSubArea : m_listMapMainArea;
	}

	/**
	 * 发送布撤防数据到控制界面
	 */
	private void sendBroadcast(String strDevId, int s32AlarmStatus, long s64DevType) {
		// Receivers of ACTION_UPDATE_ALARM_STATUS read the id, the type (0 where the caller has no
		// new type) and the status (-1 where the caller has no new status).
		Intent intent = new Intent("ACTION_UPDATE_ALARM_STATUS");
		intent.putExtra("IT_DEV_ID", strDevId);
		intent.putExtra("IT_DEV_TYPE", s64DevType);
		intent.putExtra("IT_ALARM_STATUS", s32AlarmStatus);
		sendBroadcast(intent);
	}

	/**
	 * 发送分享广播
	 */
	private void sendShareBroadcast(int s32ShareAction) {
		Intent intent = new Intent("ACTION_SHARE_NOTIFICATION");
		intent.putExtra("IT_SHARE_NOTIFICATION_TYPE", s32ShareAction);
		sendBroadcast(intent);
	}

	/**
	 * 放告警提示音
	 */
	public static void playSound(int s32SoundType) {
		// Stays silent while alarm display is off or the push switch is off. The pool is built
		// once with up to 5 streams on the system stream, and play relies on the loaded sounds
		// getting ids 1, 2 and 3 in load order, because the ids that load returns are not kept.
		if(m_bIsShowAlarm && SharedPreferencesUtil.isPushSwitch()) {
			if (null == m_soundPool) {
				m_soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
				m_soundPool.load(m_context, R.raw.arm_sound, 1);
				m_soundPool.load(m_context, R.raw.beep, 2);
				m_soundPool.load(m_context, R.raw.record_voice, 3);
			}
			// Types 1, 2, 3, 9 and 10 play sample 2 and type 8 plays sample 1, each at full volume
			// on both channels, priority 0, no loop and normal rate; any other type plays nothing.
			if (s32SoundType == 2) {// 留守
				m_soundPool.play(2, 1, 1, 0, 0, 1);
			} else if (s32SoundType == 1) {// 撤防
				m_soundPool.play(2, 1, 1, 0, 0, 1);
			} else if (s32SoundType == 3) {// 布防
				m_soundPool.play(2, 1, 1, 0, 0, 1);
			} else if (s32SoundType == 9) {
				m_soundPool.play(2, 1, 1, 0, 0, 1);
			} else if (s32SoundType == 10) {
				m_soundPool.play(2, 1, 1, 0, 0, 1);
			} else if (s32SoundType == 8) {
				m_soundPool.play(1, 1, 1, 0, 0, 1);
			}
		}
	}
	public static int getMainListViewPosition() {
		return m_s32MainActivityListViewPosition;
	}

	public static void setMainListViewPosition(
			int m_s32MainActivityListViewPosition) {
		MaApplication.m_s32MainActivityListViewPosition = m_s32MainActivityListViewPosition;
	}

	public static String getUserTermina() {
		return m_strUserTerminal;
	}

	public static void setUserTermina(String strUserTermina) {
		m_strUserTerminal = strUserTermina;
	}

	public static String getAlarmData() {
		return m_strAlarmData;
	}

	public static void setAlarmData(String m_strAlarmData) {
		MaApplication.m_strAlarmData = m_strAlarmData;
	}

	public static String getShareAccount() {
		return m_strShareAccount;
	}

	public static void setShareAccount(String mStrShareAccount) {
		MaApplication.m_strShareAccount = mStrShareAccount;

	}

	public static boolean isNotifyAlarm() {
		return m_bIsNotifyAlarm;
	}

	public static void setIsNotifyAlarm(boolean notifyAlarm) {
		MaApplication.m_bIsNotifyAlarm = notifyAlarm;
	}

	public static boolean isUpdateAreaDevList() {
		return m_bIsUpdateDevListAddDev;
	}

	public static void setIsUpdateAreaDevList(boolean isUpdateDevListAddDev) {
		MaApplication.m_bIsUpdateDevListAddDev = isUpdateDevListAddDev;
	}

	public static boolean isUpdateShareAccount() {
		return m_bIsUpdateShareAccount;
	}

	public static void setIsUpdateShareAccount(boolean isUpdateShareAccount) {
		MaApplication.m_bIsUpdateShareAccount = isUpdateShareAccount;
	}

	public static long getAddDevType() {
		return m_s64AddDevType;
	}

	public static void setAddDevType(long s64AddDevType) {
		MaApplication.m_s64AddDevType = s64AddDevType;
	}

	public static int getAddDevFeaturesType() {
		return m_s32AddDevFeaturesType;
	}

	public static void setAddDevFeaturesType(int s32AddDevFeaturesType) {
		MaApplication.m_s32AddDevFeaturesType = s32AddDevFeaturesType;
	}

	/**
	 * Clearing this also silences playSound, not only the alarm popups.
	 */
	public static void setIsShowAlarmDialog(boolean bEnableAlarm){
		m_bIsShowAlarm = bEnableAlarm;
	}

	public static Context getContext() {
		return m_context;
	}

	public static void setMainAreaList(List<HashMap<String, Object>> listMapMainArea) {
		MaApplication.m_listMapMainArea = listMapMainArea;
	}

	/**
	 * Loads from the database only on the first call after the list became null; later database
	 * changes show up only after setMainAreaList replaces the list.
	 */
	public static List<HashMap<String, Object>> getMainAreaList() {
		if (m_listMapMainArea == null) {
			m_listMapMainArea = new ArrayList<>();
			if (m_dataBase == null) {
				m_dataBase = new MaDataBase();
			}
			m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
		}
		return m_listMapMainArea;
	}

	public static void setMainDevList(List<HashMap<String, Object>> listMapMainDev) {
		MaApplication.m_listMapMainDev = listMapMainDev;
	}

	/**
	 * Same lazy loading as getMainAreaList, for the main device list.
	 */
	public static List<HashMap<String, Object>> getMainDevList() {
		if (m_listMapMainDev == null) {
			m_listMapMainDev = new ArrayList<>();
			if (m_dataBase == null) {
				m_dataBase = new MaDataBase();
			}
			m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
		}
		return m_listMapMainDev;
	}

	public static void setSubAreaList(List<HashMap<String, Object>> listMapSubArea) {
		MaApplication.m_listMapSubArea = listMapSubArea;
	}

	public static List<HashMap<String, Object>> getSubAreaList() {
		if (m_listMapSubArea == null) {
			m_listMapSubArea = new ArrayList<>();
			if (m_dataBase == null) {
				m_dataBase = new MaDataBase();
			}
			m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
		}
		return m_listMapSubArea;
	}

	public static void setHostDevList(List<HashMap<String, Object>> listMapHostDev) {
		MaApplication.m_listMapHostDev = listMapHostDev;
	}

	/**
	 * Returns an empty list rather than null when nothing has been set, but never reads the
	 * database.
	 */
	public static List<HashMap<String, Object>> getHostDevList() {
		if (m_listMapHostDev == null) {
			m_listMapHostDev = new ArrayList<>();
		}
		return m_listMapHostDev;
	}

	public static void setVideoDevList(List<HashMap<String, Object>> listMapVideoDev) {
		MaApplication.m_listMapVideoDev = listMapVideoDev;
	}

	public static List<HashMap<String, Object>> getVideoDevList() {
		if (m_listMapVideoDev == null) {
			m_listMapVideoDev = new ArrayList<>();
		}
		return m_listMapVideoDev;
	}

	public static void setSubDevList(List<HashMap<String, Object>> listMapSubDev) {
		MaApplication.m_listMapSubDev = listMapSubDev;
	}

	/**
	 * Unlike the other getters this does not load anything, so it returns null until
	 * getCtrlDevList (for user types 2 or 8) or setSubDevList has filled it.
	 */
	public static List<HashMap<String, Object>> getSubDevList() {
		return m_listMapSubDev;
	}

	public static void setIsShowUpdateDialog(boolean m_bIsShow) {
		MaApplication.m_bIsShowUpdateDialog = m_bIsShow;
	}

	public static boolean isShowUpdateDialog() {
		return m_bIsShowUpdateDialog;
	}
	/**
	 * Depends on getContext, so it works only after onCreate has stored the application context.
	 */
	public static String getAppPackageName() {
		return MaApplication.getContext().getPackageName();
	}
	public static void setIsLoadWeather(boolean bIsLoadWeather) {
		m_bIsLoadWeather = bIsLoadWeather;
	}

	public static boolean isLoadWeather() {
		return m_bIsLoadWeather;
	}

	public static CRPBleClient getBleClient() {
		return m_bleClient;
	}

	public static String getCtrlDevId() {
		return m_strCtrlDevId;
	}

	public static void setCtrlDevId(String strCtrlDevId) {
		MaApplication.m_strCtrlDevId = strCtrlDevId;
	}

	public static int getCtrlChannels() {
		return m_s32CtrlDevChannel;
	}

	public static void setCtrlChannels(int s32CtrlDevChannel) {
		MaApplication.m_s32CtrlDevChannel = s32CtrlDevChannel;
	}

	public static P2pDevice getCtrlRuiShiDev(){
		return m_strCtrlRuishiDev;
	}
	public static void setCtrlRuiShiDev(P2pDevice p2pDev){
		m_strCtrlRuishiDev = p2pDev;
	}

	public static long getCtrlDevType() {
		return m_s64CtrlDevType;
	}

	public static void setCtrlDevType(long s64CtrlDevType) {
		MaApplication.m_s64CtrlDevType = s64CtrlDevType;
	}

	public static String getSelectHostDevId() {
		return m_strSelectHostDevId;
	}

	public static void setSelectHostDevId(String strSelectHostDevId) {
		MaApplication.m_strSelectHostDevId = strSelectHostDevId;
	}

	public static String getSelectVideoDevId() {
		return m_strSelectVideoDevId;
	}

	public static void setSelectVideoDevId(String strSelectVideoDevId) {
		MaApplication.m_strSelectVideoDevId = strSelectVideoDevId;
	}

	public static boolean isInitGlnk() {
		return m_bIsInitGlnk;
	}

	public static void setIsInitGlnk(boolean bIsInitGlnk) {
		MaApplication.m_bIsInitGlnk = bIsInitGlnk;
	}

	/**
	 * A null or empty cached account is read again from SharedPreferencesUtil on every call; a
	 * non-empty value is kept until removeAccount clears it.
	 */
	public static String getAccount() {
		if(TextUtils.isEmpty(m_strAccount)){
			m_strAccount = SharedPreferencesUtil.getAccount();
		}
		return m_strAccount;
	}

	public static void removeAccount(){
		m_strAccount = null;
	}

	public static boolean isAppOnForeground() {
		return m_bIsAppOnForeground;
	}
	public static Location getLocation() {
		return m_location;
	}

	public static void setLocation(Location location) {
		MaApplication.m_location = location;
	}

	/**
	 * The stored value is what the token-refresh branch compares new push tokens against.
	 */
	public static void setTokenRefresh(String m_strTokenRefresh) {
		MaApplication.m_strTokenRefresh = m_strTokenRefresh;
	}

	public static void setServerVersion(int s32Version){
		m_s32Version = s32Version;
	}

	public static int getServerVersion(){
		return m_s32Version;
	}

	public static void setAlarmCount(int s32AlarmCount){
		m_s32AlarmCount = s32AlarmCount;
	}

	public static int getAlarmCount() {
		return m_s32AlarmCount;
	}
	public static void setCtrlDevStatus(int s64CtrlDevStatus) {
		MaApplication.m_s64CtrlDevStatus = s64CtrlDevStatus;
	}

	public static int getCtrlDevStatus() {
		return m_s64CtrlDevStatus;
	}

	public static int getCtrlChannelId() {
		return m_s32CtrlDevChannelId;
	}

	public static void setCtrlChannelId(int s32CtrlDevChannelId) {
		MaApplication.m_s32CtrlDevChannelId = s32CtrlDevChannelId;
	}
}
