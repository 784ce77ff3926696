/*
 * Checks two 4-row XML parameter pages, the GSM page and the system page, through one helper. It
 * opens the page on the panel device and feeds row 0 an edited value as the editor's result. It
 * saves and waits for the success toast. Then it opens a new instance and expects 37 in row 0.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** XML 主机参数页 (GSM 模块, 主机系统参数): 改第一行, 保存, 再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class XmlHostParamsTest {

    @Before
    public void setUp() {
        TestUtil.login();
    }

    private static Activity open(Class<? extends Activity> cls) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Rows arrive in the background; the wait ends once all 4 are listed.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 4));
        return act;
    }

    private static void setFirstRowAndReadBack(Class<? extends Activity> cls) {
        Activity act = open(cls);
        shadowOf((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        // Only the editor's result is faked; the read-back below looks for 37, the text after the
        // bar.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "S32,0,255|37"));
        // Clearing earlier toasts means only the save's toast can satisfy the wait.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        ListView again = open(cls).findViewById(R.id.lv_setting_system);
        // The row text doubles as the failure message.
        assertTrue(TestUtil.rowText(again, 0), TestUtil.rowText(again, 0).contains("37"));
    }

    @Test
    public void gsmModuleParameter() {
        setFirstRowAndReadBack(SettingGsmActivity.class);
    }

    @Test
    public void alarmHostEntryDelay() {
        setFirstRowAndReadBack(SettingSysActivity.class);
    }
}
