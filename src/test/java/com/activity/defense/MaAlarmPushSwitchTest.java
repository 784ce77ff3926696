/*
 * openFirstSwitch builds the push-switch screen for the panel, lays the ListView out on each poll
 * and waits until its first child holds a SlipButton, which findSwitch locates by depth-first
 * search. The test logs in and expects that switch to be on. It toggles it off with a touch pair
 * and waits for the wait dialog to close. A fresh screen must then show the switch still off, read
 * back from the server.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 推送开关: 设备的各事件一行 (Pat/GetAlarmSwitch), 关掉一项 (Pat/SetAlarmSwitch) 后再打开仍是关 */
@RunWith(RobolectricTestRunner.class)
public class MaAlarmPushSwitchTest {

    private static SlipButton findSwitch(View view) {
        if (view instanceof SlipButton) {
            return (SlipButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SlipButton button = findSwitch(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** 打开推送开关页, 等列表读到, 返回第一行 (紧急报警) 的开关 */
    private static SlipButton openFirstSwitch() throws InterruptedException {
        MaAlarmPushSwitchActivity act = Robolectric.buildActivity(MaAlarmPushSwitchActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // ListView only creates child views during layout, so every poll measures and lays it out
        // at 480 by 800 until row 0 exists and contains a switch.
        assertTrue(TestUtil.waitFor(() -> {
            lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 480, 800);
            return lv.getChildCount() > 0 && findSwitch(lv.getChildAt(0)) != null;
        }));
        // Child 0 is the first visible row, which after a fresh, unscrolled layout is the first
        // item.
        return findSwitch(lv.getChildAt(0));
    }

    @Test
    public void turningAnEventOffIsKeptByTheServer() throws InterruptedException {
        TestUtil.login();
        SlipButton button = openFirstSwitch();
        assertTrue(button.isSelect());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(button.isSelect());
        // 设置回复到达时等待框关闭
        Dialog wait = ShadowDialog.getLatestDialog();
        // The dialog is captured right after the toggle, so the wait watches that dialog even if a
        // later one is shown.
        assertTrue(TestUtil.waitFor(() -> !wait.isShowing()));

        // A new activity reads the switch states again, so this checks the stored value rather
        // than the toggled view.
        assertFalse(openFirstSwitch().isSelect());
    }
}
