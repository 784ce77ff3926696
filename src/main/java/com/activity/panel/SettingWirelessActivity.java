/*
 * Reuses SettingRfidActivity's paging, row titles and result handling; rows without a Name are
 * titled with setting_wireless plus their number.
 */
package com.activity.panel;

import com.midelin.R;

/**
 * 无线探测器列表: 分页读取 Host/GetSensorEx, 点一个进入 SettingSingleSensorExActivity. 由希腊设置网格进入.
 */
public class SettingWirelessActivity extends SettingRfidActivity {

    @Override
    protected String getListName() {
        return "GetSensorEx";
    }

    @Override
    protected Class<?> getSingleClass() {
        return SettingSingleSensorExActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_wireless;
    }
}
