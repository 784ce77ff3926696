package com.activity.defense;

import android.os.Bundle;

import com.midelin.R;

/**
 * 彩屏主机的 AP 配网: 主机发出同样的 WIFI_PANEL 热点, 流程与 MaApConfigActivity 相同
 */
public class MaApConfigColorHostActivity extends MaApConfigActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.frag_ap_config_color_host);
    }
}
