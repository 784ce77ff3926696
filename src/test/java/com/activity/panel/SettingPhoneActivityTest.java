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

/** 报警电话(大型主机): 改第一个号码和它的分区, Host/SetPhoneEx 保存, 再打开时号码和分区都读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingPhoneActivityTest {

    private static SettingPhoneActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x26000000L);
        SettingPhoneActivity act = Robolectric.buildActivity(SettingPhoneActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 4));
        return act;
    }

    @Test
    public void editNumberWithItsArea() throws InterruptedException {
        TestUtil.login();
        SettingPhoneActivity act = open();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaMaxAreaActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1000", edit.getStringExtra("AREA"));
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent()
                .putExtra("IT_PARA", "STR,8|12345678").putExtra("AREA", "STR,4|1100"));
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        SettingPhoneActivity again = open();
        ((ListView) again.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent editAgain = shadowOf(again).getNextStartedActivity();
        assertEquals("STR,8|12345678", editAgain.getStringExtra("IT_PARA"));
        assertEquals("1100", editAgain.getStringExtra("AREA"));
    }
}
