package com.activity.defense;

import android.content.Intent;

import com.midelin.R;

/**
 * 安卓主机首页: 布撤防(MaAndroidHostHomeActivity), 视频(MaAndroidHostVideoActivity), 视频通道设置
 */
public class MaAndroidHostMainActivity extends MaDevMenuActivity {

    public MaAndroidHostMainActivity() {
        super(R.array.frag_android_host_menu);
    }

    @Override
    protected Intent getMenuIntent(int position, String strItem) {
        Intent intent = new Intent();
        if (position == 0) {
            intent.setClass(this, MaAndroidHostHomeActivity.class);
            intent.putExtra("IT_HMDATA", m_hmData);
        } else if (position == 1) {
            intent.setClass(this, MaAndroidHostVideoActivity.class);
            intent.putExtra("IT_HMDATA", m_hmData);
        } else {
            intent.setClass(this, MaAndroidHostVideoSettingActivity.class);
            intent.putExtra("IT_DEV_ID", (String) m_hmData.get("DevId"));
            intent.putExtra("IT_NEXT_BACK", strItem);
        }
        return intent;
    }
}
