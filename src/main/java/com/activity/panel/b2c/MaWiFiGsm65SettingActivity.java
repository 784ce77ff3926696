/*
 * Declares this WiFi panel model's settings menu as seven rows registered with addItem and shown
 * in call order. The base class builds the list and launches the screen class paired with the
 * tapped row. Only screen classes are passed here, so no row carries an extra parameter.
 */
package com.activity.panel.b2c;

import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingWifiActivity;
import com.activity.panel.SettingZoneActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.midelin.R;

/**
 * WiFi-GSM-65 面板的设置菜单: 系统参数, 电话, 防区, 报警选项, WiFi, 语言, 版本.
 */
public class MaWiFiGsm65SettingActivity extends MaB2cIndexSettingActivity {

    @Override
    protected void initMenu() {
        addItem(R.string.setting_system_set, SettingSystemActivity.class);
        addItem(R.string.setting_phone, SettingPhoneActivity.class);
        addItem(R.string.setting_zone, SettingZoneActivity.class);
        addItem(R.string.alarm_system, SettingAlarmInfoActivity.class);
        // Uses the generic panel WiFi screen, whereas the 66 menu reuses the music host's WiFi
        // screen.
        addItem(R.string.setting_network_wifi, SettingWifiActivity.class);
        addItem(R.string.setting_sys_language, SettingSysLanguageActivity.class);
        addItem(R.string.all_version, MaSettingActivity.class);
    }
}
