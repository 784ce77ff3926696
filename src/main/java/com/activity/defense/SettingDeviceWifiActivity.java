package com.activity.defense;

import android.os.Bundle;

import com.activity.gaosi.SettingClientWiFiActivity;
import com.midelin.R;

/**
 * A106 设备的 Wi-Fi 设置: 设备按 IT_DEV_ID 扫描热点并连接(Client/GetWiFiList, GetWiFiPara, SetWiFiPara),
 * 与高斯客户端 Wi-Fi 页相同
 */
public class SettingDeviceWifiActivity extends SettingClientWiFiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.frag_device_wifi);
    }
}
