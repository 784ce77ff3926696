package com.dorvobex;

import android.os.Bundle;

import com.activity.defense.MaApConfigActivity;
import com.midelin.R;

/**
 * DorvoBex 摄像机的 AP 配网(设置页的配网方式之一): 连上设备热点后把家里 Wi-Fi 发给设备,
 * 流程与 MaApConfigActivity 相同
 */
public class MaApConfigDorvoBexActivity extends MaApConfigActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.frag_ap_config_dorvobex);
    }
}
