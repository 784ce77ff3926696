/*
 * Renames a wireless device through the JSON settings screens. openSecond goes from a
 * settings-menu row to the device list, waits for at least two entries, clicks the second one, and
 * returns the intent for the device edit screen. rename edits that screen's name row, saves, and
 * waits for the success toast. It then calls openSecond again and checks the DevInfo that the new
 * list passes on. The test renames under menu rows 3 and 5 for the same logged-in panel.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.b2c.MaB2cIndexSettingJsonActivity;
import com.bean.DevInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JSON 主机无线遥控器/开关: 设置菜单 -> 列表(1901/1905) -> 第二个, 改名保存(1902/1906), 再打开列表时是新名字 */
@RunWith(RobolectricTestRunner.class)
public class SettingWirelessDeviceJsonActivityTest {

    private static Intent openSecond(int s32MenuRow) throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x6D000000L);
        MaB2cIndexSettingJsonActivity menu = Robolectric.buildActivity(MaB2cIndexSettingJsonActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, s32MenuRow, s32MenuRow);
        // The menu never really starts the list. The intent it tried to start is taken from its
        // shadow and built by hand, which is how each screen change in these tests is done.
        SettingWirelessDeviceJsonActivity list = Robolectric.buildActivity(SettingWirelessDeviceJsonActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView lv = list.findViewById(R.id.lv_setting_system);
        // The adapter may still be null right after setup, so it is checked before counting. At
        // least two rows are needed because row 1 is clicked next.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2));
        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingWirelessEditParaJsonActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void rename(int s32MenuRow) throws InterruptedException {
        // The edit screen is built from a new walk through the menu and the list, so each rename
        // starts from freshly listed data.
        SettingWirelessEditParaJsonActivity act = Robolectric.buildActivity(SettingWirelessEditParaJsonActivity.class,
                openSecond(s32MenuRow)).setup().get();
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The editor result is a new intent that carries only IT_PARA. In "STR,6|Garage", the text
        // after the bar is the new name.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,6|Garage"));
        // The first rename leaves a success toast behind. Without the reset, the second rename's
        // wait could pass before its own save is answered.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // The proof of the rename is the DevInfo that a newly built list puts on IT_HMDATA for its
        // second entry.
        assertEquals("Garage", ((DevInfo) openSecond(s32MenuRow).getSerializableExtra("IT_HMDATA")).getName());
    }

    @Test
    public void renameRemoteAndSwitch() throws InterruptedException {
        TestUtil.login();
        // The application-wide controlled device id is set to the same panel that the intents
        // name.
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        rename(3);
        rename(5);
    }
}
