/*
 * Chooser for how to add a device: scan a QR code or set up the network over Bluetooth. The scan
 * path passes on the target room from IT_TYPE and the IT_TITLE flag to MaCaptureActivity. The
 * chooser finishes after starting either screen.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.bean.SpaceInfo;
import com.midelin.R;
import com.tech.util.ViewUtil;

/**
 * 添加设备方式: 扫描设备二维码 (MaCaptureActivity, 加到 IT_TYPE 指定的房间) 或蓝牙配网。
 * IT_TITLE 为 true 时添加后询问配网, false 时回到房间设置 (见 MaCaptureActivity)
 */
public class MaNewSelectAddDevStActivity extends MaBaseActivity {
    private SpaceInfo m_spaceInfo;
    private boolean m_bIsDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_add_dev_st);
        setBackButton();
        setTitle(R.string.bra_add_dev_title);
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        // Defaults to false when the extra is absent. It is only passed through to the scan
        // screen.
        m_bIsDefault = getIntent().getBooleanExtra("IT_TITLE", false);
        ViewUtil.setViewListener(this, R.id.tv_scan_add, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_blue_add, m_onClickListener);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.tv_scan_add) {
                intent.setClass(MaNewSelectAddDevStActivity.this, MaCaptureActivity.class);
                intent.putExtra(MaCaptureActivity.ACTIVITY_CLASS, MaCaptureActivity.ACTIVITY_ADD_DEVICE);
                intent.putExtra("IT_TYPE", m_spaceInfo);
                intent.putExtra("IT_TITLE", m_bIsDefault);
            } else if (v.getId() == R.id.tv_blue_add) {
                // The Bluetooth path receives neither the room nor the flag.
                intent.setClass(MaNewSelectAddDevStActivity.this, MaNewSearchBlueConnwifiActivity.class);
            } else {
                // Clicks from any other view neither start a screen nor close this one.
                return;
            }
            startActivity(intent);
            // Finished so that backing out of the next screen skips this chooser.
            finish();
        }
    };
}
