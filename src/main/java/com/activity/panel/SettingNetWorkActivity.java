package com.activity.panel;

import com.midelin.R;

/**
 * 有线网络参数(DHCP, IP, 掩码, 网关, DNS): Host/GetNet 与 SetNet, 标签 GetNetLabel. 由希腊设置网格进入, 入参 IT_DEV_ID.
 */
public class SettingNetWorkActivity extends SettingCenterActivity {

    @Override
    protected String getGroup() {
        return "Net";
    }

    @Override
    protected int getLabelRes() {
        return R.array.GetNetLabel;
    }

    @Override
    protected int getOptionRes() {
        return R.array.GetNetOption;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_network_lan;
    }
}
