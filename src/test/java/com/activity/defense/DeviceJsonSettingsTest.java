/*
 * Logs in as smart before each test and checks the JSON-based device pages. open builds a page for
 * PANEL_ID and waits until its list has an exact row count, which also marks the end of loading.
 * saveAndWait presses save and requires the success toast. The WiFi and platform edits are
 * injected as editor result intents, and the time page is driven through its date and time
 * dialogs. Each save is checked by opening a new page instance and reading the row text.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 设备 JSON 参数页: WiFi、平台和手动校时保存后再读出; 日志菜单按设备协议打开控制日志 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsonSettingsTest {
    /**
     * This id is used by every page and the log menu in this file, not TestUtil.PANEL_ID.
     */
    private static final String PANEL_ID = "0001-000001-00001";

    @Before
    public void setUp() {
        TestUtil.loginSmart();
    }

    private Activity open(Class<? extends Activity> cls, int s32Rows) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // An exact count, so a page with extra or missing rows fails in the wait rather than
        // later.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        return act;
    }

    private static void saveAndWait(Activity act) {
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiSsidIsSavedAndReadBack() {
        Activity wifi = open(SettingWifiJsonActivity.class, 4);
        ListView lv = wifi.findViewById(R.id.lv_setting_system);
        shadowOf(lv).performItemClick(1);
        Intent edit = shadowOf(wifi).getNextStartedActivity();
        assertEquals(MaEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is not run; its result is given directly as the IT_PARA string, carrying the
        // new SSID HomeNet.
        shadowOf(wifi).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,32|HomeNet"));
        saveAndWait(wifi);

        ListView again = open(SettingWifiJsonActivity.class, 4).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(again, 1).contains("HomeNet"));
    }

    @Test
    public void deviceTimeIsSetByHand() {
        Activity time = open(MaSettingFenceTimeActivity.class, 1);
        shadowOf((ListView) time.findViewById(R.id.lv_setting_system)).performItemClick(0);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the read-back expects 2025-05-06.
        date.updateDate(2025, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date dialog's listener run, which is expected to open the time dialog read
        // next.
        TestUtil.idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Hour 7 and minute 8; seconds are read back as 00, giving 07:08:00.
        clock.updateTime(7, 8);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saveAndWait(time);

        ListView again = open(MaSettingFenceTimeActivity.class, 1).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(again, 0).contains("2025-05-06 07:08:00"));
    }

    @Test
    public void logMenuOpensTheControlLog() {
        SettingLogActivity menu = Robolectric.buildActivity(SettingLogActivity.class,
                new Intent().putExtra("IT_DEV_ID", PANEL_ID)).setup().get();
        // Under this login, row 1 of the log menu must start the control log and pass the same
        // device id on.
        shadowOf((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaLogOperationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PANEL_ID, next.getStringExtra("IT_DEV_ID"));
    }

    @Test
    public void platformServerIsSavedAndReadBack() {
        // The platform page has 10 rows; row 2 holds the server address that is edited.
        Activity platform = open(MaSettingPlatformJsonActivity.class, 10);
        ListView lv = platform.findViewById(R.id.lv_setting_system);
        shadowOf(lv).performItemClick(2);
        Intent edit = shadowOf(platform).getNextStartedActivity();
        // As with WiFi, the editor is skipped and its result is fed in with the new address
        // cms.example.
        shadowOf(platform).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,16|cms.example"));
        saveAndWait(platform);

        ListView again = open(MaSettingPlatformJsonActivity.class, 10).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(again, 2).contains("cms.example"));
    }
}
