/*
 * Runs the SettingCenterActivity load, edit and save flow with the group Defense; SetDefenseLabel
 * serves both GetDefense and SetDefense, because the parent sends the same label array in both.
 */
package com.activity.panel;

import com.midelin.R;

/**
 * 防盗定时(定时布防、撤防时间): Host/GetDefense 与 SetDefense, 标签 SetDefenseLabel. 由希腊设置网格进入, 入参 IT_DEV_ID.
 */
public class SettingTimeDefenseActivity extends SettingCenterActivity {

    @Override
    protected String getGroup() {
        return "Defense";
    }

    @Override
    protected int getLabelRes() {
        return R.array.SetDefenseLabel;
    }

    @Override
    protected int getOptionRes() {
        return R.array.SetDefenseOption;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_time;
    }
}
