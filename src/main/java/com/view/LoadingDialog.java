/*
 * Builds a wait dialog in code: a spinning progress bar above a centered text line that defaults
 * to all_please_wait. Only cancelling by a touch outside is turned off; the dialog stays
 * cancelable otherwise.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midelin.R;
import com.tech.util.ViewUtil;

/**
 * 等待对话框: 转圈加提示文字
 */
public class LoadingDialog extends Dialog {
	private TextView m_tvText;
	/**
	 * Holds the text until onCreate builds the TextView, so setText also works before the dialog
	 * is first shown.
	 */
	private String m_strText;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		m_strText = context.getString(R.string.all_please_wait);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels, applied on all four sides.
		int s32Padding = ViewUtil.dp2px(16);
		layout.setPadding(s32Padding, s32Padding, s32Padding, s32Padding);
		layout.addView(new ProgressBar(getContext()));
		m_tvText = new TextView(getContext());
		m_tvText.setGravity(Gravity.CENTER);
		m_tvText.setText(m_strText);
		layout.addView(m_tvText);
		setContentView(layout);
	}

	/**
	 * 设置提示文字, 显示前后都可调用
	 */
	public void setText(String strText) {
		m_strText = strText;
		// m_tvText stays null until onCreate runs; before that, the stored text is applied when
		// the view is built.
		if (m_tvText != null) {
			m_tvText.setText(strText);
		}
	}
}
