/*
 * Reuses the system log screen for operation entries: the constructor sets the inherited type and
 * name fields before any lifecycle call, and onCreate changes only the title afterwards.
 */
package com.activity.defense;

import android.os.Bundle;

import com.midelin.R;

/**
 * 设备配置 -> 控制(操作)日志: 按日期查询设备的操作记录 (XML GetLog, Type 1), 分页取完.
 * 与系统日志同一界面, 只是日志类型与标题不同.
 */
public class MaLogOperationActivity extends MaLogSystemActivity {

    public MaLogOperationActivity() {
        m_s32LogType = 1;
        m_strLogTypeName = "OPERATION";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_dev_log_ctrl);
    }
}
