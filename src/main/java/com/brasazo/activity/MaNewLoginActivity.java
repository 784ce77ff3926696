/*
 * Reuses the MaLoginActivity login flow unchanged and supplies, through three overridden hooks,
 * its own layout and the screens opened for phone and email password recovery.
 */
package com.brasazo.activity;

import com.activity.defense.MaLoginActivity;
import com.activity.wpro.WpForgetEmailActivity;
import com.midelin.R;

/**
 * 新界面的登录: 与 MaLoginActivity 相同的登录过程, 用新界面的布局和忘记密码界面
 */
public class MaNewLoginActivity extends MaLoginActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ma_login_new;
	}

	@Override
	protected Class<?> getForgetPhoneClass() {
		return MaNewForgetActivity.class;
	}

	@Override
	protected Class<?> getForgetEmailClass() {
		return WpForgetEmailActivity.class;
	}
}
