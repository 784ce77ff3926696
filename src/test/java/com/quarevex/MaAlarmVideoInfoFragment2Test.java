/*
 * Checks the alarm list fragment: it is added to a plain FragmentActivity and given two alarms
 * with different times. The test then reads the first row and taps it, and the alarm handed to
 * OnGotoListener is captured.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tech.struct.StructAlarmInfo;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** 报警弹窗的报警列表: 最新的在最上面, 点一条把该报警交给 OnGotoListener */
@RunWith(RobolectricTestRunner.class)
public class MaAlarmVideoInfoFragment2Test {

    /**
     * Uses the same string as device id and alias, so the tapped alarm can be identified by its
     * id.
     */
    private static StructAlarmInfo alarm(String strDevId, String strTime) {
        StructAlarmInfo info = new StructAlarmInfo();
        info.setAlarmDevId(strDevId);
        info.setAlarmDevAlias(strDevId);
        info.setAlarmTime(strTime);
        return info;
    }

    @Test
    public void newestAlarmFirstAndTapGoesToItsDevice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MaAlarmVideoInfoFragment2 fragment = new MaAlarmVideoInfoFragment2();
        // An array lets the listener lambda store the alarm it receives.
        final StructAlarmInfo[] chosen = new StructAlarmInfo[1];
        fragment.setOnGotoListener(alarmInfo -> chosen[0] = alarmInfo);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ArrayList<StructAlarmInfo> list = new ArrayList<>();
        list.add(alarm("A", "10:00"));
        list.add(alarm("B", "10:05"));
        // B is added last with the later time, yet row 0 is expected to show it.
        fragment.setAlarmInfo(list);

        ListView lvAlarm = (ListView) fragment.getView();
        // Creates the row views, which a ListView in a test otherwise lacks until layout.
        shadowOf(lvAlarm).populateItems();
        assertEquals("10:05", ((TextView) lvAlarm.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        shadowOf(lvAlarm).performItemClick(0);
        // Tapping row 0 hands over B, so the tap uses the same order as the display.
        assertEquals("B", chosen[0].getAlarmDevId());
    }
}
