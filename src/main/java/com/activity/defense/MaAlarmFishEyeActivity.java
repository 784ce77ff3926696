/*
 * Opens the live view of the camera tied to an alarm by reusing the fisheye screen. Before the
 * parent's onCreate runs, the intent is rewritten so that its IT_HMDATA holds that camera's device
 * map. Afterwards a tip shows the alarm device's alias and alarm name. getDevInfo prefers the
 * in-memory control device list and falls back to the database.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ToastUtil;
import com.util.PushUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 鱼眼摄像机的告警视频: 打开告警关联的鱼眼摄像机(没有关联时为告警设备本身)的实时画面, 并提示告警内容
 */
public class MaAlarmFishEyeActivity extends MaFishEyeExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
		// An empty related-camera id falls back to the alarm device's own id.
		String strDevId = TextUtils.isEmpty(alarmInfo.getRelateIpcId())
				? alarmInfo.getAlarmDevId() : alarmInfo.getRelateIpcId();
		// 父类从 IT_HMDATA 读取设备信息, 告警的标签换成该摄像机的设备信息
		Intent intent = new Intent(getIntent());
		intent.putExtra("IT_HMDATA", getDevInfo(strDevId));
		// setIntent must come before super.onCreate so the parent reads the rewritten extras
		// rather than the alarm's.
		setIntent(intent);
		super.onCreate(savedInstanceState);
		ToastUtil.showTips(alarmInfo.getAlarmDevAlias() + "\n" + alarmInfo.getAlarmCodeName());
	}

	/**
	 * 设备列表里的设备信息, 列表里没有时从数据库取ID, 名称和类型
	 */
	private HashMap<String, Object> getDevInfo(String strDevId) {
		List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
		if (listDev != null) {
			for (HashMap<String, Object> hmDev : listDev) {
				// A null id matches no list entry and falls through to the database lookup.
				if (strDevId != null && strDevId.equals(hmDev.get("DevId"))) {
					return hmDev;
				}
			}
		}
		MaDataBase dataBase = new MaDataBase();
		// The fallback map carries only DevId, DevAlias and DevType; any other key the parent
		// reads from a list entry is absent here.
		HashMap<String, Object> hmDev = new HashMap<>();
		hmDev.put("DevId", strDevId);
		hmDev.put("DevAlias", dataBase.getDevAlias(strDevId));
		hmDev.put("DevType", String.valueOf(dataBase.getDevType(strDevId)));
		return hmDev;
	}
}
