/*
 * Opens zone bypass from the panel home screen's bypass button, waits for eight zone rows, and
 * switches the third zone. It then repeats the path and checks that zone three is still bypassed
 * and zone two is not. openFromHome builds a new home screen and bypass screen each time, so the
 * second pass reads the state anew.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 防区旁路: 首页旁路键列出防区(Host/GetByWay), 拨动第 3 个防区发 Host/SetByWay, 再打开时它仍被旁路 */
@RunWith(RobolectricTestRunner.class)
public class SettingBypassActivityTest {

    private static ListView openFromHome() throws InterruptedException {
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "1");
        hmData.put("DevAlias", "Panel");
        MaB2cIndexNewActivity home = Robolectric.buildActivity(MaB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.btn_bypass).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The bypass button must start SettingBypassActivity; the test builds it from that exact
        // Intent.
        assertEquals(SettingBypassActivity.class.getName(), intent.getComponent().getClassName());
        SettingBypassActivity act = Robolectric.buildActivity(SettingBypassActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        // Footer views are excluded, so exactly eight zone rows must be present.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 8));
        return lv;
    }

    private static SlipButton rowSwitch(ListView lv, int s32Row) {
        // getView with a null view builds a new row on each call, so the switch state comes from
        // the adapter's current data and not from an earlier view.
        return lv.getAdapter().getView(s32Row, null, lv).findViewById(R.id.sbtn_zone_bypass);
    }

    @Test
    public void bypassZoneThree() throws InterruptedException {
        TestUtil.login();
        ListView lv = openFromHome();
        rowSwitch(lv, 2).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The row is rebuilt on each check until it shows selected, so the adapter data must have
        // changed after the reply.
        assertTrue(TestUtil.waitFor(() -> rowSwitch(lv, 2).isSelect()));

        ListView lvAgain = openFromHome();
        // No wait is needed here because openFromHome already waited for the eight rows.
        assertTrue(rowSwitch(lvAgain, 2).isSelect());
        assertTrue(!rowSwitch(lvAgain, 1).isSelect());
    }
}
