/*
 * Recorder home menu that maps row 0 to the live video page, passing the whole m_hmData map, and
 * any other row to the recorder settings page.
 */
package com.activity.guangdianyintong;

import android.content.Intent;

import com.MaApplication;
import com.activity.defense.MaDevMenuActivity;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.defense.MaVideoActivity;
import com.midelin.R;

/**
 * 广电录像机首页: 实时视频(MaVideoActivity), 设备设置(MaSettingDvrActivity)
 */
public class GdMainActivity extends MaDevMenuActivity {

    public GdMainActivity() {
        super(R.array.frag_dvr_menu);
    }

    @Override
    protected Intent getMenuIntent(int position, String strItem) {
        Intent intent = new Intent();
        if (position == 0) {
            intent.setClass(this, MaVideoActivity.class);
            intent.putExtra("IT_HMDATA", m_hmData);
        } else {
            // 设备列表打开时已把通道数和类型记在 MaApplication
            intent.setClass(this, MaSettingDvrActivity.class);
            intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
            // Channel count and type come from MaApplication, so they reflect whatever device was
            // last stored there.
            intent.putExtra("IT_DEV_CH", MaApplication.getCtrlChannels());
            intent.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
            intent.putExtra("IT_NEXT_BACK", strItem);
            intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
            // The share flag is true whenever the FromAccount key exists, whatever its value.
            intent.putExtra("IT_DEV_IS_SHARE", m_hmData.containsKey("FromAccount"));
        }
        return intent;
    }
}
