/*
 * Offers three ways to add a device, all handled by one click listener. Scan opens the capture
 * screen in add-device mode. LAN search opens the LAN search screen. Any other view given this
 * listener, here only the bluetooth row, opens the bluetooth Wi-Fi setup screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.midelin.R;
import com.tech.util.ViewUtil;

/**
 * 选择添加设备的方式: 扫描设备二维码, 局域网搜索, 蓝牙配网
 */
public class MaSelectAddDevActivity extends MaBaseActivity {

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32Id = v.getId();
			Intent intent = new Intent();
			if (s32Id == R.id.tv_add_scan) {
				intent.setClass(MaSelectAddDevActivity.this, MaCaptureActivity.class);
				// The extra tells the capture screen this scan is for adding a device.
				intent.putExtra(MaCaptureActivity.ACTIVITY_CLASS, MaCaptureActivity.ACTIVITY_ADD_DEVICE);
			} else if (s32Id == R.id.tv_add_lan_search) {
				intent.setClass(MaSelectAddDevActivity.this, MaLanSearchActivity.class);
			} else {
				intent.setClass(MaSelectAddDevActivity.this, MaNewSearchBlueConnwifiActivity.class);
			}
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_select_add_dev);
		setBackButton();
		setTitle(R.string.title_add_device);
		ViewUtil.setViewListener(this, R.id.tv_add_scan, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_add_lan_search, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.tv_add_bluetooth, m_onClickListener);
	}
}
