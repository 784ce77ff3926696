/*
 * Shows a dialog centered on screen with the given content view, a transparent window background
 * and content-wrapped height. Its width is half the screen or 250 dp, whichever is larger.
 */
package com.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tech.util.ViewUtil;

/**
 * 对话框工具类
 *
 */
public class DailogUtil {

	/**
	 * The dialog's window must exist, since getWindow's result is used directly; the content view
	 * is set before the attributes are read and reapplied, and show is called last.
	 */
	public void setDailog(final Dialog dailog, View view) {
        // System resources supply the device display metrics without needing a Context.
        final Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int maxScreenWidth = ViewUtil.dp2px(250);
        Window dailogWindow = dailog.getWindow();
        
        dailog.setContentView(view);

        WindowManager.LayoutParams params = dailogWindow.getAttributes();
        
        // Example: on a 720-pixel-wide screen where dp2px(250) yields 500, half the width is 360,
        // so the dialog is 500 wide; the 250 dp value acts as a minimum, not a maximum.
        params.width = Math.max(screenWidth / 2, maxScreenWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dailogWindow.setGravity(Gravity.CENTER);
        
        // 设置窗体透明
        dailogWindow.setBackgroundDrawable(new ColorDrawable(0));
        
        // The edited attributes are written back before show, so the dialog opens at the computed
        // size.
        dailogWindow.setAttributes(params);
        dailog.show();
	}
}
