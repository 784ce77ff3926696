/*
 * Two separate checks. A step record stored through SharedPreferencesUtil must appear, formatted,
 * on the statistics screen. The acoustic encoder must turn the network name and password into a
 * list of tones.
 */
package com.activity.defense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.midelin.R;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 手环步数记录到统计页; 声波配网的编码规则 */
@RunWith(RobolectricTestRunner.class)
public class WristbandAndAcousticTest {

    @Test
    public void savedStepRecordShowsOnStatistics() {
        // The record holds a device address, a day and a count of 520. The screen must show the
        // day and the count, as text, through frag_step_value.
        SharedPreferencesUtil.saveWristbandStep(WristbandUtil.getStepData("AA:BB", "2026-12-15", 520));
        MaWristbandDataStatisticsActivity act = Robolectric.buildActivity(MaWristbandDataStatisticsActivity.class).setup().get();
        assertEquals(act.getString(R.string.frag_step_value, "2026-12-15", "520"),
                ((TextView) act.findViewById(R.id.tv_value)).getText().toString());
    }

    /**
     * The expected array opens with 3000 and ends with 3100. In between, each character becomes
     * two values, its high nibble then its low, each as 1000 plus 100 times the nibble: 0x61 gives
     * 1600 and 1100, 0x0a gives 1000 and 2000, and 0x31 gives 1300 and 1100.
     */
    @Test
    public void acousticCodeIsStartNibblesEnd() {
        // "a"=0x61, "\n"=0x0a, "1"=0x31
        assertArrayEquals(new int[]{3000, 1600, 1100, 1000, 2000, 1300, 1100, 3100},
                MaIpcAcousticCommunicationExActivity.encode("a", "1"));
    }
}
