/*
 * Reads WiFi state. A static check reports whether the active network uses WiFi transport, and
 * instance methods read the current SSID and DHCP gateway through a WifiManager taken from the
 * application context at construction.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.MaApplication;

import java.util.Locale;

/**
 * 当前 WiFi 的信息(SmartConfig 配网用)
 */
public class NetworkManager {
	private final WifiManager m_wifiManager;

	public NetworkManager() {
		m_wifiManager = (WifiManager) MaApplication.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 当前网络是否为 WiFi
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) MaApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, such as when offline, counts as not WiFi.
		if (manager == null || manager.getActiveNetwork() == null) {
			return false;
		}
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	public WifiManager getWifiManager() {
		return m_wifiManager;
	}

	/**
	 * 当前 WiFi 名称(去掉系统加的引号), 取不到时为 ""
	 */
	public String getCurrentSSID() {
		WifiInfo info = m_wifiManager.getConnectionInfo();
		// UNKNOWN_SSID is what the system reports when the name is not available to the app.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return "";
		}
		String strSsid = info.getSSID();
		// The system quotes names it can decode as text; the length check keeps a lone quote
		// character from being stripped.
		if (strSsid.length() >= 2 && strSsid.startsWith("\"") && strSsid.endsWith("\"")) {
			strSsid = strSsid.substring(1, strSsid.length() - 1);
		}
		return strSsid;
	}

	/**
	 * 网关地址(点分十进制)
	 */
	public String getGatewayIpAddress() {
		int s32Gateway = m_wifiManager.getDhcpInfo().gateway;
		return String.format(Locale.ENGLISH, "%d.%d.%d.%d", s32Gateway & 0xFF, (s32Gateway >> 8) & 0xFF,
				(s32Gateway >> 16) & 0xFF, (s32Gateway >> 24) & 0xFF);
	}
}
