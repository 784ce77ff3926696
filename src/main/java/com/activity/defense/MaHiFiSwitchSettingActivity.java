package com.activity.defense;

import android.os.Bundle;

import com.activity.panel.SettingSmartSwitchActivity;
import com.midelin.R;

/**
 * WiFi-GSM-66 与 GSM-4B 面板的开关设置: 这类面板的开关同样以 Host/GetSwitchInfo 分页读出, 以 Host/OpSwitch
 * 开关, 以 SetSwitchInfo 改名与定时(SettingSingleSwitchActivity), 只是在面板首页以"开关设置"呈现.
 * 入参 IT_DEV_ID, IT_DEV_TYPE.
 */
public class MaHiFiSwitchSettingActivity extends SettingSmartSwitchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_switch);
    }
}
