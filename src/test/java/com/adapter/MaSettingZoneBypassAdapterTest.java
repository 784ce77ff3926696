/*
 * Builds MaSettingZoneBypassAdapter from three status values and checks the widgets each one
 * produces. A disabled zone hides the bypass switch and shows the status text. A bypassed zone has
 * the switch on and neither alarm nor fault icon. An alarmed, faulty zone shows both icons with
 * the switch off.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 防区旁路行: 状态位决定报警/故障图标与旁路开关, 拨动开关回报 T/F
 */
@RunWith(RobolectricTestRunner.class)
public class MaSettingZoneBypassAdapterTest {
    @Test
    public void statusBitsDriveIconsAndSwitch() {
        // 0x00 未启用; 0x05 启用+旁路; 0x0B 启用+报警+故障
        MaSettingZoneBypassAdapter adapter = new MaSettingZoneBypassAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(0x00, 0x05, 0x0B)), new ArrayList<>(), false);
        final String[] reported = new String[1];
        // The callback joins position and value, so turning row 1's switch off reports "1F".
        adapter.setCallBackListener((type, position, value) -> reported[0] = position + value);

        View off = adapter.getView(0, null, null);
        assertEquals(View.GONE, off.findViewById(R.id.sbtn_zone_bypass).getVisibility());
        assertEquals(View.VISIBLE, off.findViewById(R.id.tv_status).getVisibility());

        View bypassed = adapter.getView(1, null, null);
        SlipButton slip = bypassed.findViewById(R.id.sbtn_zone_bypass);
        assertTrue(slip.isSelect());
        assertEquals(View.INVISIBLE, bypassed.findViewById(R.id.iv_alarm).getVisibility());
        assertEquals(View.INVISIBLE, bypassed.findViewById(R.id.iv_fault).getVisibility());

        View alarm = adapter.getView(2, null, null);
        assertFalse(((SlipButton) alarm.findViewById(R.id.sbtn_zone_bypass)).isSelect());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.iv_alarm).getVisibility());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.iv_fault).getVisibility());

        // slip is row 1's switch, which started selected, so one ACTION_UP turns bypass off and
        // reports F.
        slip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1F", reported[0]);
    }
}
