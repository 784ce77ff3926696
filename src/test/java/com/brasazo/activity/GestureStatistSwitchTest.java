package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activity.defense.MaSettingAlarmActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警设置菜单里设备支持时才有的手势 / 统计开关: 打开并保存后, 重新进入时设备读回为开 */
@RunWith(RobolectricTestRunner.class)
public class GestureStatistSwitchTest {
    private static final String CAMERA_ID = "0002-000002-00002";

    private static SlipButton findSwitch(View view) {
        if (view instanceof SlipButton) {
            return (SlipButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SlipButton button = findSwitch(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** 从报警设置菜单点第 row 行, 等设备的开关读到 */
    private static SlipButton open(int row, Class<? extends Activity> expected) {
        Intent start = new Intent().putExtra("IT_DEV_ID", CAMERA_ID).putExtra("IT_DEV_TYPE", 0x04000000L);
        MaSettingAlarmActivity menu = Robolectric.buildActivity(MaSettingAlarmActivity.class, start).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, row, row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(expected, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting);
        assertTrue(TestUtil.waitFor(() -> {
            lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 480, 800);
            return lv.getChildCount() > 0 && findSwitch(lv.getChildAt(0)) != null;
        }));
        return findSwitch(lv.getChildAt(0));
    }

    private static void switchOnAndSave(int row, Class<? extends Activity> cls) {
        SlipButton button = open(row, cls);
        assertFalse(button.isSelect());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowToast.reset();
        ((View) button.getRootView().findViewById(R.id.btn_right)).performClick();
        String strOk = button.getContext().getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(open(row, cls).isSelect());
    }

    @Test
    public void gestureAndStatisticsSwitchesAreKeptByTheDevice() {
        TestUtil.loginOnScreen();
        SharedPreferencesUtil.saveFuncInfo("0000000000000000011");   // 功能位 17 手势, 18 统计
        switchOnAndSave(3, MaNewSettingGestureParaJsonActivity.class);
        switchOnAndSave(4, MaNewSettingStatistParaJsonActivity.class);
    }
}
