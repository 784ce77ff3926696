/*
 * Checks AdapterEnable with a two-item list, true then false. Each row's switch background must
 * start from its state. A click on a row's layout must flip that icon and report the position and
 * new state through the callback listener.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 报警方式开关: 初始图标取自状态, 点击一行翻转开关并回报新状态
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterEnableTest {
    /**
     * Reads which drawable resource the switch background was created from, so the asserts compare
     * resource ids instead of drawable objects.
     */
    private static int switchIcon(View row) {
        return shadowOf(row.findViewById(R.id.ib_switch_enable).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowStateAndTapToggles() {
        AdapterEnable adapter = new AdapterEnable(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(true, false)));
        final String[] reported = new String[1];
        // The listener keeps only its last call, as position:text. Turning row 1 on leaves
        // "1:true".
        adapter.setCallBackListener((position, arg, text) -> reported[0] = position + ":" + text);
        View row0 = adapter.getView(0, null, null);
        View row1 = adapter.getView(1, null, null);
        assertEquals(R.drawable.switch_on, switchIcon(row0));
        assertEquals(R.drawable.switch_off, switchIcon(row1));

        row1.findViewById(R.id.ly_alarm_enable).performClick();
        assertEquals(R.drawable.switch_on, switchIcon(row1));
        assertEquals("1:true", reported[0]);
        row0.findViewById(R.id.ly_alarm_enable).performClick();
        assertEquals(R.drawable.switch_off, switchIcon(row0));
        assertEquals("0:false", reported[0]);
    }
}
