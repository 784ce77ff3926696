/*
 * Stand-in for the Wi-Fi helper shipped with Espressif's Esptouch demo
 * (com.espressif.iot.esptouch): reads the joined network from the phone's WifiManager.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {
    private final Context m_context;

    public EspWifiAdminSimple(Context context) {
        m_context = context;
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = (WifiManager) m_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** BSSID of the joined access point, or null when not joined. */
    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** The SSID as the access point names it: the given one, without the quotes Android adds. */
    public String getWifiConnectedSsidAscii(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
