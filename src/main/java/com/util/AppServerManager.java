/*
 * Chooses the registration and push server for a custom ID from locally saved settings, then
 * broadcasts the result to receivers in this app only. regServerInfo calls resolveServer, which
 * tries each source in order: network check, manually entered address, the server string stored
 * for that ID, and finally the currently saved registration server. In the last case it also
 * stores that server under the ID, so later calls take the stored-string path.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

/**
 * 按自定义ID确定注册/推送服务器, 结果用 ACTION_UPDATE_SERVER_INFO 广播:
 * IT_SERVER_INFO_UPDATE 100 成功, -1 无网络, -2 该自定义ID没有可用的服务器.
 * 服务器信息来自本机保存的配置: 手动输入的地址, 该自定义ID保存的服务器("注册地址_端口_推送地址_端口"),
 * 或当前已保存的注册服务器.
 */
public class AppServerManager {
	private static final int SERVER_INFO_OK = 100;
	private static final int SERVER_INFO_NO_NETWORK = -1;
	private static final int SERVER_INFO_NOT_FOUND = -2;

	private static AppServerManager m_instance;

	public static synchronized AppServerManager getInstance() {
		if (m_instance == null) {
			m_instance = new AppServerManager();
		}
		return m_instance;
	}

	public void regServerInfo(int s32CustomId) {
		int s32Result = resolveServer(s32CustomId);
		LogUtil.d("regServerInfo customId = " + s32CustomId + ", result = " + s32Result);
		Context context = MaApplication.getContext();
		Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
		// setPackage limits delivery to receivers inside this application.
		intent.setPackage(context.getPackageName());
		intent.putExtra("IT_SERVER_INFO_UPDATE", s32Result);
		context.sendBroadcast(intent);
	}

	private int resolveServer(int s32CustomId) {
		// With no network, no saved server is examined or changed.
		if (!AppUtil.isNetworkConnected()) {
			return SERVER_INFO_NO_NETWORK;
		}
		// 手动输入的地址直接使用
		if (AppUtil.checkEditAddress() && !TextUtils.isEmpty(SharedPreferencesUtil.getRegAddress())) {
			return SERVER_INFO_OK;
		}
		// A stored value in the form address_port_pushaddress_port splits into four parts. An
		// empty stored string, or an address that itself contains an underscore, gives a different
		// count and falls through to the next case.
		String[] arrServer = SharedPreferencesUtil.getLoginServer(s32CustomId).split("_");
		if (arrServer.length == 4 && !TextUtils.isEmpty(arrServer[0])) {
			SharedPreferencesUtil.saveRegAddress(arrServer[0]);
			SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(arrServer[1]));
			SharedPreferencesUtil.savePushIp(arrServer[2]);
			SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(arrServer[3]));
			return SERVER_INFO_OK;
		}
		// Reached when the ID has no usable stored string; the current registration server is
		// adopted for this ID.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getRegAddress())) {
			// 记下该自定义ID使用的服务器, 以后认证失败时可回退
			SharedPreferencesUtil.saveLoginServer(s32CustomId, SharedPreferencesUtil.getRegAddress() + "_"
					+ SharedPreferencesUtil.getRegPort() + "_" + SharedPreferencesUtil.getPushIp() + "_"
					+ SharedPreferencesUtil.getPushPort());
			return SERVER_INFO_OK;
		}
		// Only reached when no server at all is saved, not even a current registration address.
		return SERVER_INFO_NOT_FOUND;
	}
}
