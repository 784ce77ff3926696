/*
 * Prompts the user to add a device. The shown flag is saved as soon as the screen is created,
 * whatever the user then does. Both buttons close the screen, and the add button first opens the
 * device type selection.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midelin.R;
import com.tech.util.ButtonUtil;
import com.util.SharedPreferencesUtil;

/**
 * 没有设备时的添加设备提示, 只显示一次
 */
public class MaPromptAddDevActivity extends MaBaseActivity {

	private final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_add_device) {
				startActivity(new Intent(MaPromptAddDevActivity.this, MaSelectAddDevActivity.class));
			}
			// Reached for either button, so the prompt is closed after the add screen is started.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_prompt_add_dev);
		setTitle(R.string.title_add_device);
		ButtonUtil.setButtonListener(this, R.id.btn_add_device, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_later, m_onClickListener);
		// Saved at creation rather than on a button press, so leaving with Back still counts as
		// shown.
		SharedPreferencesUtil.saveShowedPromptAddDev(true);
	}
}
