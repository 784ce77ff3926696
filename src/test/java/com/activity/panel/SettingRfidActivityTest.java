/*
 * Renames the second entry of two panel lists, RFID tags and wireless sensors, through the same
 * steps. openSecond opens a list, clicks row 1 and returns the Intent for the detail screen;
 * rename opens that detail screen, feeds it a name as if the text editor had returned it, saves,
 * and opens the list again to read the new title.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RFID 卡与无线探测器: 列表(Host/GetRfid, GetSensorEx) -> 第二项, 改名保存(SetRfid, SetSensorEx 带 Pos), 再打开列表时是新名字 */
@RunWith(RobolectricTestRunner.class)
public class SettingRfidActivityTest {

    private static Intent openSecond(Class<? extends SettingRfidActivity> list, Class<?> single) throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        SettingRfidActivity act = Robolectric.buildActivity(list, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        // Footer views are excluded, so two real entries must exist before row 1 is clicked.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 2));
        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(act).getNextStartedActivity();
        // The detail class differs per list, so the caller names which screen row 1 must start.
        assertEquals(single.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void rename(Class<? extends SettingRfidActivity> list, Class<? extends Activity> single) throws InterruptedException {
        Activity act = Robolectric.buildActivity(single, openSecond(list, single)).setup().get();
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // Instead of running SettingEditParaActivity, its result is injected directly, with the
        // new name after the '|'.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,6|Garage"));
        act.findViewById(R.id.btn_right).performClick();
        // Finishing marks the end of the save; RESULT_OK is then checked as its outcome.
        assertTrue(TestUtil.waitFor(act::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // The title handed to the detail screen comes from the reloaded list, so it reflects what
        // the panel now holds for row 1.
        assertEquals("Garage", openSecond(list, single).getStringExtra("IT_TITLE"));
    }

    @Test
    public void renameRfidTag() throws InterruptedException {
        TestUtil.login();
        rename(SettingRfidActivity.class, SettingSingleRfidActivity.class);
    }

    @Test
    public void renameWirelessSensor() throws InterruptedException {
        TestUtil.login();
        rename(SettingWirelessActivity.class, SettingSingleSensorExActivity.class);
    }
}
