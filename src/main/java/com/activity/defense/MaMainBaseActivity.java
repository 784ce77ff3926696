/*
 * Base for main screens: in onCreate it follows the system auto-rotate setting and caches account,
 * user type, area, custom id and request mark, which subclasses read once super.onCreate returns.
 */
package com.activity.defense;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.MaApplication;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

public abstract class MaMainBaseActivity extends MaBaseFragmentActivity {
	protected int m_s32UserType, m_s32AreaId, m_s32LoginCustomId,
			m_s32ReqMarkMain;
	protected String m_strAccount;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		m_strAccount = MaApplication.getAccount();
		m_s32UserType = SharedPreferencesUtil.getUserType();
		m_s32AreaId = SharedPreferencesUtil.getAreaId();
		m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
		// User type 8 takes the sub mark; any other type takes the main mark.
		m_s32ReqMarkMain = (8 == m_s32UserType) ? SharedPreferencesUtil
				.getMarkSub() : SharedPreferencesUtil.getMarkMain();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The first back press sends the task to the background instead of finishing; other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(false);
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	public int getUserType() {
		return m_s32UserType;
	}

	public int getReqMarkMain() {
		return m_s32ReqMarkMain;
	}

	/**
	 * Reads preferences on each call, unlike getReqMarkMain, which returns the value cached in
	 * onCreate.
	 */
	public int getMarkMain() {
		return SharedPreferencesUtil.getMarkMain();
	}

	public int getMarkSub() {
		return SharedPreferencesUtil.getMarkSub();
	}

	public String getAccount() {
		return m_strAccount;
	}

	public int getAreaId() {
		return m_s32AreaId;
	}

	public int getLoginCustomId() {
		return m_s32LoginCustomId;
	}
}
