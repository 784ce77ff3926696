/*
 * Builds device requests for patrol wake-up, delayed sleep, and reading or writing Wi-Fi module
 * and PIR sensor settings. Wake-up is handed to the TaskDispatcher singleton as a StructTask.
 * Every other method fills a JSONObject with the same header keys (Cmd, Id, User fixed at 0, and
 * Def holding the command's constant name as text), adds its own parameters, and passes the bytes
 * to NetManage.getSingleton().reqDeviceJsonNew. Any exception is only printed, so callers never
 * learn that a request failed.
 */
package com.message;

import com.bean.WiFiParamet;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructTask;
import com.tech.struct.StructUserId;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageJson {
	/**
	 * 巡更唤醒协议封装
	 * @param devId
	 */
	public static void reqWakenDev(String devId){
		// UserData is built from a float zero and DevId from the caller's id; both go through
		// XmlDevice.setStrValue before being stored as strings.
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("UserData", XmlDevice.setStrValue(0.0F));
		hashMap.put("DevId", XmlDevice.setStrValue(devId));
		
		// Unlike the JSON requests below, wake-up is not sent here: it becomes command 2 with
		// second and third labels Pat and Waken, the value map above and the R.array.Waken
		// resource, and is passed to TaskDispatcher.addTask.
		StructTask taskWaken = new StructTask();
		taskWaken.setCmd(2);
		taskWaken.setSecondLabel("Pat");
		taskWaken.setThirdLabel("Waken");
		taskWaken.setMapLabel(hashMap);
		taskWaken.setResId(R.array.Waken);
		taskWaken.setTapDef(3762);
		TaskDispatcher.getInstance().addTask(taskWaken);
	}
	
	/**
	 * 请求延时休眠协议封装
	 * @param devId
	 */
	public static void reqDelaySleepTime(String devId){
		JSONObject object = null;
		try {
			object = new JSONObject();
			// Cmd carries the numeric command code, while Def repeats its constant name as plain
			// text next to it.
			object.put("Cmd", MsgDefined.JSON_CMD_REQ_DELAY_SLEEP);//JSON_CMD_REQ_DELAY_SLEEP
	        object.put("Id", devId);
	        object.put("User", 0);
	        object.put("Def", "JSON_CMD_REQ_DELAY_SLEEP");
	        //参数
	        object.put("Delay", 30);
	        // The payload is one JSON object with keys Cmd, Id, User, Def and Delay, with Delay
	        // fixed at 30 whatever the caller wants, encoded with the platform default charset.
	        byte[] byHead = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byHead);
		} catch (Exception e) {
			// A failure while building or sending is only printed; the caller gets no result and
			// nothing is retried.
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询新wifi模块配置参数  
	 * @param devId
	 */
	public static void reqGetWifiParametData(String devId){
		JSONObject object = null;
		try {
			object = new JSONObject();
			// A query sends only the four header keys and no parameters.
			object.put("Cmd", MsgDefined.JSON_CMD_GET_WIFI_MCU_PARA);//JSON_CMD_GET_WIFI_MCU_PARA
	        object.put("Id", devId);
	        object.put("User", 0);
	        object.put("Def", "JSON_CMD_GET_WIFI_MCU_PARA");
			byte[] byHead = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byHead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存新wifi模块配置参数  
	 * @param devId	
	 */
	public static void saveSetWifiParametData(String devId, String[] paramets, WiFiParamet wiFiParamet){
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_WIFI_MCU_PARA);//JSON_CMD_SET_WIFI_MCU_PARA      
	        object.put("Id", devId);
	        object.put("User", 0);
	        object.put("Def", "JSON_CMD_SET_WIFI_MCU_PARA");
	        //具体设置参数
	        object.put(paramets[0], wiFiParamet.getHeartBeat());
	        object.put(paramets[1], wiFiParamet.getMaxBleWaitWifiCfgTime());
	        object.put(paramets[2], wiFiParamet.getMaxWorkTime());
	        object.put(paramets[3], wiFiParamet.getWorkMode());
	        object.put(paramets[4], wiFiParamet.getDtimInterval());
	        object.put(paramets[5], wiFiParamet.getDeepSleepWakeupInterval());
	        object.put(paramets[6], wiFiParamet.getMaxWaitNetworkReadyTime());
			byte[] byHead = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byHead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询新pir模块配置参数
	 * @param devId
	 */
	public static void reqGetPirParametData(String devId){
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_PIR_PARA);//JSON_CMD_GET_DEV_PIR_PARA   
	        object.put("Id", devId);
	        object.put("User", 0);
	        object.put("Def", "JSON_CMD_GET_DEV_PIR_PARA");
			byte[] byHead = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byHead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存新pir模块配置参数
	 * @param devId
	 */
	public static void reqSetWifiParametData(String devId, boolean status, int alramScr, int alramCnt, List<StructUserId> structUserIdList){
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_SET_DEV_PIR_PARA);//JSON_CMD_SET_DEV_PIR_PARA      
	        object.put("Id", devId);
	        object.put("User", 0);
	        object.put("Def", "JSON_CMD_SET_DEV_PIR_PARA");
	        //具体设置参数
	        object.put("Enable", status);
	        object.put("AlarmInterval", alramScr);
	        object.put("AlarmCntPerDay", alramCnt);
	        // Each StructUserId becomes {Start, End, Work} in list order, so two slots give L two
	        // objects. An empty list still sends L as [], and a null list throws before the send.
	        JSONArray jsonArrayArea = new JSONArray();
	        for (int i = 0; i < structUserIdList.size(); i++) {
				JSONObject objectTime = new JSONObject();
				objectTime.put("Start", structUserIdList.get(i).getStTime());
				objectTime.put("End", structUserIdList.get(i).getEdTime());
				objectTime.put("Work", structUserIdList.get(i).isEnable());
				jsonArrayArea.put(objectTime);
			}
	        object.put("L", jsonArrayArea);
			byte[] byHead = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byHead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
