/*
 * Tests pages under the JSON device settings menu of the panel: video-loss alarm, recording
 * status, timed maintenance and device info, plus the firmware check on an XML camera. setUp logs
 * in, and open() builds a page for the panel on channel 1. Tests change values, press btn_right
 * expecting the success toast, then build a new instance of the page to check the value was read
 * back. The firmware test first saves a video-loss value of 21 so that its factory reset can be
 * seen undoing it.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** JSON 设备设置菜单下的页面: 视频丢失报警, 录像状态, 定时维护, 设备信息 (升级检查, 重启, 恢复出厂; XML 设备的升级检查) */
@RunWith(RobolectricTestRunner.class)
public class DvrJsonSettingsTest {

    @Before
    public void setUp() {
        TestUtil.login();
    }

    /**
     * Each call builds a new activity, so reopening a page reloads its values instead of reusing
     * the earlier screen.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)
                .putExtra("IT_DEV_CH_NUM", 1)).setup().get();
    }

    /**
     * Clears toasts, saves through the right title button and requires the success string as the
     * next toast.
     */
    private static void saveAndExpectSuccess(Activity act) {
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the list holds exactly s32Rows rows, so row reads never run against a list that
     * is still loading.
     */
    private static ListView rows(Activity act, int s32Rows) {
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        return lv;
    }

    @Test
    public void videoLossTriggerDelayIsSaved() {
        SettingVideoLossJsonActivity act = open(SettingVideoLossJsonActivity.class);
        // Row 0 starts an edit screen; the test does not run it but feeds its result back
        // directly.
        shadowOf(rows(act, 7)).performItemClick(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        // The edited value travels in IT_PARA; the part after the bar, 12, is what the reopened
        // page's first row must contain.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "S32,0,30|12"));
        saveAndExpectSuccess(act);

        ListView again = rows(open(SettingVideoLossJsonActivity.class), 7);
        assertTrue(TestUtil.rowText(again, 0).contains("12"));
    }

    @Test
    public void maintenanceTimeAndDayAreSaved() {
        SettingTimerMaintenanceJsonActivity act = open(SettingTimerMaintenanceJsonActivity.class);
        // The save button becomes visible only after the page has loaded, so the picker and
        // checkbox are edited on the loaded page.
        assertTrue(TestUtil.waitFor(() -> act.findViewById(R.id.btn_right).getVisibility() == android.view.View.VISIBLE));
        TimePicker picker = act.findViewById(R.id.time_picker);
        picker.setCurrentHour(3);
        picker.setCurrentMinute(30);
        ((CheckBox) act.findViewById(R.id.cb_w2)).setChecked(true);
        saveAndExpectSuccess(act);

        SettingTimerMaintenanceJsonActivity again = open(SettingTimerMaintenanceJsonActivity.class);
        CheckBox tuesday = again.findViewById(R.id.cb_w2);
        // Loading is asynchronous, so the test waits for the checkbox before reading the picker's
        // hour and minute.
        assertTrue(TestUtil.waitFor(tuesday::isChecked));
        TimePicker pickerAgain = again.findViewById(R.id.time_picker);
        assertEquals(3, (int) pickerAgain.getCurrentHour());
        assertEquals(30, (int) pickerAgain.getCurrentMinute());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_w3)).isChecked());
    }

    /**
     * Clicks a button of the most recent dialog; s32Button is a DialogInterface button constant
     * such as BUTTON_POSITIVE.
     */
    private static void confirm(int s32Button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(s32Button).performClick();
    }

    @Test
    public void firmwareUpdateRebootAndFactoryReset() {
        Activity video = open(SettingVideoLossJsonActivity.class);
        shadowOf(rows(video, 7)).performItemClick(0);
        Intent edit = shadowOf(video).getNextStartedActivity();
        // The value 21 is saved here so that the last assertion can show that factory reset
        // removed it.
        shadowOf(video).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "S32,0,30|21"));
        saveAndExpectSuccess(video);

        SettingDeviceInfoJsonActivity info = open(SettingDeviceInfoJsonActivity.class);
        ListView lv = rows(info, 5);
        shadowOf(lv).performItemClick(2);   // 设备更新: 有新固件, 立即升级
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null));
        // The confirm chooses upgrade now.
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Runs the work queued by the upgrade before the second check, which must then report the
        // latest version.
        TestUtil.idle();
        ShadowToast.reset();
        shadowOf(lv).performItemClick(2);   // 升级后再查: 已是最新
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.setting_dev_already_latest_version), ShadowToast.getTextOfLatestToast());

        shadowOf(lv).performItemClick(4);   // 重启设备
        // Toasts are reset after the item click that opens the confirm dialog, so only the toast
        // caused by confirming is compared.
        ShadowToast.reset();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        shadowOf(lv).performItemClick(3);   // 恢复出厂设置: 改过的参数回到出厂值
        ShadowToast.reset();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
        // After the reset, a reopened video-loss page must no longer show 21 in its first row.
        assertFalse(TestUtil.rowText(rows(open(SettingVideoLossJsonActivity.class), 7), 0).contains("21"));
    }

    @Test
    public void recordStatusFollowsArming() throws Exception {
        // The single status row must first show the connection-success and no-record strings.
        ListView lv = open(SettingVideoStatusJsonActivity.class).findViewById(R.id.lv_video_status_info);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 1));
        String row = TestUtil.rowText(lv, 0);
        assertTrue(row, row.contains(lv.getContext().getString(R.string.setting_video_connection_success))
                && row.contains(lv.getContext().getString(R.string.all_no_replay)));

        // A one-key-arm JSON command is sent straight through NetManage, after which a reopened
        // page must show the recording string.
        org.json.JSONObject arm = new org.json.JSONObject().put("Cmd", 1601).put("Id", TestUtil.PANEL_ID)
                .put("User", 0).put("Def", "JSON_CMD_ONE_KEY_ARM");
        com.seldeto.manage.NetManage.getSingleton().reqDeviceJson(arm.toString().getBytes());
        ListView again = open(SettingVideoStatusJsonActivity.class).findViewById(R.id.lv_video_status_info);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(again) == 1
                && TestUtil.rowText(again, 0).contains(again.getContext().getString(R.string.video_item_record))));
    }

    @Test
    public void xmlDeviceIsUpdatedOnce() {
        SettingDeviceInfoActivity info = Robolectric.buildActivity(SettingDeviceInfoActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.CAMERA_ID)).setup().get();   // IPC 设置菜单的设备信息
        ListView lv = info.findViewById(R.id.lv_setting_system);
        // The row count is checked at once, with no wait.
        assertTrue(TestUtil.count(lv) >= 3);
        shadowOf(lv).performItemClick(2);
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null));
        confirm(DialogInterface.BUTTON_POSITIVE);   // 立即升级
        // Waits until the shown dialog carries the update prompt message, then a second check must
        // give the already-latest toast, so the upgrade happens only once.
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing()
                && info.getString(R.string.setting_prompt_dev_update).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowToast.reset();
        shadowOf(lv).performItemClick(2);
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(info.getString(R.string.setting_dev_already_latest_version), ShadowToast.getTextOfLatestToast());
    }
}
