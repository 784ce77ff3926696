/*
 * Checks that choosing SMS delivery for one alarm event persists, once for the XML screens and
 * once for the JSON screens. pickEvent opens an event list for the panel, clicks a row and returns
 * the Intent that click starts. That Intent builds the single-event screen both before and after
 * saving. Row 1 is changed while row 0 must stay off, so the setting is shown to belong to one
 * event rather than the whole panel.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警事件上报方式: 事件列表 -> 一个事件, 打开短信上报并保存, 再打开时读回 (XML GetEvents/SetSendby, JSON 7119/7034) */
@RunWith(RobolectricTestRunner.class)
public class SettingAlarmInfoActivityTest {

    /**
     * Footer views are subtracted so only loaded event rows count, and at least three are required
     * before a row is clicked.
     */
    private static Intent pickEvent(Class<? extends android.app.Activity> list, int s32Row) throws InterruptedException {
        android.app.Activity act = Robolectric.buildActivity(list, new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 3));
        lv.performItemClick(null, s32Row, s32Row);
        return shadowOf(act).getNextStartedActivity();
    }

    private static SlipButton smsRow(ListView lv) {
        // Row 2 of the single-event list is used as the SMS option, and its switch is the
        // SlipButton sbtn_zone_bypass. getView with a null view builds a new row on each call.
        return lv.getAdapter().getView(2, null, lv).findViewById(R.id.sbtn_zone_bypass);
    }

    @Test
    public void sendEventBySms() throws InterruptedException {
        TestUtil.login();
        Intent intent = pickEvent(SettingAlarmInfoActivity.class, 1);
        // The picked row's CID extra pins which event is edited; the JSON test expects a different
        // CID for the same row position.
        assertEquals("1131", intent.getStringExtra("CID"));
        SettingSingleAlarmInfoActivity single = Robolectric.buildActivity(SettingSingleAlarmInfoActivity.class, intent).setup().get();
        ListView lv = single.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 3));
        // SMS must start off, so that isSelect on the reopened screen proves the save.
        assertFalse(smsRow(lv).isSelect());
        // A bare ACTION_UP at the origin is sent to the SlipButton, with no ACTION_DOWN before it.
        smsRow(lv).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        single.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> single.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        // A second screen is built from the same Intent, so it loads the same event again.
        ListView again = Robolectric.buildActivity(SettingSingleAlarmInfoActivity.class, intent).setup().get().findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> again.getAdapter().getCount() == 3));
        assertTrue(smsRow(again).isSelect());
        // Row 0 picks a different event, whose SMS switch must still be off.
        ListView other = Robolectric.buildActivity(SettingSingleAlarmInfoActivity.class, pickEvent(SettingAlarmInfoActivity.class, 0))
                .setup().get().findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> other.getAdapter().getCount() == 3));
        assertFalse(smsRow(other).isSelect());
    }

    private static View[] rows(ListView lv) {
        // Builds exactly three row views, each new because a null view is passed to getView.
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            views[i] = lv.getAdapter().getView(i, null, lv);
        }
        return views;
    }

    @Test
    public void sendEventBySmsJson() throws InterruptedException {
        TestUtil.login();
        Intent intent = pickEvent(SettingAlarmInfoJsonActivity.class, 1);
        assertEquals("1101", intent.getStringExtra("CID"));
        SettingSingleAlarmInfoJsonActivity single = Robolectric.buildActivity(SettingSingleAlarmInfoJsonActivity.class, intent).setup().get();
        ListView lv = single.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 3));
        // On the JSON screen, the row's ly_alarm_enable layout is clicked instead of a SlipButton.
        rows(lv)[2].findViewById(R.id.ly_alarm_enable).performClick();
        single.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> single.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        ListView again = Robolectric.buildActivity(SettingSingleAlarmInfoJsonActivity.class, intent).setup().get().findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> again.getAdapter().getCount() == 3));
        // The switch state is read from the drawable resource the ImageButton background was
        // created from: switch_on for row 2 and switch_off for row 0.
        assertEquals(R.drawable.switch_on, shadowOf(rows(again)[2].findViewById(R.id.ib_switch_enable).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.switch_off, shadowOf(rows(again)[0].findViewById(R.id.ib_switch_enable).getBackground()).getCreatedFromResId());
    }
}
