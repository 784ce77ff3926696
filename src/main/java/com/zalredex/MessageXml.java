/*
 * Builds two requests and returns without waiting for a reply: one queues a paged device-list task
 * through TaskDispatcher, the other packs a recording-list query and sends it straight through the
 * NetManage singleton.
 */
package com.zalredex;

import com.MaApplication;
import com.midelin.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.tech.define.MsgDefined;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 常用 XML 请求 (与 MessageJson 对应): 回复经 NetManage 回到注册的 Handler
 */
public class MessageXml {

	/**
	 * 获取账号的设备列表, 从 s32Offset 起一页; 回复 (GetDevList) 经 TaskManage 解析后回到区域 Handler
	 */
	public static void regGetDevList(int s32Offset) {
		LogUtil.d("regGetDevList() offset = " + s32Offset);
		HashMap<String, String> hm = new HashMap<String, String>();
		// Values pass through XmlDevice setters, so the map holds encoded strings rather than raw
		// values.
		hm.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
		hm.put("OffPos", XmlDevice.setS32Value(s32Offset));
		StructTask task = new StructTask();
		task.setCmd(2);
		task.setSecondLabel("Pat");
		task.setThirdLabel("GetDevList");
		task.setMapLabel(hm);
		task.setResId(R.array.GetDevList);
		// 服务器版本 1011 起设备列表带空间信息
		task.setTapDef(SharedPreferencesUtil.getServerVersion() >= 1011 ? 136 : 8);
		// The task is queued rather than sent here, so the reply comes back later through the task
		// machinery.
		TaskDispatcher.getInstance().addTask(task);
	}

	/**
	 * 获取设备某通道某天的录像文件列表, 回复标签为 GetDevRdDateTimeInfo
	 * @param strDate 日期, 如 "2024-01-31"
	 */
	public static void reqGetPlayBackList(String strDevId, int s32Ch, String strDate) {
		LogUtil.d("reqGetPlayBackList() " + strDevId + " ch = " + s32Ch + " date = " + strDate);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Ch", XmlDevice.setS32Value(s32Ch));
		hm.put("Date", XmlDevice.setStrValue(strDate));
		// Offset is fixed at 0, so each call asks for the start of that day's list.
		hm.put("Offset", XmlDevice.setS32Value(0));
		byte[] req = XmlDevice.setSimplePara(strDevId, "Client", "GetDevRdDateTimeInfo",
				hm, new String[]{"Total", "Offset", "Ln"});
		// The target device id is set on the shared NetManage instance before the packed request
		// goes out with the smart-command message type.
		NetManage.getSingleton().setDeviceId(strDevId);
		NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
	}
}
