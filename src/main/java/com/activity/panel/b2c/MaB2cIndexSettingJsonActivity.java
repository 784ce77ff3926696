/*
 * Defines the settings menu of the JSON panel by registering seven rows through addItem. The base
 * class builds the list from these calls and opens the chosen screen. Rows appear in call order,
 * and three rows open the same wireless-device screen.
 */
package com.activity.panel.b2c;

import com.activity.defense.SettingAlarmPhoneNewJsonActivity;
import com.activity.panel.SettingAlarmInfoJsonActivity;
import com.activity.panel.SettingSystemJsonActivity;
import com.activity.panel.SettingWirelessDeviceJsonActivity;
import com.activity.panel.SettingZoneAreaJsonActivity;
import com.midelin.R;

/**
 * JSON 面板(GSM-6D)的设置菜单, 从 MaGsm6DPanelActivity 的设置按钮进入. 无线设备一行按 IT_DATA_KEY 区分:
 * 0 遥控器, 1 探测器, 2 开关.
 */
public class MaB2cIndexSettingJsonActivity extends MaB2cIndexSettingActivity {

    @Override
    protected void initMenu() {
        addItem(R.string.setting_fault_display, SettingSystemJsonActivity.class);
        addItem(R.string.setting_phone, SettingAlarmPhoneNewJsonActivity.class);
        addItem(R.string.setting_zone, SettingZoneAreaJsonActivity.class);
        // The trailing 0, 1 or 2 is the only thing that tells the shared wireless screen to show
        // remote controls, detectors or switches.
        addItem(R.string.wireless_title_remote, SettingWirelessDeviceJsonActivity.class, 0);
        addItem(R.string.wireless_title_sensor, SettingWirelessDeviceJsonActivity.class, 1);
        addItem(R.string.wireless_title_switch, SettingWirelessDeviceJsonActivity.class, 2);
        addItem(R.string.alarm_system, SettingAlarmInfoJsonActivity.class);
    }
}
