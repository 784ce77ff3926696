/*
 * Runs the SettingCenterActivity load, edit and save flow with the group Time, so requests become
 * GetTime and SetTime; GetTimeSettingLabel and GetTimeOption pair by index.
 */
package com.activity.panel;

import com.midelin.R;

/**
 * 网络校时(开关、校时服务器、时区): Host/GetTime 与 SetTime, 标签 GetTimeSettingLabel. 由希腊设置网格进入, 入参 IT_DEV_ID.
 */
public class SettingTimeServerActivity extends SettingCenterActivity {

    @Override
    protected String getGroup() {
        return "Time";
    }

    @Override
    protected int getLabelRes() {
        return R.array.GetTimeSettingLabel;
    }

    @Override
    protected int getOptionRes() {
        return R.array.GetTimeOption;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_time_sync;
    }
}
