/*
 * Tests the timed arm/disarm schedule screen for a panel. addArmEntry walks the week, time and
 * type dialogs in order to add one Monday arm entry. One test saves it, expects success and
 * reopens a new screen that lists it. The other saves for an unknown device id and expects failure
 * with the entry kept. Both wait for the right button to become visible before editing, the sign
 * that the schedule has loaded.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 定时布撤防: 加一条 (周一, 时间, 布防), 保存后列表由服务器读回, 再打开仍在 */
@RunWith(RobolectricTestRunner.class)
public class TimedArmScheduleTest {

    /**
     * Opens the schedule of TestUtil.PANEL_ID.
     */
    private static SettingTimeDefenseJsonNbActivity open() {
        return open(TestUtil.PANEL_ID);
    }

    private static SettingTimeDefenseJsonNbActivity open(String strDevId) {
        return Robolectric.buildActivity(SettingTimeDefenseJsonNbActivity.class,
                new Intent().putExtra("IT_DEV_ID", strDevId)).setup().get();
    }

    /** 周一, 所选时间, 布防: 加一条 */
    private static void addArmEntry(SettingTimeDefenseJsonNbActivity act) {
        act.findViewById(R.id.tv_time_delay).performClick();
        AlertDialog week = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(week).clickOnItem(1);   // 周一
        week.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        Dialog time = ShadowDialog.getLatestDialog();
        // The time dialog is confirmed with whatever time it starts with.
        time.findViewById(R.id.btn_ok).performClick();
        TestUtil.idle();
        AlertDialog type = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(type).clickOnItem(2);   // 布防
        type.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
    }

    @Test
    public void armEntryIsSavedAndListedAgain() {
        TestUtil.login();
        SettingTimeDefenseJsonNbActivity act = open();
        ListView lv = act.findViewById(R.id.lv_setting_time_alarm);
        // Button visibility marks the end of loading; counting rows before that could see an
        // unfinished list.
        assertTrue(TestUtil.waitFor(() -> act.findViewById(R.id.btn_right).getVisibility() == android.view.View.VISIBLE));
        assertEquals(1, TestUtil.count(lv));   // 只有表头

        addArmEntry(act);
        // Counted without waiting: adding an entry updates the list locally before anything is
        // saved.
        assertEquals(2, TestUtil.count(lv));

        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        // After a successful save the list must still hold the header and the one entry.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 2));

        ListView again = open().findViewById(R.id.lv_setting_time_alarm);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(again) == 2));
        // Row 0 is the header, so the saved entry is row 1 and must show Monday and the arm
        // status.
        String row = TestUtil.rowText(again, 1);
        assertTrue(row, row.contains(act.getString(R.string.dialog_calendar_mon)) && row.contains(act.getString(R.string.all_status_arm)));
    }

    /** 设备回非 0 的 Ack (服务器不认这台设备): 提示失败, 加的一条还在, 可以再存 */
    @Test
    public void failedSaveKeepsTheEditedEntries() {
        TestUtil.login();
        // The device id is one the server does not accept, so the save is answered with failure.
        SettingTimeDefenseJsonNbActivity act = open("0000-000000-00000");
        ListView lv = act.findViewById(R.id.lv_setting_time_alarm);
        assertTrue(TestUtil.waitFor(() -> act.findViewById(R.id.btn_right).getVisibility() == android.view.View.VISIBLE));
        addArmEntry(act);

        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
        // Header plus the unsaved entry: a failed save must not clear the edited list.
        assertEquals(2, TestUtil.count(lv));
    }
}
