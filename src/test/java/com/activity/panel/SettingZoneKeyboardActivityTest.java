/*
 * Moves a keypad to another area. open goes from menu row 1 to the keyboard list for the given
 * device type and waits for at least four keypads, not counting footers. The test clicks keypad
 * row 1 and checks the current area string. It supplies a new string as the editor result, waits
 * for the success toast, and then reads the string again from a new list.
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
import org.robolectric.shadows.ShadowToast;

/** 键盘所属分区(大型主机): 防区菜单 -> 键盘列表(Host/GetKeyboard); 把键盘 2 改到分区 2 (Host/SetKeyboard), 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingZoneKeyboardActivityTest {

    private static SettingZoneKeyboardActivity open() throws InterruptedException {
        // This device type is the one the zone-area test uses for its five-row zone screen.
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x26000000L);
        SettingZoneActivity menu = Robolectric.buildActivity(SettingZoneActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent keypads = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneKeyboardActivity.class.getName(), keypads.getComponent().getClassName());
        SettingZoneKeyboardActivity act = Robolectric.buildActivity(SettingZoneKeyboardActivity.class, keypads).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 4));
        return act;
    }

    @Test
    public void moveKeypadToArea2() throws InterruptedException {
        TestUtil.login();
        SettingZoneKeyboardActivity act = open();
        ListView lv = act.findViewById(R.id.lv_list);
        lv.performItemClick(null, 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The current value has only the first position set. "0100" moves the keypad to area 2.
        assertEquals("STR,4|1000", edit.getStringExtra("IT_PARA"));
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,4|0100"));
        // No save button is pressed here: receiving the editor result is enough to send the
        // change, and the success toast marks the reply.
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // The keypad screen is rebuilt, so the string read back comes from the reloaded keyboard
        // list.
        SettingZoneKeyboardActivity again = open();
        ((ListView) again.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        assertEquals("STR,4|0100", shadowOf(again).getNextStartedActivity().getStringExtra("IT_PARA"));
    }
}
