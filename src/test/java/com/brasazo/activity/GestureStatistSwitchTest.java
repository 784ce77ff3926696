/*
 * Tests that the gesture and statistics switches of the JSON recorder's alarm settings can each be
 * turned on and saved, and that the device reports them on when the page is opened again.
 * openAlarmMenu goes from the video page through More and the settings list to the alarm menu.
 * open starts one row's page from that menu and lays out its list until a SlipButton shows up.
 * switchOnAndSave puts the two together with a simulated tap, a save and a reopen. Both switches
 * go through the same alarm menu instance, gesture first, then statistics.
 */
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
import com.activity.defense.MaSettingDvrJsonActivity;
import com.midelin.R;
import com.tech.struct.StructEditItem;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JSON 录像机 (视频页 -> 更多 -> 报警设置) 报警设置菜单里设备功能位支持时才有的手势 / 统计开关: 打开并保存后, 重新进入时设备读回为开 */
@RunWith(RobolectricTestRunner.class)
public class GestureStatistSwitchTest {
    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * SlipButton found, or null when the tree has none; open's wait condition treats null as "not
     * loaded yet".
     */
    private static SlipButton findSwitch(View view) {
        if (view instanceof SlipButton) {
            return (SlipButton) view;
        }
        // The instanceof test is part of the loop condition, so a leaf view ends the loop before
        // the ViewGroup cast is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SlipButton button = findSwitch(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /**
     * 以 smart 登录, 设备页点 JSON 录像机, 视频页 (读到设备的功能位) -> 更多 -> 报警设置;
     * 视频页关闭时清掉功能位, 所以留着它
     */
    private static MaSettingAlarmActivity openAlarmMenu() {
        MaNewIpcNvrJsonVideoActivity video = RoomDevicesTest.openNvrVideo("NVR", MaNewIpcNvrJsonVideoActivity.class).get();
        // The function-bit string must be longer than 18 characters so that positions 17 and 18
        // exist; waiting here makes sure the bits are read before the settings screen is opened.
        assertTrue(TestUtil.waitFor(() -> SharedPreferencesUtil.getFuncInfo().length() > 18));
        video.findViewById(R.id.iv_more).performClick();
        // The settings intent is the one the More click started; its target class is checked
        // before the activity is built from it.
        Intent intent = TestUtil.nextStarted(video);
        assertEquals(MaSettingDvrJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaSettingDvrJsonActivity settings = Robolectric.buildActivity(MaSettingDvrJsonActivity.class, intent).setup().get();
        ListView lvSetting = settings.findViewById(R.id.lv_setting);
        // The loop scans every row and clicks those whose title equals the alarm-setting string,
        // so the row is found by its title and not by a fixed index.
        for (int i = 0; i < lvSetting.getAdapter().getCount(); i++) {
            if (settings.getString(R.string.setting_alarm).equals(((StructEditItem) lvSetting.getAdapter().getItem(i)).getTitle())) {
                lvSetting.performItemClick(null, i, i);
            }
        }
        intent = TestUtil.nextStarted(settings);
        assertEquals(MaSettingAlarmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MaSettingAlarmActivity.class, intent).setup().get();
    }

    /** 从报警设置菜单点第 row 行, 等设备的开关读到 */
    private static SlipButton open(MaSettingAlarmActivity menu, int row, Class<? extends Activity> expected) {
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, row, row);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call to open
        // reads the activity started by its own click.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(expected, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting);
        // Robolectric does not lay views out by itself. Measuring at exactly 480x800 and calling
        // layout on each check makes the ListView build its child rows, including rows that appear
        // only after the device replies.
        assertTrue(TestUtil.waitFor(() -> {
            lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 480, 800);
            return lv.getChildCount() > 0 && findSwitch(lv.getChildAt(0)) != null;
        }));
        // The switch is taken from the first row of the opened page.
        return findSwitch(lv.getChildAt(0));
    }

    private static void switchOnAndSave(MaSettingAlarmActivity menu, int row, Class<? extends Activity> cls) {
        SlipButton button = open(menu, row, cls);
        // The switch has to start off, so the test depends on the device's stored state being off
        // for both functions.
        assertFalse(button.isSelect());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at (1,1), sharing downTime now and 50 ms apart, act as one tap on the
        // SlipButton and toggle it.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Old toasts are cleared so that the wait below matches only the success toast from this
        // save.
        ShadowToast.reset();
        button.getRootView().findViewById(R.id.btn_right).performClick();
        // The success text is resolved from the button's context because the page's activity
        // object is not kept here.
        String strOk = button.getContext().getString(R.string.all_ctrl_success);
        assertTrue(TestUtil.waitFor(() -> strOk.equals(ShadowToast.getTextOfLatestToast())));
        // A second, new instance of the page is opened from the same menu and reads the device
        // again, so a selected switch shows that the save was stored.
        assertTrue(open(menu, row, cls).isSelect());
    }

    @Test
    public void gestureAndStatisticsSwitchesAreKeptByTheDevice() {
        MaSettingAlarmActivity menu = openAlarmMenu();   // 录像机的功能位 17 手势, 18 统计为 1
        // Row 3 of the alarm menu is the gesture page and row 4 is the statistics page; each call
        // opens its page twice.
        switchOnAndSave(menu, 3, MaNewSettingGestureParaJsonActivity.class);
        switchOnAndSave(menu, 4, MaNewSettingStatistParaJsonActivity.class);
    }
}
