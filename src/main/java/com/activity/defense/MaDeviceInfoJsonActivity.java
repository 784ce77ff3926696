/*
 * Reuses the parent page for JSON devices: reqVersion sends the version request through
 * MessageJson, and handleReply parses the JSON string reply, checks Cmd and Ack, and turns each
 * non-header key into a row. Loading state and row building come from MaDeviceInfoActivity.
 */
package com.activity.defense;

import android.os.Message;

import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 设备信息 -> 版本信息 (JSON 设备): 7101 回复中的每一项 (型号、固件、硬件版本等) 显示为一行
 */
public class MaDeviceInfoJsonActivity extends MaDeviceInfoActivity {

	@Override
	protected void handleReply(Message msg) {
		// Only message codes 41226 and 41482 carry JSON strings here; every other message is
		// ignored.
		if (msg.what != 41226 && msg.what != 41482) {
			return;
		}
		LogUtil.d("CMD_JSON=" + msg.obj);
		try {
			JSONObject jsonRet = new JSONObject((String) msg.obj);
			// Replies to other commands are skipped without stopping the loading animation.
			if (jsonRet.getInt("Cmd") != MsgDefined.JSON_CMD_GET_VERSION) {
				return;
			}
			stopLoading();
			int s32Ack = jsonRet.getInt("Ack");
			// A nonzero Ack shows the device's error text and leaves the previous rows in place.
			if (s32Ack != 0) {
				ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
				return;
			}
			m_listXmlParam.clear();
			for (Iterator<String> it = jsonRet.keys(); it.hasNext(); ) {
				String strKey = it.next();
				// 协议头不显示
				if ("Cmd".equals(strKey) || "Id".equals(strKey) || "User".equals(strKey)
						|| "Def".equals(strKey) || "Ack".equals(strKey)) {
					continue;
				}
				// Whatever its JSON type, each value is shown through its toString wrapped by
				// setStrValue, so a number 3 is shown as the text "3".
				addRow(strKey, XmlDevice.setStrValue(jsonRet.get(strKey).toString()));
			}
			m_adapterXmlParam.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void reqVersion() {
		MessageJson.reqGetVersion(m_strDevId);
	}
}
