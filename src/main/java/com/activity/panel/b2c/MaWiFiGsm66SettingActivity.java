/*
 * Declares the eight-row settings menu of the 66 WiFi panel model. Rows appear in the order of the
 * addItem calls, and each opens the listed screen through the base class. The system row uses the
 * 66-specific system screen.
 */
package com.activity.panel.b2c;

import com.activity.panel.Setting66SystemActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingWirelessSwitchScanActivity;
import com.activity.panel.SettingZoneActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.midelin.R;

/**
 * WiFi-GSM-66 面板的设置菜单: 系统参数用 66 的标签(Setting66SystemActivity), WiFi 用 HiFi 的 WiFi 设置.
 */
public class MaWiFiGsm66SettingActivity extends MaB2cIndexSettingActivity {

    @Override
    protected void initMenu() {
        addItem(R.string.setting_system, Setting66SystemActivity.class);
        addItem(R.string.setting_phone, SettingPhoneActivity.class);
        addItem(R.string.setting_zone, SettingZoneActivity.class);
        addItem(R.string.alarm_system, SettingAlarmInfoActivity.class);
        // Reuses the music host's WiFi settings screen rather than the generic panel one.
        addItem(R.string.setting_network_wifi, SettingWifiHiFiActivity.class);
        // Wireless switch scanning is a row here that the 65 menu does not have.
        addItem(R.string.wireless_scan_switch, SettingWirelessSwitchScanActivity.class);
        addItem(R.string.setting_sys_language, SettingSysLanguageActivity.class);
        addItem(R.string.all_version, MaSettingActivity.class);
    }
}
