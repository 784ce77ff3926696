/*
 * Gives FragmentActivity screens the same base behaviour as MaBaseActivity by calling its
 * package-level static helpers, so status bar and title handling stay identical across both base
 * classes.
 */
package com.activity.defense;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

/**
 * 带 Fragment 的界面基类: 与 MaBaseActivity 相同的状态栏, 返回按钮和标题
 */
public class MaBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate() " + getClass().getSimpleName());
		MaBaseActivity.setTransparentStatusBar(getWindow());
	}

	/**
	 * 初始化返回按钮
	 */
	protected void setBackButton() {
		ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setTitle(int s32TitleId) {
		setTitle(getText(s32TitleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Before setContentView this finds no tv_title, and showTitle then leaves the view alone.
		MaBaseActivity.showTitle(findViewById(R.id.tv_title), title);
	}
}
