package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警电话(大型主机): 编辑器显示号码的分区, 改号码和分区后 Host/SetPhoneEx 保存, 再打开时都读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingPhoneActivityTest {

    private static SettingPhoneActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x26000000L);
        SettingPhoneActivity act = Robolectric.buildActivity(SettingPhoneActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() >= 4));
        return act;
    }

    private static SettingEditParaMaxAreaActivity editFirst(SettingPhoneActivity act, Intent[] started) {
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        started[0] = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaMaxAreaActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(SettingEditParaMaxAreaActivity.class, started[0]).setup().get();
    }

    @Test
    public void editNumberWithItsArea() throws InterruptedException {
        TestUtil.login();
        SettingPhoneActivity act = open();
        Intent[] started = new Intent[1];
        SettingEditParaMaxAreaActivity edit = editFirst(act, started);
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_area4)).isChecked());   // 种子分区 "1000": 第 4 分区
        ((EditText) edit.findViewById(R.id.edt_content)).setText("12345678");
        ((CheckBox) edit.findViewById(R.id.cb_area1)).setChecked(true);
        edit.findViewById(R.id.btn_right).performClick();
        shadowOf(act).receiveResult(started[0], shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        SettingEditParaMaxAreaActivity editAgain = editFirst(open(), started);
        assertEquals("12345678", ((EditText) editAgain.findViewById(R.id.edt_content)).getText().toString());
        assertTrue(((CheckBox) editAgain.findViewById(R.id.cb_area1)).isChecked());
        assertTrue(((CheckBox) editAgain.findViewById(R.id.cb_area4)).isChecked());
    }
}
