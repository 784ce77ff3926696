/*
 * Reuses the panel menu base with its own title and two rows, wired network settings and device
 * Wi-Fi, each opening the class listed beside it.
 */
package com.activity.defense;

import com.midelin.R;
import com.tech.struct.StructEditItem;

import java.util.List;

/**
 * DVR 网络设置菜单 (由 MaSettingDvrActivity 进入): 有线网络, WiFi
 */
public class SettingNetworkActivity extends SettingPanelActivity {

	public SettingNetworkActivity() {
		super(R.string.setting_dev_network);
	}

	@Override
	protected void addItems(List<StructEditItem> listItem) {
		add(listItem, R.string.setting_dev_net_basic, MaSettingNetActivity.class);
		add(listItem, R.string.setting_dev_net_wifi, SettingDeviceWifiActivity.class);
	}
}
