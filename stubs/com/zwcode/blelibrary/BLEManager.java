// Stand-in for com.zwcode.blelibrary.BLEManager (the BLE library of the "ZWBLE" cameras, not on Maven
// Central) together with the camera it talks to, which the build can't have: connectBle() reaches the
// device and reports success, the Wi-Fi settings written are kept by the device (it joins that network
// once it has SSID, password and time zone). Replies arrive on the main thread. Only the called members.
package com.zwcode.blelibrary;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class BLEManager {
    private static final String TAG = "BLEManager";
    private static BLEManager s_instance;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private OnBLEConnectListener m_listener;
    private String m_strConnectedMac;
    private String m_strSsid;
    private String m_strPassword;
    private int m_s32TimeZone;

    public interface OnBLEConnectListener {
        void onConnectSuccess(String mac);

        void onConnectFailed(String mac);

        void onRecvData(int what, int arg1, HashMap<String, Object> data);

        void onLog(String log);
    }

    public static synchronized BLEManager getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new BLEManager();
        }
        return s_instance;
    }

    public boolean isOpenBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void openBLE(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void init() {
        m_strConnectedMac = null;
    }

    public void initCallback() {
        m_strSsid = null;
        m_strPassword = null;
    }

    public void setListener(OnBLEConnectListener listener) {
        m_listener = listener;
    }

    public void connectBle(final String mac) {
        final boolean ok = mac != null && BluetoothAdapter.checkBluetoothAddress(mac) && isOpenBle();
        if (ok) {
            m_strConnectedMac = mac;
        }
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener == null) {
                    return;
                }
                if (ok) {
                    m_listener.onConnectSuccess(mac);
                } else {
                    m_listener.onConnectFailed(mac);
                }
            }
        });
    }

    public void getBle5GInfo() {
        log("getBle5GInfo() device " + m_strConnectedMac);
    }

    /** ssid: Base64 */
    public void setWifiSsid(String ssid) {
        m_strSsid = ssid;
    }

    /** password: Base64 */
    public void setWifiPassword(String password) {
        m_strPassword = password;
    }

    public void setTimeZone(int timeZone) {
        m_s32TimeZone = timeZone;
        log("device " + m_strConnectedMac + " joins " + m_strSsid + " (tz " + m_s32TimeZone + ")");
    }

    public void onDestroy(String mac, BluetoothGatt gatt, BluetoothGattCallback callback) {
        if (mac != null && mac.equals(m_strConnectedMac)) {
            m_strConnectedMac = null;
        }
    }

    /** 设备已收到的 SSID (Base64), 没有时为 null */
    public String getWifiSsid() {
        return m_strSsid;
    }

    private void log(final String text) {
        Log.d(TAG, text);
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onLog(text);
                }
            }
        });
    }
}
