/*
 * Shows one checkbox for the device in IT_DEV_ID. It starts from the privacy flag stored in the
 * local database, and each toggle writes the new flag through DeviceUtil and shows a tip.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.database.MaDataBase;
import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

/**
 * 设备隐私功能: 开启后视频界面不再播放该设备的画面 (视频界面返回时从本地库重读)
 */
public class SettingPrivacyFunctionActivity extends MaBaseActivity {

	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy_function);
		setBackButton();
		setTitle(R.string.setting_privacy_function);
		String strNextBack = getIntent().getStringExtra("IT_NEXT_BACK");
		if (strNextBack != null) {
			((TextView) findViewById(R.id.ib_left)).setText(strNextBack);
		}
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		CheckBox cbPrivacy = (CheckBox) findViewById(R.id.cb_privacy);
		// Set before the listener is attached, so loading the stored value neither writes it again
		// nor shows a tip.
		cbPrivacy.setChecked(new MaDataBase().isDevPrivacy(m_strDevId));
		cbPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.d("privacy " + m_strDevId + " = " + isChecked);
				// The flag is stored as 1 for on and 0 for off.
				DeviceUtil.updatePrivacy(m_strDevId, isChecked ? 1 : 0);
				ToastUtil.showTips(isChecked ? R.string.open_privacy : R.string.close_privacy);
			}
		});
	}
}
