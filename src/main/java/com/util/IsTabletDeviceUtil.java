/*
 * Reads the size bits of the app configuration's screenLayout; large and xlarge count as tablet,
 * small and normal do not.
 */
package com.util;

import android.content.res.Configuration;

import com.MaApplication;

/**
 * 是否平板: 屏幕尺寸为 large 及以上
 */
public class IsTabletDeviceUtil {

	public boolean isTabletDevice() {
		int s32ScreenLayout = MaApplication.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return s32ScreenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
