/*
 * Checks the wired network page of both host kinds with one helper. It opens the page on the panel
 * device and waits for 8 rows, then hands row 2 an edited value as if its editor had returned it.
 * It saves with the right-hand button and expects the success toast. A new page instance is then
 * opened and row 2 must contain the new IP. Only the XML page asks for confirmation before saving.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

/** 有线网络参数 (XML 与 JSON 主机): 改 IP, 保存 (开着 DHCP 时先确认重启提示), 再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class WiredNetworkTest {

    @Before
    public void setUp() {
        TestUtil.login();
    }

    private static Activity open(Class<? extends Activity> cls) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // Rows load in the background; a count of 8 marks the list as filled.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 8));
        return act;
    }

    private static void setIpAndReadBack(Class<? extends Activity> cls, boolean bConfirm) {
        Activity act = open(cls);
        shadowOf((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(2);
        Intent edit = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,15|10.1.2.3"));
        // Clearing toasts from loading means the wait below can only end on the save's own toast.
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        // For the XML page the test answers the confirmation with the negative button and still
        // expects the success toast.
        if (bConfirm) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        ListView again = open(cls).findViewById(R.id.lv_setting_system);
        // The row text also serves as the failure message, so a failed check shows what the row
        // held.
        assertTrue(TestUtil.rowText(again, 2), TestUtil.rowText(again, 2).contains("10.1.2.3"));
    }

    @Test
    public void xmlHostIpIsSaved() {
        setIpAndReadBack(MaSettingNetActivity.class, true);
    }

    @Test
    public void jsonHostIpIsSaved() {
        setIpAndReadBack(MaSettingNetJsonActivity.class, false);
    }
}
