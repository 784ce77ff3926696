/*
 * Builds JSON request messages and passes them to the network layer. Each method fills one
 * JSONObject with a common header (Cmd holds the command code, Id the target, User, and Def names
 * the command) plus fields for that command. It converts the object to bytes and hands them to the
 * NetManage singleton. Server requests go through reqServerJson tagged with
 * MsgDefined.CMD_CMS_JSON and usually carry the logged-in account from MaApplication. Device
 * requests go through reqDeviceJson or reqDeviceJsonNew, and most of them first record the target
 * with setDeviceId. No method returns a result; a caught exception is only printed, and
 * reqWakenDev alone hands a StructTask to TaskDispatcher instead of sending JSON.
 */
package com.zalredex;

import com.MaApplication;
import com.bean.CheckOrder;
import com.bean.DevInfo;
import com.bean.Light;
import com.bean.MaintOrder;
import com.bean.PlatformInfo;
import com.bean.PoeInfo;
import com.bean.PoliceOrder;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and no instances, so every call builds its payload from scratch. The only state
 * shared between calls is what NetManage and MaApplication hold, such as the recorded device id,
 * the account and the control device id.
 */
public class MessageJson {

	
	/**
	 * 云端获取空间列表操作
	 * @param spaceIndex 空间列表的起始偏移
	 */
	public static void regGetSpaceList(int spaceIndex){
		// Asks the server for one page of the account's spaces. The account is sent both as Id and
		// as Account, Offset is the caller's start position, and Count is fixed at 5. For example,
		// spaceIndex 10 asks for five entries starting at offset 10.
		LogUtil.d("regGetTotalAlarmInfo()");
		// Only JSONException is caught in this method and the next two, so any runtime exception
		// from the calls inside reaches the caller. Most methods below catch Exception instead.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO);
			jsonObject.put("Id", MaApplication.getAccount());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SERVER_SPACE_INFO");
			jsonObject.put("Account", MaApplication.getAccount());
			jsonObject.put("Offset", spaceIndex);
			jsonObject.put("Count", 5);
			// getBytes() with no argument encodes with the platform default charset. Every JSON
			// request in this class is turned into bytes the same way.
			byte[] cmdData = jsonObject.toString().getBytes();	
			// Server-bound requests pass MsgDefined.CMD_CMS_JSON as the second argument.
			// Device-bound requests further down call reqDeviceJson or reqDeviceJsonNew with the
			// bytes alone.
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 云端获取空间数量操作
	 */
	public static void regGetSpaceNum(){
		LogUtil.d("v()");
		try {
			// Asks the server for the account's space count. Id is left empty and the account
			// travels only in Account, unlike regGetSpaceList, which also puts the account in Id.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_COUNT);
			jsonObject.put("Id", "");
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SERVER_SPACE_COUNT");
			jsonObject.put("Account", MaApplication.getAccount());
			byte[] cmdData = jsonObject.toString().getBytes();	
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 云端修改空间信息操作
	 */
	public static void reqSetSpaceInfo(int spaceId, String des){
		LogUtil.d("reqSetSpaceInfo");
		try {
			// Sends a space update to the server. The des argument goes under the key UserId, not
			// a description key, and spaceId goes under SpaceId. The logged-in account is added as
			// Account.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO_SET);
			jsonObject.put("Id", "");
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SERVER_SPACE_INFO_SET");
			jsonObject.put("Account", MaApplication.getAccount());
			jsonObject.put("UserId", des);
			jsonObject.put("SpaceId", spaceId);
			byte[] cmdData = jsonObject.toString().getBytes();	
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 唤醒设备
	 */
	public static void reqWakenDev(String devId) {
		// Builds no JSON, unlike every other method here. The user-data value and the device id
		// are stored as strings through XmlDevice.setStrValue and wrapped in a StructTask for
		// TaskDispatcher.
		HashMap<String ,String> map = new HashMap<String ,String>();
		// setStrValue is called with a float 0.0F here and with a String on the next line. Both
		// results go into a String map, so both overloads must return strings.
		map.put("UserData", XmlDevice.setStrValue(0.0F));
    	map.put("DevId", XmlDevice.setStrValue(devId));
    	StructTask taskInfo = new StructTask();
    	// The command number 2, the Pat/Waken label pair, the R.array.Waken resource and the tap
    	// definition 3762 are the same for every wake request. Only the DevId entry in the map
    	// depends on the argument.
    	taskInfo.setCmd(2);
    	taskInfo.setSecondLabel("Pat");
    	taskInfo.setThirdLabel("Waken");
    	taskInfo.setMapLabel(map);
    	taskInfo.setResId(R.array.Waken);
    	taskInfo.setTapDef(3762);
    	// Every setter runs before addTask, so the task is fully filled in when it is handed over.
    	TaskDispatcher.getInstance().addTask(taskInfo);
	}
	
	/**
	 * 获取固件版本
	 */
	public static void reqVersion(String deviceID) {
		// Asks a device for its firmware version. The payload is identical to reqGetVersion, but
		// unlike that method this one does not call setDeviceId before sending.
		try {
			JSONObject object = new JSONObject();
			// The Cmd value and the Def string name the same command. Keep them matched whenever
			// either is changed, here and in every method below.
			object.put("Cmd", MsgDefined.JSON_CMD_GET_VERSION); // 操作命令
			object.put("Id", deviceID);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VERSION");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 检查设备更新
	 */
	public static void reqCheckDevUpdate(String strId) {
		try {
			// Asks the device whether an upgrade is available. strId is used both as the message
			// Id and as the id given to setDeviceId.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_CHECK_UPGRADE); // 操作命令
			object.put("Id", strId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_CHECK_UPGRADE");
			byte[] cmdData = object.toString().getBytes();
			// Wherever a device request records its target, setDeviceId comes before the send
			// call. Keep that order when editing any of these methods.
			NetManage.getSingleton().setDeviceId(strId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 确定升级
	 */
	public static void reqAdapteVersion(String devId) {
		LogUtil.d("reqAdapteVersion");
		try {
			// Confirms an upgrade. Although its command constant is in the JSON_CMD group, it goes
			// out through reqServerJson with CMD_CMS_JSON rather than to the device, and no device
			// id is recorded.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_SURE_UPGRADE);
			jsonObject.put("Id", devId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_SURE_UPGRADE");
			byte[] cmdData = jsonObject.toString().getBytes();	
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重启设备
	 */
	public static void reqDevReboot(String deviceId) {
		try {
			// Builds a reboot request using the literal command number 7107 instead of a
			// MsgDefined constant. Def names the request JSON_REBOOT.
			JSONObject object = new JSONObject();
			object.put("Cmd", 7107);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_REBOOT");
			// CanId -1 and Delay 0 are fixed values that callers cannot choose. The factory-reset
			// request below uses the same CanId.
			object.put("CanId", -1);
			object.put("Delay", 0);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 恢复出厂设置
	 */
	public static void reqDevFactory(String deviceId) {
		try {
			// Sends the factory-reset command with fixed CanId -1 and Arg 0. Its layout mirrors
			// the reboot request, with Arg in place of Delay.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_RESET_FACTORY);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_RESET_FACTORY");
			object.put("CanId", -1);
			object.put("Arg", 0);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备功能参数
	 */
	public static void reqGetDevFunction(String deviceId) {
		LogUtil.d("reqGetDevFunction");
		try {
			// Requests the device's function parameters. Only the four common header fields are
			// sent.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_FUNCTION_INFO);
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_FUNCTION_INFO");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求poe供电信息 查询POE信息
	 */
	public static void reqGetDevPoe(String deviceId) {
		LogUtil.d("reqDevPoe");
		try {
			// Queries PoE information using the literal command number 7047. Unlike most device
			// requests, it puts the logged-in account in User instead of 0.
			JSONObject object = new JSONObject();
			object.put("Cmd", 7047);
			object.put("Id", deviceId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_GET_POE_INFO");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置POE信息 Cmd == 7048
	 */
	public static void ReqSetDevPoe(String deviceId, PoeInfo poeInfo) {
		LogUtil.d("ReqSetDevPoe");
		try {
			// Writes one PoE channel's settings, copying the channel, enable flag, insert flag and
			// power from poeInfo. A null poeInfo throws NullPointerException inside the try; it is
			// printed and nothing is sent.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_POE_INFO);
			object.put("Id", deviceId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_SET_POE_INFO");
			object.put("Ch", poeInfo.getCh());
			object.put("Enable", poeInfo.isEnable());
			object.put("Insert", poeInfo.isInsert());
			object.put("Power", poeInfo.getPower());

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询温湿度
	 */
	public static void ReqGetTemHum(String strId) {
		LogUtil.d("ReqGetTemHum");
		try {
			// Reads temperature and humidity. The message Id is the control device from
			// MaApplication and strId is carried in field I, but setDeviceId receives strId rather
			// than the control device id.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_DEV_GET_TEMPERATURE_HUMIDITY); // 获取设备温湿度	
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_DEV_GET_TEMPERATURE_HUMIDITY");
			object.put("I", strId);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置温湿度
	 */
	public static void ReqSetTemHum(String strID, List<StructXmlParam> list) {
		LogUtil.d("ReqSetTemHum");
		try {
			// Writes temperature and humidity settings from a list read by position, not by title.
			// The list needs at least eight entries; entries after the eighth are ignored.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_DEV_SET_TEMPERATURE_HUMIDITY);
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_DEV_SET_TEMPERATURE_HUMIDITY");
			
			// Even positions are read as booleans and odd positions as temperature values, giving
			// the key order C, A, D, B, G, E, H, F. For example, list index 3 becomes B. A list
			// with fewer than eight entries throws IndexOutOfBoundsException, which the catch
			// prints, and nothing is sent.
			object.put("C", XmlDevice.getBolValue(list.get(0).getXmlVal()));
			object.put("A", XmlDevice.getTemValue(list.get(1).getXmlVal()));
			object.put("D", XmlDevice.getBolValue(list.get(2).getXmlVal()));
			object.put("B", XmlDevice.getTemValue(list.get(3).getXmlVal()));
			object.put("G", XmlDevice.getBolValue(list.get(4).getXmlVal()));
			object.put("E", XmlDevice.getTemValue(list.get(5).getXmlVal()));
			object.put("H", XmlDevice.getBolValue(list.get(6).getXmlVal()));
			object.put("F", XmlDevice.getTemValue(list.get(7).getXmlVal()));
			object.put("I", strID);
			
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strID);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示模式 
	 */
	public static void reqGetDevShow(String deviceId){
		try {
			// Queries the device's display mode using only the common header.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_SHOW);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_DEV_SHOW");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询隐私模式
	 */
	public static void reqGetVideoPrivacy(String deviceId){
		try {
			// Queries the video privacy state. The setter below adds a single Status field to the
			// same header layout.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_BLOCK);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VIDEO_BLOCK");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置隐私模式
	 */
	public static void reqSetVideoPrivacy(String deviceId, int param){
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_VIDEO_BLOCK);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_VIDEO_BLOCK");
			// param is copied into Status unchanged. No range check is made here.
			object.put("Status", param);
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询手势功能开关
	 */
	public static void reqGetGesturePara(String deviceId){
		try {
			// Queries the gesture feature switch. Its setter sends the new state as Enable.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_GESTURE_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_GESTURE_PARA");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置手势功能开关
	 */
	public static void reqSetGesturePara(String deviceId, boolean param){
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_GESTURE_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_GESTURE_PARA");
			// The boolean is serialized as JSON true or false, not as 0 or 1.
			object.put("Enable", param);
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询统计功能开关
	 */
	public static void reqGetStatistPara(String deviceId){
		try {
			// Queries the statistics feature switch, with the same layout as the gesture pair
			// above.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_STATISTICS_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_STATISTICS_PARA");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置统计功能开关
	 */
	public static void reqSetStatistPara(String deviceId, boolean param){
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_STATISTICS_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_STATISTICS_PARA");
			// Enable carries the boolean directly, as in the gesture setter.
			object.put("Enable", param);
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询语音触发功能开关
	 */
	public static void reqGetPhoneTiggerPara(String deviceId){
		try {
			// Queries the voice-trigger switch. Like its setter, it sends through reqDeviceJsonNew
			// rather than reqDeviceJson.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_VOICE_TRIGGER_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VOICE_TRIGGER_PARA");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置语音触发功能开关
	 */
	public static void reqSetPhoneTiggerPara(String deviceId, boolean param){
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_VOICE_TRIGGER_PARA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_VOICE_TRIGGER_PARA");
			// Enable carries the new switch state. As in the getter, the bytes go through
			// reqDeviceJsonNew.
			object.put("Enable", param);
			
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 云端获取影子4g SOS号码
	 */
	public static void reqGetShadowTel4gSos(String strDevId) {
		LogUtil.d("reqGetShadowTel4gSos");
		try {
			// Reads a device's shadow record from the server. The device id fills both Id and
			// UserId, Account carries the login, and Flag is fixed at -1.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_GET_DEV_SHADOW);
			object.put("Id", strDevId);
			object.put("UserId", strDevId);
			object.put("User", 0);
			object.put("Account", MaApplication.getAccount());
			object.put("Def", "JSON_SERVER_GET_DEV_SHADOW");
			object.put("Flag", -1);
			byte[] cmdData = object.toString().getBytes();	

			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 电话号码获取
	 */
	public static void reqGetTel(String deviceId) {
		LogUtil.d("reqGetTel");
		try {
			// Reads telephone numbers directly from the device, with the logged-in account in
			// User.
			JSONObject object = new JSONObject();

			object.put("Cmd", MsgDefined.JSON_CMD_GET_TEL);
			object.put("Id", deviceId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_GET_TEL");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 电话号码设置
	 */
	public static void reqSetTel(String deviceId, Map<String, Object> map) {
		try {
			// Builds a set-telephone command from a loosely typed map. Count and Enable are
			// written only when their keys exist, while L is always looked up.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_TEL);
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_TEL");
			if (map.containsKey("Count")) {
				// These casts throw ClassCastException when the map holds another type, for
				// example a Long under Count. The catch prints it and nothing is sent.
				object.put("Count", (Integer) map.get("Count"));
			}
			if (map.containsKey("Enable")) {
				object.put("Enable", (Boolean) map.get("Enable"));
			}
			// If the map has no L entry, the cast yields null and org.json's put with a null value
			// leaves the key out. The message then has no list.
			object.put("L", (JSONArray) map.get("L"));
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 云端设置影子4g SOS号码
	 */
	public static void reqSetShadowTel4gSos(String DevId,
			ArrayList callArray, Map<String, Object> infoMap) {
		try {
			// 从第二条起移除设置电话命令
			for (int i = 1; i < callArray.size(); i++) {
				// Index 0 is never examined, so a telephone command there survives, while matching
				// entries found from index 1 on are removed. For example, [TEL, X, TEL] becomes
				// [TEL, X].
				JSONObject object = new JSONObject(callArray.get(i).toString());
				// getInt throws JSONException when an element has no Cmd. The catch then abandons
				// the whole request and nothing is sent.
				int intCmdId = object.getInt("Cmd");
				if (intCmdId == MsgDefined.JSON_CMD_SET_TEL) {
					callArray.remove(i);
				}

			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SET_DEV_SHADOW);
			jsonObject.put("Id", DevId);
			jsonObject.put("User", 0);
			jsonObject.put("UserId", DevId);
			jsonObject.put("Account", MaApplication.getAccount());
			jsonObject.put("Def", "JSON_SERVER_SET_DEV_SHADOW");
			// Flag -1 is the same value reqGetShadowTel4gSos sends when reading the shadow.
			jsonObject.put("Flag", -1);

			// 将新的电话信息写入设置电话命令
			for (int i = 0; i < callArray.size(); i++) {
				JSONObject object = new JSONObject(callArray.get(i).toString());
				int intCmdId = object.getInt("Cmd");
				if (intCmdId == MsgDefined.JSON_CMD_SET_TEL) {
					object.put("L", (JSONArray) infoMap.get("L"));
					if (infoMap.containsKey("Count")) {
						object.put("Count", infoMap.get("Count"));
					}
					if (infoMap.containsKey("Enable")) {
						object.put("Enable", infoMap.get("Enable"));
					}
					// set stores a JSONObject back into the caller's list, so afterwards these
					// entries are JSONObject instances even if they were strings before.
					callArray.set(i, object);
				}
			}
			// The whole list, with non-telephone entries left as they were, becomes the L array of
			// the shadow-set request.
			jsonObject.put("L", new JSONArray(callArray));
			byte[] cmdData = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取版本信息, 获取固件版本
	 */

	public static void reqGetVersion(String deviceid) {
		LogUtil.d("reqGetVersion");
		try {
			// Asks the device for its firmware version and records the device id first, which
			// reqVersion does not do.
			JSONObject object = new JSONObject();

			object.put("Cmd", MsgDefined.JSON_CMD_GET_VERSION); // 操作命令
			object.put("Id", deviceid);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VERSION");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceid);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 请求防区高级属性
	 */
	public static void reqAreaDevEx(String index) {
		try {
			// Requests the advanced attributes of the item given by index on the control device.
			// It uses the literal command 1210 and an empty string for User.
			JSONObject object = new JSONObject();
			object.put("Cmd", 1210);
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", "");
			object.put("Def", "JSON_DEV_GET_ADVANCED");
			object.put("I", index);
			byte[] cmdData = object.toString().getBytes();
			// The control device id is recorded because Id in the body is also the control device,
			// not an argument.
			NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置防区高级属性
	 */
	public static void reqSetAreaDevEx(String index, DevInfo devInfo) {
		try {
			// Writes seven fields (A, K, M, S, T, V, W) straight from devInfo's public fields,
			// with index in I. Like reqVersion, it sends without calling setDeviceId.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_ADVANCED);
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_DEV_SET_ADVANCED");
			object.put("I", index);
			object.put("A", devInfo.A);
			object.put("K", devInfo.K);
			object.put("M", devInfo.M);
			object.put("S", devInfo.S);
			object.put("T", devInfo.T);
			object.put("V", devInfo.V);
			object.put("W", devInfo.W);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取wifi数据
	 */
	public static void reqGetWifiData(String deviceId) {

		try {
			// Reads the device's Wi-Fi station settings using only the common header.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_WIFI_STA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_WIFI_STA");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置wifi数据
	 */
	public static void reqSetWifiData(String deviceId, Map<String, Object> map) {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_WIFI_STA);
			// 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_WIFI_STA");
			object.put("Enable", true);
			object.put("Wpa", (Integer) map.get("Wpa"));
			// A missing Ssid entry makes the cast yield null, so the key is left out of the
			// message.
			object.put("Ssid", (String) map.get("Ssid"));
			// The map's Pwd value is sent under the key Key.
			object.put("Key", (String) map.get("Pwd"));
			object.put("Enable", (Boolean) map.get("Enable"));
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置PTZ
	 */
	public static void reqSetPtz(String deviceId, int channelId, int direction) {
		try {
			// Sends a PTZ move using the literal command 7118. channelId goes to Ch and direction
			// to Action.
			JSONObject object = new JSONObject();
			object.put("Cmd", 7118); // 操作命令
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_WIFI_STA");
			object.put("Ch", channelId);
			object.put("Action", direction);
			// Time, Arg1 and Arg2 are fixed at 0, so callers control only the channel and the
			// direction.
			object.put("Time", 0);
			object.put("Arg1", 0);
			object.put("Arg2", 0);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取地图密钥
	 */
	public static void reqGetMapKey(String Account) {
		try {
			// Asks the server for the map key. The Account argument is sent as Id and, unlike most
			// server requests, no Account field is added.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_MAP_KEY);
			object.put("Id", Account);
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_MAP_KEY");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询地图点个数
	 */
	public static void reqGetMapPointCount(String Account, String StartTime,
			String EndTime) {
		try {
			// Counts position points between StartTime and EndTime. The Account argument goes
			// under UserId and the logged-in account under Account. Both time strings are passed
			// through unchanged.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_POSITION_COUNT);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Def", "JSON_SERVER_POSITION_COUNT");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one page of the points counted by reqGetMapPointCount, using the same filter plus
	 * Offset and a fixed Count of 10. For example, offset 20 asks for ten points starting at 20.
	 */
	public static void reqGetMapPointInfo(String Account, String StartTime,
			String EndTime, int offset) {

		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_POSITION_INFO);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Offset", offset);
			object.put("Count", 10);
			object.put("Def", "JSON_SERVER_POSITION_INFO");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** 充值函数
	 */

	/**
	 * 请求价目表
	 */
	public static void reqGetCoinInfo() {

		try {
			// Requests the coin price list for the logged-in account. Only the header fields and
			// Account are sent.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_COIN); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_COIN");
			object.put("Account", MaApplication.getAccount());

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 订单记录
	 */
	public static void reqPayCoinCount(String StartTime,
			String EndTime, String Account, int index) {

		try {
			// Counts payment orders for Account between two times, with index sent as Event. User
			// is an empty string here rather than 0.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_COIN_QUERY_PAY_COUNT); // 操作命令
			object.put("Id", "");
			object.put("User", "");
			object.put("Def", "JSON_SERVER_COIN_QUERY_PAY_COUNT");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);
			// Both times pass through DateUtil.local2UTC before sending. reqArrearsPayCount below
			// sends its times as given.
			object.put("BeginTime", DateUtil.local2UTC(StartTime));
			object.put("EndTime", DateUtil.local2UTC(EndTime));
			object.put("Event", index);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Page request matching reqPayCoinCount. It uses the same filter and the same local2UTC
	 * conversion, plus Offset and a fixed Count of 5.
	 */
	public static void reqPayCoinInfo(String StartTime,
			String EndTime, String Account, int index, int offset) {

		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_COIN_QUERY_PAY_INFO); // 操作命令
			object.put("Id", "");
			object.put("User", "");
			object.put("Def", "JSON_SERVER_COIN_QUERY_PAY_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);
			object.put("BeginTime", DateUtil.local2UTC(StartTime));
			object.put("EndTime", DateUtil.local2UTC(EndTime));
			object.put("Event", index);
			object.put("Offset", offset);
			object.put("Count", 5);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 根据物联网卡号查询
	 */
	public static void reqIccIdInfo(String strCode) {

		try {
			// Queries by card number, which goes in UserId. Its command,
			// JSON_SERVER_QUERY_ARREARS_ICCID, differs from the JSON_SERVER_QUERY_ARREARS_BY_ICCID
			// command of reqIccIdArrears, although both send the same fields.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_ICCID); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_ICCID");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", strCode);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 根据设备序列号查询
	 */
	public static void reqImeiInfo(String strCode) {

		try {
			// Same layout as reqIccIdInfo, but the code in UserId is sent with the BY_IMEI
			// command.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_BY_IMEI); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_BY_IMEI");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", strCode);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 根据物联网卡号查询
	 */
	public static void reqIccIdArrears(String strIccID) {

		try {
			// Sends the card number in UserId under the BY_ICCID arrears command, along with the
			// logged-in account.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_BY_ICCID); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_BY_ICCID");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", strIccID);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 获取欠费设备个数
	 */
	public static void reqArrearsNum(String Id) {

		try {
			// Counts arrears devices. The caller's Id argument is sent as Id and the logged-in
			// account as Account.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_COUNT); // 操作命令
			object.put("Id", Id);
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_COUNT");
			object.put("Account", MaApplication.getAccount());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取欠费设备列表
	 */
	public static void reqArrearsInfo(int index) {

		try {
			// Fetches five arrears entries starting at index, which is sent as Offset.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_INFO); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("Offset", index);
			object.put("Count", 5);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 请求欠费计费价格
	 */
	public static void reqCostCoin() {
		try {
			// Requests arrears pricing. The logged-in account is sent as Id and no Account field
			// is added.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_COST); // 操作命令
			object.put("Id", MaApplication.getAccount());
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_COST");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 欠费记录缴费
	 */
	public static void reqCostCoinPay() {
		try {
			// Has no parameters, so Imei and Iccid are always sent as empty strings and Cycle as
			// 1. Only the logged-in account varies between calls.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ARREARS_PAY); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_ARREARS_PAY");
			object.put("Account", MaApplication.getAccount());
			// 设备序列号
			object.put("Imei", "");

			// 物联网卡号
			object.put("Iccid", "");

			object.put("Cycle", 1);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 欠费缴费 8594
	 */
	public static void reqArrearsPayCount(String StartTime, String EndTime,
			String Account, int index) {
		try {
			// Counts arrears payments for Account, with index sent as Status rather than Event.
			// Unlike reqPayCoinCount, the times are sent as given, without local2UTC.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_ARREARS_PAY_COUNT); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_ARREARS_PAY_COUNT");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);

			// 开始时间
			object.put("BeginTime", StartTime);

			// 结束时间
			object.put("EndTime", EndTime);
			object.put("Status", index);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 欠费缴费 8595
	 */
	public static void reqArrearsPayInfo(String StartTime, String EndTime,
			String Account, int index, int offset) {
		try {
			// Page request matching reqArrearsPayCount. It uses the same unconverted times and
			// Status, plus Offset and a fixed Count of 5.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_ARREARS_PAY_INFO); // 操作命令
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_ARREARS_PAY_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", Account);

			// 开始时间
			object.put("BeginTime", StartTime);

			// 结束时间
			object.put("EndTime", EndTime);
			object.put("Status", index);
			object.put("Offset", offset);
			object.put("Count", 5);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 确定支付
	 */
	public static void reqPaySureOrder(int carsh) {
		try {
			// Confirms an order. carsh is sent as OrderIdIndex, AppId and OpenId as empty strings,
			// and Type as 1.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_SURE_ORDER); // 操作命令
			object.put("Id", "");
			object.put("User", "");
			object.put("Def", "JSON_SERVER_SURE_ORDER");
			object.put("Account", MaApplication.getAccount());
			object.put("OrderIdIndex", carsh);
			object.put("AppId", "");
			object.put("OpenId", "");
			object.put("Type", 1);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 平台设置 **/
	/**
	 * 获取平台信息 7003
	 */
	public static void reqGetPlatform(String DevID) {
		try {
			// Reads the device's platform settings, with the logged-in account in User.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
			object.put("Id", DevID);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_GET_PLATFORM");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(DevID);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 平台设置
	 */
	public static void reqSetPlatform(String deviceId, PlatformInfo platformInfo, boolean isTrue) {
		try {

			// Writes the platform settings to the device. Every field comes from platformInfo, and
			// a null platformInfo throws inside the try, so nothing is sent.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
			object.put("Id", deviceId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_SET_PLATFORM");

			object.put("Enable", platformInfo.isEnable());
			object.put("AutoAuth", platformInfo.isAutoAuth());
			// CloseVideoData is sent only when isTrue is set, so passing false leaves that key out
			// of the message entirely.
			if (isTrue) {
				object.put("CloseVideoData", platformInfo.isCloseVideoData());
			}
			object.put("MainDomain", platformInfo.getMainDomain());
			object.put("MainPort", platformInfo.getMainPort());
			object.put("SubDomain", platformInfo.getSubDomain());
			object.put("SubPort", platformInfo.getSubPort());
			object.put("RegId", platformInfo.getRegId());
			object.put("RegPwd", platformInfo.getRegPwd());
			object.put("HeartBeat", platformInfo.getHeartBeat());
			object.put("ConnectMode", platformInfo.getConnectMode());

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 8414警务通 **/
	public static void reqGetPoliceOrderNum(String StartTime, String EndTime, int index) {
		try {
			// Counts police work orders between StartTime and EndTime whose status is index.
			// UserId is left empty.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_POLICE_ACTION_ORDER_COUNT);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_COUNT");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Status", index);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches ten police orders starting at offset. The parameter named count is sent as Status,
	 * while the Count field itself is fixed at 10.
	 */
	public static void reqGetPoliceOrderInfo(String StartTime, String EndTime, int offset, int count) {
		// The object is created before the try, but only the put calls and the send can throw, so
		// behaviour is the same as in the other methods.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_POLICE_ACTION_ORDER_INFO);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("Status", count);
			object.put("EndTime", EndTime);
			object.put("Offset", offset);
			object.put("Count", 10);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交警务通工单上传
	 */
	public static void reqTakePoliceOrderInfo(PoliceOrder order) {
		// Submits a police order using three values read from order: B is its index, D its first
		// note and U its picture name.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_POLICE_ACTION_ORDER_TAKE);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_TAKE");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());
			object.put("U", order.getPictureName());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理警务通
	 */
	public static void reqDealPoliceOrderInfo(PoliceOrder order) {
		// Sends the same B, D and U fields as reqTakePoliceOrderInfo, under the process command
		// instead of the take command.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_POLICE_ACTION_ORDER_PROCESS);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_PROCESS");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());
			object.put("U", order.getPictureName());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询运维工单个数
	 */
	public static void reqGetMaintOrderNum(String StartTime, String EndTime, int index) {
		// Counts maintenance orders between the two times whose status is index, using the same
		// layout as the police count request.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_MAINTENANCE_ORDER_COUNT);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_COUNT");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Status", index);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches ten maintenance orders starting at offset. As with the police list, the count
	 * parameter goes into Status and Count is fixed at 10.
	 */
	public static void reqGetMaintOrderInfo(String StartTime, String EndTime, int offset, int count) {
		try {
			JSONObject object = new JSONObject();

			object.put("Cmd", MsgDefined.JSON_SERVER_MAINTENANCE_ORDER_INFO);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("Status", count);
			object.put("EndTime", EndTime);
			object.put("Offset", offset);
			object.put("Count", 10);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交运维工单处理
	 */
	public static void reqTokenMaintOrderInfo(MaintOrder order) {
		// Submits a maintenance order with its index in B, its first note in D and its picture
		// name in U.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_MAINTENANCE_ORDER_TOKEN);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_TOKEN");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());
			object.put("U", order.getPictureName());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 处理运维工单
	 */
	public static void reqDealMaintOrderInfo(MaintOrder order) {
		// Sends the same three order fields as reqTokenMaintOrderInfo under the maintenance edit
		// command.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_MAINTENANCE_ORDER_EDIT);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_EDIT");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());
			object.put("U", order.getPictureName());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询巡检工单个数
	 */
	public static void reqGetCheckOrderNum(String StartTime, String EndTime, int index) {
		// Counts patrol check orders between the two times whose status is index.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_PATROL_CHECK_ORDER_COUNT);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_COUNT");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("EndTime", EndTime);
			object.put("Status", index);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询巡检工单
	 */
	public static void reqGetCheckOrderInfo(String StartTime, String EndTime, int offset, int index) {
		// Fetches ten patrol check orders starting at offset. Here the parameter is named index
		// and goes into Status, and Count is fixed at 10.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_PATROL_CHECK_ORDER_INFO);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_INFO");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", "");
			object.put("StartTime", StartTime);
			object.put("Status", index);
			object.put("EndTime", EndTime);
			object.put("Offset", offset);
			object.put("Count", 10);

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知服务器工单已处理完成
	 */
	public static void reqDealCheckOrderInfo(CheckOrder order) {
		// Reports a check order as processed. Unlike the police and maintenance requests, only B
		// (the index) and D (the first note) are sent, with no picture name.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_PATROL_CHECK_ORDER_PROCESS);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_PROCESS");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交巡检工单
	 */
	public static void reqTokenCheckOrderInfo(CheckOrder order) {
		// Submits a check order with the same two fields, B and D, under the token command.
		JSONObject object = new JSONObject();
		try {
			object.put("Cmd", MsgDefined.JSON_SERVER_PATROL_TOKEN_ORDER_PROCESS);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_PATROL_TOKEN_ORDER_PROCESS");
			object.put("Account", MaApplication.getAccount());
			object.put("B", order.getIndex());
			object.put("D", order.getNote1());

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取移动侦测开关
	 */
	public static void reqGetMoveCheck(String strDev) {
		try {
			// Reads the device's motion detection switch using only the common header.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_MOTION_ENABLE_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_MOTION_ENABLE_PARA");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置移动侦测开关
	 */
	public static void reqSetMoveCheck(String strDev, boolean isSet) {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_MOTION_ENABLE_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			// Enable is put before Def here; key order does not change which fields the message
			// carries.
			object.put("Enable", isSet);
			object.put("Def", "JSON_CMD_SET_MOTION_ENABLE_PARA");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取语音唤醒开关
	 */
	public static void reqGetVoiceWakenCheck(String strDev) {
		try {
			// Reads the device's voice wake-up switch using only the common header.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_VOICE_AWAKEN_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VOICE_AWAKEN_PARA");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置语音唤醒开关
	 */
	public static void reqSetVoiceWakenCheck(String strDev, boolean isSet) {

		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_VOICE_AWAKEN_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			// Enable carries the requested voice wake-up state as a JSON boolean.
			object.put("Enable", isSet);
			object.put("Def", "JSON_CMD_SET_VOICE_AWAKEN_PARA");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取告警等待时间
	 */
	public static void reqGetAlarmNotice(String uid) {

		try {
			// Server request keyed by uid in UserId, with Id empty and no Account field.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_GET_DEV_NO_ALARM_NOTICE);
			object.put("Id", "");
			object.put("UserId", uid);
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_GET_DEV_NO_ALARM_NOTICE");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 修改告警等待时间
	 */
	public static void reqSetAlarmNotice(String uid, int interval) {

		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_SET_DEV_NO_ALARM_NOTICE);
			object.put("Id", "");
			object.put("UserId", uid);
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_SET_DEV_NO_ALARM_NOTICE");
			// Interval is sent as the given int, with no range check here.
			object.put("Interval", interval);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(cmdData, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置一键参数 **/
	/**
	 * 获取一键呼叫参数
	 */
	public static void reqGetOneKeyParam(String strDev) {

		try {
			// Reads the one-key call parameters from the device.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置一键呼叫参数
	 */
	public static void reqSetOneKeyParam(String strDev, List<StructXmlParam> list) {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_VIDEO_EMERGENCY_PHONE_PARA);
			object.put("Id", strDev);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_VIDEO_EMERGENCY_PHONE_PARA");
			// Each list entry is routed by its title. The value is decoded with getS32Value for
			// the call count and with getStrValue for telephone numbers.
			for (int i = 0; i < list.size(); i++) {
				// Titles are matched by substring in this order, and the first match wins. For
				// example, a title containing EmergencyCenterTel does not contain EmergencyTel, so
				// it reaches its own branch. Titles that match none are ignored, and a repeated
				// title overwrites the earlier value.
				if (list.get(i).getTitle().contains("RepeatCallTimes")) {
					object.put("RepeatCallTimes", XmlDevice.getS32Value(list
							.get(i).getXmlVal()));
				} else if (list.get(i).getTitle().contains("SecurityOfficeTel")) {
					// Each telephone value is paired with a matching Had flag set to true, so
					// numbers absent from the list are left out entirely rather than sent empty.
					object.put("SecurityOfficeTelHad", true);
					object.put("SecurityOfficeTel", XmlDevice.getStrValue(list
							.get(i).getXmlVal()));
				} else if (list.get(i).getTitle().contains("PoliceTel")) {
					object.put("PoliceTelHad", true);
					object.put("PoliceTel", XmlDevice.getStrValue(list.get(i)
							.getXmlVal()));
				} else if (list.get(i).getTitle().contains("EmergencyTel")) {
					object.put("EmergencyTelHad", true);
					object.put("EmergencyTel", XmlDevice.getStrValue(list.get(i)
							.getXmlVal()));
				} else if (list.get(i).getTitle().contains("EmergencyCenterTel")) {
					object.put("EmergencyCenterTelHad", true);
					object.put("EmergencyCenterTel", XmlDevice
							.getStrValue(list.get(i).getXmlVal()));
				} else if (list.get(i).getTitle().contains("VoiceAlarmTel")) {
					object.put("VoiceAlarmTelHad", true);
					object.put("VoiceAlarmTel", XmlDevice.getStrValue(list.get(
							i).getXmlVal()));
				}

			}
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strDev);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关机
	 */
	public static void reqSetShutDown(String deviceId) {
		try {
			// Sends the shutdown command with only the common header. The device id is recorded
			// first.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SHUTDOWN);
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SHUTDOWN");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* ===================软体布撤防==============================*/
	/**
	 * 一键清除
	 */
	public static void reqOneKeyClear(String deviceId){
		try {
			// Sends the one-key clear command to the given device with only the common header.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_CLEAR);
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_ONE_KEY_CLEAR");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取环境联动
	 */
	public static void reqGetEnvStatus(String DevId){
		try {
			// Reads the device's environment linkage state.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_DEV_GET_ENV_STATUS);
			object.put("Id", DevId);
			object.put("User", 0);
			object.put("Def", "JSON_DEV_GET_ENV_STATUS");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(DevId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置环境联动
	 */
	public static void reqSetEnvStatus(String deviceId, int mode){
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_DEV_SET_ENV_STATUS);
			object.put("Id", deviceId);
			object.put("User", 0);
			object.put("Def", "JSON_DEV_SET_ENV_STATUS");
			// mode is sent as Para unchanged.
			object.put("Para", mode);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取存储卡录像文件列表
	 * @param devId 设备ID
	 */
	public static void reqGetPlayBackList(String devId, int channelId, String date){
		try {
			// Requests the recording file list for one channel and date. The date string is sent
			// as given, and Type is fixed at 5.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_FILE_LIST);
			object.put("Id", devId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_PLAYBACK_FILE_LIST");
			object.put("Date", date);
			object.put("Ch", channelId);
			object.put("Type", 5);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(devId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**私有协议：
	 * 获取简报
	 */
	public static void getDevInfo(String deviceId) {
		try {
			// Requests the device's summary information, with the logged-in account in User.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
			object.put("Id", deviceId);
			object.put("User", MaApplication.getAccount());
			object.put("Def", "JSON_CMD_GET_DEV_INFO");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(deviceId);
			NetManage.getSingleton().reqDeviceJson(cmdData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单路控制接口
	 */
	public static void reqCtrlSwitch(String devId, int State) {
		try {
			// Controls a single switch: devId fills both Id and I, State goes to S, and R is fixed
			// at 1.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SWITCH_CTRL_EX);
			object.put("Id", devId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SWITCH_CTRL_EX");
			object.put("I", devId);
			object.put("S", State);
			object.put("R", 1);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(devId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 一键布防接口 JSON_CMD_ONE_KEY_ARM 0x641
	 */
	public static void reqOneKeyArm(String devId) {

		try {
			// One-key arm request with only the common header. The stay and disarm requests below
			// differ only in their command.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_ARM);
			object.put("Id", devId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_ONE_KEY_ARM");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(devId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 一键居家接口
	 */
	public static void reqOneKeyStay(String devId) {
		try {
			// Puts Id and User before Cmd, unlike its neighbours. The fields sent are the same as
			// in the arm request apart from the command.
			JSONObject object = new JSONObject();
			object.put("Id", devId);
			object.put("User", 0);
			object.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_STAY);
			object.put("Def", "JSON_CMD_ONE_KEY_STAY");

			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(devId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 一键撤防接口
	 */
	public static void reqOneKeyDisarm(String devId) {

		try {
			// One-key disarm request built exactly like the arm request.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_ONE_KEY_DISARM);
			object.put("Id", devId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_ONE_KEY_DISARM");
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(devId);
			NetManage.getSingleton().reqDeviceJson(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取灯信息
	 */
	public static void reqLightInfo(String strDeviceId) {
		try {
			// Reads the switch states through reqDeviceJsonNew, as do the other three switch
			// methods below.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SWITCH_GET);
			object.put("Id", strDeviceId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SWITCH_GET");
			byte[] cmdData = object.toString().getBytes();

			NetManage.getSingleton().setDeviceId(strDeviceId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 控制灯
	 */
	public static void reqSetSwitch(String strId, Light light) {
		try {
			JSONObject object = new JSONObject();
			// Uses the literal command number 1403, with Num fixed at 0. Only light.getS() comes
			// from the Light argument.
			object.put("Cmd", 1403);
			object.put("Id", strId);
			object.put("User", 0);
			object.put("Def", "JSON_SWITCH_CTRL_OLD");
			object.put("Num", 0);
			object.put("S", light.getS());
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取延时时间
	 */
	public static void reqGetDurationTime(String strId, int offset) {
		try {
			// Fetches switch durations ten at a time starting at offset.
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_SWITCH_DURATION);
			object.put("Id", strId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_SWITCH_DURATION");
			object.put("Offset", offset);
			object.put("Count", 10);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置延时时间
	 */
	public static void reqSetDurationTime(String strId, int data) {

		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_SWITCH_DURATION);
			object.put("Id", strId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_SWITCH_DURATION");
			// Num is fixed at 0 as in reqSetSwitch, and data is sent unchanged as D.
			object.put("Num", 0);
			object.put("D", data);
			byte[] cmdData = object.toString().getBytes();
			NetManage.getSingleton().setDeviceId(strId);
			NetManage.getSingleton().reqDeviceJsonNew(cmdData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
