/*
 * Logs in and opens the hi-fi host control page with a device map holding id, type and a starting
 * alarm state of "1". It then taps arm and disarm in turn, and after each tap waits for the
 * defense text to show the matching status string. Each wait covers the round trip to the host, so
 * the disarm tap only happens once the armed state is shown.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 音响主机: 布防/撤防经 Host/SetAlarmStatus 发到主机, 主机确认后界面显示新状态 */
@RunWith(RobolectricTestRunner.class)
public class MaHiFiHostCtrlTest {

    @Test
    public void armThenDisarmTheHiFiHost() throws InterruptedException {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        // All map values, the numeric type code included, are put in as strings.
        hmData.put("DevType", String.valueOf(0x22000000L));
        hmData.put("AlarmState", "1");
        MaHiFiHostCtrlNewActivity act = Robolectric.buildActivity(MaHiFiHostCtrlNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        TextView tvDefense = act.findViewById(R.id.tv_defense);

        act.findViewById(R.id.ll_arm).performClick();
        String strArm = act.getString(R.string.all_status_arm);
        assertTrue(TestUtil.waitFor(() -> strArm.equals(tvDefense.getText().toString())));

        act.findViewById(R.id.ll_disarm).performClick();
        String strDisarm = act.getString(R.string.all_status_disarm);
        assertTrue(TestUtil.waitFor(() -> strDisarm.equals(tvDefense.getText().toString())));
        // Repeats the check after the wait so that a failure reports the actual text.
        assertEquals(strDisarm, tvDefense.getText().toString());
    }
}
