/*
 * Edits the first system parameter of a panel and reads it back. open() builds the system screen
 * and waits for its twenty rows; the test opens row 0's editor, returns a new value through
 * receiveResult instead of running the editor, saves, then reopens and reads row 0's content text.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JSON 主机系统参数: 读功能表(7089), 改进入延时后保存(7090), 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingSystemJsonActivityTest {

    private static SettingSystemJsonActivity open() throws InterruptedException {
        SettingSystemJsonActivity act = Robolectric.buildActivity(SettingSystemJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Exactly twenty rows means the whole parameter table has loaded.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 20));
        return act;
    }

    @Test
    public void editEntryDelay() throws InterruptedException {
        TestUtil.login();
        SettingSystemJsonActivity act = open();
        ((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // Row 0 starts at 10, read from the value the editor is launched with.
        assertEquals(10, com.tech.xml.XmlDevice.getS32Value(edit.getStringExtra("IT_PARA")));
        // The injected IT_PARA carries 30 after the '|'; the screen holds it until the save below.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "S32,0,255|30"));
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> act.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView lv = open().findViewById(R.id.lv_setting_system);
        // Row 0's content now shows "30", so the panel stored the new value.
        assertEquals("30", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());
    }
}
