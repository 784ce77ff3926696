/*
 * Runs the same bypass check for the GSM-6D home screen. There the bypass button sits in a dialog
 * opened by the more button, the list has exactly eight rows, and a zone is set by clicking its
 * list item instead of a switch. MaApplication.setCtrlDevId is set to the panel id after login and
 * before any screen opens.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** GSM-6D 防区旁路: 旁路键列出防区(JSON 1907), 勾选第 3 个发 1908, 再打开时它仍被旁路 */
@RunWith(RobolectricTestRunner.class)
public class SettingBypassJsonActivityTest {

    private static ListView openFromHome() throws InterruptedException {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x6D000000L));
        hmData.put("DevAlias", "6D");
        MaGsm6DPanelActivity home = Robolectric.buildActivity(MaGsm6DPanelActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        // The bypass button is looked up in the latest dialog, which the btn_more click just
        // opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_bypass).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingBypassJsonActivity.class.getName(), intent.getComponent().getClassName());
        SettingBypassJsonActivity act = Robolectric.buildActivity(SettingBypassJsonActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 8));
        return lv;
    }

    @Test
    public void bypassZoneThree() throws InterruptedException {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        ListView lv = openFromHome();
        // Zone three must start unchecked, so the checked state after reopening proves the save.
        assertFalse(lv.isItemChecked(2));
        lv.performItemClick(null, 2, 2);
        // The toast text is resolved through the list's context, because the bypass activity
        // object is not kept.
        assertTrue(TestUtil.waitFor(() -> lv.getContext().getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView lvAgain = openFromHome();
        assertTrue(lvAgain.isItemChecked(2));
        assertFalse(lvAgain.isItemChecked(1));
    }
}
