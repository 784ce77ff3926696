/*
 * Declares the background-music host's settings menu with three rows, added in display order. The
 * base class turns each addItem call into a row that opens the given screen.
 */
package com.activity.panel.b2c;

import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.greece.MaSettingActivity;
import com.midelin.R;

/**
 * HiFi 主机(背景音乐主机)的设置菜单, 从 HiFi 主机控制界面的更多按钮进入: WiFi、主机日志、版本与重启.
 */
public class MaHiFiHostSettingActivity extends MaB2cIndexSettingActivity {

    @Override
    protected void initMenu() {
        addItem(R.string.setting_network_wifi, SettingWifiHiFiActivity.class);
        addItem(R.string.setting_log, SettingPanelLogActivity.class);
        addItem(R.string.all_version, MaSettingActivity.class);
    }
}
