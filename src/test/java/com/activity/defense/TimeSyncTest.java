/*
 * Checks the NTP server setting on two fence time-sync screens. serverIsSaved opens a screen,
 * feeds a new server value back as if an edit screen returned it, and saves with a success toast.
 * It then opens a new instance and expects the value in the same row. open waits for the exact row
 * count of each screen, which also marks its settings as loaded.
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

/** 网络校时 (NTP): 两种协议 (7013/7014 与 7087/7088) 各改服务器地址, 保存, 再打开读回 */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    @Before
    public void setUp() {
        TestUtil.loginSmart();
    }

    /**
     * Builds the screen for FENCE_ID and waits until its settings list has exactly s32Rows rows,
     * so callers read a fully loaded list.
     */
    private static Activity open(Class<? extends Activity> cls, int s32Rows) {
        Activity act = Robolectric.buildActivity(cls, new Intent().putExtra("IT_DEV_ID", TestUtil.FENCE_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        return act;
    }

    /**
     * row is the NTP server row, whose edit screen is not run. Its result is injected with IT_PARA
     * "STR,128|ntp.example", the value format that edit results use here. The second open builds a
     * new activity, so the row must come from the saved settings, not the first screen's memory.
     */
    private static void serverIsSaved(Class<? extends Activity> cls, int s32Rows, int row) {
        Activity act = open(cls, s32Rows);
        shadowOf((ListView) act.findViewById(R.id.lv_setting_system)).performItemClick(row);
        Intent edit = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "STR,128|ntp.example"));
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        ListView again = open(cls, s32Rows).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(again, row), TestUtil.rowText(again, row).contains("ntp.example"));
    }

    @Test
    public void ntpServerIsSaved() {
        // The older screen shows 6 rows with the server in row 0.
        serverIsSaved(MaSettingFenceTimeSyncActivity.class, 6, 0);
    }

    @Test
    public void ntpServerIsSavedOnNewProtocol() {
        // The newer screen shows 7 rows with the server in row 1.
        serverIsSaved(MaSettingFenceTimeSyncNewActivity.class, 7, 1);
    }
}
