/*
 * Runs one scenario against both the XML and the JSON NVR alarm-info pages. The test picks the
 * third alarm, sets its mode to position 5 of eight, saves and expects the success toast. It then
 * reopens the page and checks that the first alarm shows mode 0 while the third reads back 5. open
 * waits for the right button to become visible as the sign that loading has finished.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** NVR 报警通知方式 (XML 与 JSON 两种): 为第 3 种报警选 "电话+短信", 保存, 再打开时该报警读回此方式, 其它报警不变 */
@RunWith(RobolectricTestRunner.class)
public class NvrAlarmReportModeTest {

    private static android.app.Activity open(Class<? extends android.app.Activity> cls) {
        android.app.Activity act = Robolectric.buildActivity(cls,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        // The boolean from waitFor is dropped here, so the later assertions decide the outcome.
        TestUtil.waitFor(() -> act.findViewById(R.id.btn_right).getVisibility() == android.view.View.VISIBLE);
        return act;
    }

    @Test
    public void reportModeIsSavedPerAlarm() {
        reportModeIsSavedPerAlarm(MaSettingNvrAlarmInfoActivity.class);
    }

    @Test
    public void jsonSendByFlagsAreSavedPerAlarm() {
        reportModeIsSavedPerAlarm(MaSettingNvrAlarmInfoJsonActivity.class);
    }

    private static void reportModeIsSavedPerAlarm(Class<? extends android.app.Activity> cls) {
        TestUtil.login();
        android.app.Activity act = open(cls);
        ((Spinner) act.findViewById(R.id.spinner_alarm)).setSelection(2);
        TestUtil.idle();
        TestUtil.waitFor(() -> act.findViewById(R.id.btn_right).getVisibility() == android.view.View.VISIBLE);
        Spinner mode = act.findViewById(R.id.spinner_mode);
        // There are eight mode entries, and position 5 is the one saved.
        assertEquals(8, mode.getCount());
        mode.setSelection(5);
        ShadowToast.reset();
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(act.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

        android.app.Activity again = open(cls);
        Spinner modeAgain = again.findViewById(R.id.spinner_mode);
        // A reopened page starts on alarm 0, whose mode is still 0, which shows the save touched
        // only the chosen alarm.
        assertEquals(0, modeAgain.getSelectedItemPosition());
        ((Spinner) again.findViewById(R.id.spinner_alarm)).setSelection(2);
        assertTrue(TestUtil.waitFor(() -> modeAgain.getSelectedItemPosition() == 5));
    }
}
