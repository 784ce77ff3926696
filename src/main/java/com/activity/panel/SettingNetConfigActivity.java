/*
 * Runs the SettingCenterActivity load, edit and save flow with the group WiFiPara;
 * GetWiFiParaLabel and GetWifiParaOption are paired by index, so their lengths and order must
 * match.
 */
package com.activity.panel;

import com.midelin.R;

/**
 * WiFi 面板的网络参数: Host/GetWiFiPara 与 SetWiFiPara, 标签 GetWiFiParaLabel. 由希腊设置网格进入, 入参 IT_DEV_ID.
 */
public class SettingNetConfigActivity extends SettingCenterActivity {

    @Override
    protected String getGroup() {
        return "WiFiPara";
    }

    @Override
    protected int getLabelRes() {
        return R.array.GetWiFiParaLabel;
    }

    @Override
    protected int getOptionRes() {
        return R.array.GetWifiParaOption;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_network;
    }
}
