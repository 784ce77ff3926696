/*
 * Runs the SettingCenterActivity load, edit and save flow with the group Email, so requests become
 * GetEmail and SetEmail; the label and option arrays must pair by index.
 */
package com.activity.panel;

import com.midelin.R;

/**
 * 系统邮件(发件服务器、端口、账号、收件人): Host/GetEmail 与 SetEmail, 标签 GetEmailLabel. 由希腊设置网格进入, 入参 IT_DEV_ID.
 */
public class SettingEmailActivity extends SettingCenterActivity {

    @Override
    protected String getGroup() {
        return "Email";
    }

    @Override
    protected int getLabelRes() {
        return R.array.GetEmailLabel;
    }

    @Override
    protected int getOptionRes() {
        return R.array.GetEmailOption;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting_email;
    }
}
