/*
 * Device home menu that builds the intent for each menu row. Row 0 opens live video and any other
 * row opens the settings page, both for the device id held in m_hmData.
 */
package com.activity.gaosi;

import android.content.Intent;

import com.MaApplication;
import com.activity.defense.MaDevMenuActivity;
import com.midelin.R;

import java.util.HashMap;

/**
 * 高斯 S2 主机首页: 实时视频(GsVideoActivity), 设置(GsS2SettingsActivity)
 */
public class GsS2Activity extends MaDevMenuActivity {

    public GsS2Activity() {
        super(R.array.frag_dvr_menu);
    }

    @Override
    protected Intent getMenuIntent(int position, String strItem) {
        String strDevId = (String) m_hmData.get("DevId");
        Intent intent = new Intent();
        if (position == 0) {
            // 视频界面读 HashMap<String, String>: 设备号, 类型, 名称
            HashMap<String, String> hmVideo = new HashMap<>();
            // The video page gets a map of strings only, so the device type is converted with
            // String.valueOf.
            hmVideo.put("DevId", strDevId);
            hmVideo.put("DevType", String.valueOf(MaApplication.getCtrlDevType()));
            hmVideo.put("DevAlias", (String) m_hmData.get("DevAlias"));
            intent.setClass(this, GsVideoActivity.class);
            intent.putExtra("IT_HMDATA", hmVideo);
        } else {
            intent.setClass(this, GsS2SettingsActivity.class);
            intent.putExtra("IT_DEV_ID", strDevId);
            // The channel count is raised to at least 1, so a stored 0 is sent as 1.
            intent.putExtra("IT_DEV_CH", Math.max(1, MaApplication.getCtrlChannels()));
            intent.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
        }
        return intent;
    }
}
