/*
 * Finds a Button or RelativeLayout by id inside an activity or a view, attaches a click listener
 * and returns the view so callers can keep it.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 按钮工具: 找到控件并设置点击监听
 */
public class ButtonUtil {

	public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
		// The cast throws ClassCastException if the id belongs to another view type. A missing id
		// gives null, which bind returns unchanged.
		return bind((Button) activity.findViewById(s32Id), listener);
	}

	public static Button setButtonListener(View view, int s32Id, View.OnClickListener listener) {
		return bind((Button) view.findViewById(s32Id), listener);
	}

	public static RelativeLayout setRelativeLayout(Activity activity, int s32Id, View.OnClickListener listener) {
		return bind((RelativeLayout) activity.findViewById(s32Id), listener);
	}

	public static RelativeLayout setRelativeLayout(View view, int s32Id, View.OnClickListener listener) {
		return bind((RelativeLayout) view.findViewById(s32Id), listener);
	}

	private static <T extends View> T bind(T view, View.OnClickListener listener) {
		// A null view or null listener skips the listener without error.
		if (view != null && listener != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}
}
