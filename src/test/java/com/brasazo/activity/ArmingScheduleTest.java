/*
 * Checks that a weekly arming period is saved on the device and read back. The first row of
 * MaSettingAlarmActivity must start SettingNewTimeDefenseJsonActivity. open() builds that screen
 * and waits for a header plus four periods. The test enables the first period, confirms both time
 * dialogs and saves, then opens a fresh instance from the same intent and expects period one
 * "true" and period two "false".
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.activity.defense.MaSettingAlarmActivity;
import com.bean.TimedefenseInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 报警设置菜单 -> 每周布防时间表: 启用星期一的第一段并保存, 重新打开时从设备读回 */
@RunWith(RobolectricTestRunner.class)
public class ArmingScheduleTest {
    /**
     * Sent as IT_DEV_ID to the settings menu and, through the intent it starts, to both schedule
     * screens.
     */
    private static final String CAMERA_ID = "0002-000002-00002";

    /**
     * Returns only once the adapter holds 5 rows, so items 1 to 4 can be read at once; both the
     * editing screen and the reopened one are built this way.
     */
    private static SettingNewTimeDefenseJsonActivity open(Intent intent) {
        SettingNewTimeDefenseJsonActivity act = Robolectric.buildActivity(SettingNewTimeDefenseJsonActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1 + 4));   // 表头 + 4 段
        return act;
    }

    /**
     * Option dialogs here hold a ListView with id listview; performItemClick fires its item
     * listener with a null view and the position as the id.
     */
    private static void clickDialogItem(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
    }

    @Test
    public void enabledPeriodIsSavedOnTheDevice() {
        TestUtil.loginOnScreen();
        // The device type travels as a long extra; its value is used as it stands.
        Intent start = new Intent().putExtra("IT_DEV_ID", CAMERA_ID).putExtra("IT_DEV_TYPE", 0x04000000L);
        MaSettingAlarmActivity menu = Robolectric.buildActivity(MaSettingAlarmActivity.class, start).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingNewTimeDefenseJsonActivity.class.getName(), intent.getComponent().getClassName());

        SettingNewTimeDefenseJsonActivity schedule = open(intent);
        ListView lv = schedule.findViewById(R.id.lv_setting_system);
        // Row 0 is the header, so position 1 is the first period.
        lv.performItemClick(null, 1, 1);   // 第一段
        clickDialogItem(0);                // 启用
        Dialog start1 = ShadowDialog.getLatestDialog();
        // Each OK keeps the dialog's preset time; the end-time dialog is looked up afresh because
        // it appears only after the first OK.
        start1.findViewById(R.id.btn_ok).performClick();                      // 开始时间
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();   // 结束时间
        schedule.findViewById(R.id.btn_right).performClick();
        // The reopening below reads from the device, so it waits until the saving screen has
        // finished.
        assertTrue(TestUtil.waitFor(schedule::isFinishing));

        SettingNewTimeDefenseJsonActivity again = open(intent);
        ListView lvAgain = again.findViewById(R.id.lv_setting_system);
        // getI() holds the enabled flag as a string; period two stays "false" because only period
        // one was edited.
        assertEquals("true", ((TimedefenseInfo) lvAgain.getAdapter().getItem(1)).getI());
        assertEquals("false", ((TimedefenseInfo) lvAgain.getAdapter().getItem(2)).getI());
    }
}
