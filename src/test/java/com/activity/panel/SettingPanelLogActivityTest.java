/*
 * Logs in through TestUtil.openDevice, arms the panel from the home screen, then opens the panel
 * log and checks its first row. Arming must show on screen before the log button is pressed, so
 * the log fetched afterwards already holds the new event.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 面板事件日志 (登录 max -> WiFi GSM panel): 在首页布防后打开日志, Host/GetLog 列出面板记下的布防事件 (最新的在前, 事件名 "Armed") */
@RunWith(RobolectricTestRunner.class)
public class SettingPanelLogActivityTest {

    @Test
    public void armingShowsUpInPanelLog() throws InterruptedException {
        Intent intent = TestUtil.openDevice("max", "max123", "WiFi GSM panel");
        // openDevice hands back the Intent to start, so the test checks its target and builds that
        // activity itself.
        assertEquals(MaB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        MaB2cIndexNewActivity home = Robolectric.buildActivity(MaB2cIndexNewActivity.class, intent).setup().get();
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        home.findViewById(R.id.ll_leaveDefense).performClick();
        // Passes once the defense label shows the armed text; only then is the arm command known
        // to have taken effect.
        assertTrue(TestUtil.waitFor(() -> home.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));

        home.findViewById(R.id.btn_alarm_log).performClick();
        // The log screen is started as an activity, captured from the home screen's started
        // intents and built by hand.
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingPanelLogActivity.class.getName(), intent.getComponent().getClassName());
        SettingPanelLogActivity log = Robolectric.buildActivity(SettingPanelLogActivity.class, intent).setup().get();
        ListView lvLog = log.findViewById(R.id.lv_list);
        // The adapter count includes footer views, so a count above the footer count means at
        // least one log row has arrived.
        assertTrue(TestUtil.waitFor(() -> lvLog.getAdapter().getCount() > lvLog.getFooterViewsCount()));
        // Building row 0 through the adapter gives the row view without depending on what the
        // ListView has laid out.
        View row = lvLog.getAdapter().getView(0, null, lvLog);
        assertEquals("Armed", ((TextView) row.findViewById(R.id.tv_log_event)).getText().toString());
    }
}
