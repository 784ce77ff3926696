/*
 * Base activity for the app's screens. Each onCreate logs the class name and makes the status bar
 * transparent with dark icons. setTitle writes the text into the layout's tv_title view as well as
 * the window title. The two static helpers are shared with MaBaseFragmentActivity.
 */
package com.activity.defense;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

/**
 * 界面基类: 透明状态栏, 返回按钮(R.id.ib_left), 标题(R.id.tv_title)
 */
public class MaBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate() " + getClass().getSimpleName());
		setTransparentStatusBar(getWindow());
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
		// Goes through the CharSequence overload so that both setTitle forms update tv_title.
		setTitle(getText(s32TitleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Called before setContentView, findViewById returns null; instanceof is false for null,
		// so showTitle then does nothing.
		showTitle(this.findViewById(R.id.tv_title), title);
	}

	static void showTitle(View view, CharSequence title) {
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		}
	}

	/**
	 * 透明状态栏, 内容延伸到状态栏下, 状态栏文字用深色
	 */
	static void setTransparentStatusBar(Window window) {
		// FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The new flags are OR-ed onto the current visibility so that settings already present are
		// kept.
		int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		window.getDecorView().setSystemUiVisibility(flags);
		window.setStatusBarColor(Color.TRANSPARENT);
	}
}
