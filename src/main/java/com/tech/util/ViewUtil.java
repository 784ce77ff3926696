/*
 * Small view helpers: find a view and attach a click listener, convert between dp and px, read the
 * screen width, and make a grayscale copy of a bitmap. Density and width come from the system
 * resources, not from any activity.
 */
package com.tech.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * 控件工具: 找控件设监听, dp/px 换算, 屏幕宽度, 灰度图
 */
public class ViewUtil {

	public static View setViewListener(Activity activity, int s32Id, View.OnClickListener listener) {
		return bind(activity.findViewById(s32Id), listener);
	}

	public static View setViewListener(View parent, int s32Id, View.OnClickListener listener) {
		return bind(parent.findViewById(s32Id), listener);
	}

	private static View bind(View view, View.OnClickListener listener) {
		if (view != null && listener != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	public static int dp2px(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, which becomes 28 px.
		return (int) (dp * density + 0.5f);
	}

	public static int px2dp(float px) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Uses the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which becomes 10 dp.
		return (int) (px / density + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * 转成灰度图(离线设备图标)
	 */
	public static Bitmap toGrayScale(Bitmap bmpOriginal) {
		if (bmpOriginal == null) {
			return null;
		}
		// Creates a new ARGB_8888 bitmap of the same size, leaving the original unchanged.
		Bitmap bmpGray = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGray);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 removes all colour and keeps alpha, so the result is gray.
		colorMatrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGray;
	}
}
