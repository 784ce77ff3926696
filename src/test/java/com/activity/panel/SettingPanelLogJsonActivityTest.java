/*
 * Opens the event log of a panel from its home screen's More dialog and checks the second entry of
 * the loaded list. The control device id is set on MaApplication and the home screen gets its
 * device through an IT_HMDATA map, both before the activity is built.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.midelin.R;
import com.util.AlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** GSM-6D 首页 -> 更多 -> 报警日志: JSON 1920 分页读出主机事件日志 */
@RunWith(RobolectricTestRunner.class)
public class SettingPanelLogJsonActivityTest {

    @Test
    public void browseJsonEventLog() throws InterruptedException {
        TestUtil.login();
        // Stored on MaApplication before any screen is built, so it is in place when the home and
        // log screens run.
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        // DevType is stored as a decimal string of the type number, not as a long.
        hmData.put("DevType", String.valueOf(0x6D000000L));
        hmData.put("DevAlias", "6D");
        MaGsm6DPanelActivity home = Robolectric.buildActivity(MaGsm6DPanelActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.btn_more).performClick();
        // The More button opens a dialog rather than an activity; the log button is read from the
        // latest dialog.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.btn_alarm_log).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingPanelLogJsonActivity.class.getName(), intent.getComponent().getClassName());

        SettingPanelLogJsonActivity act = Robolectric.buildActivity(SettingPanelLogJsonActivity.class, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        // Footer views are subtracted, so exactly two log entries must be present, not merely at
        // least two.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 2));
        TextView tvEvent = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_log_event);
        // The expected text comes from the app's own AlarmUtil mapping of the event code, so the
        // check follows that mapping instead of a fixed string.
        assertEquals(AlarmUtil.getAlarmString("1131"), tvEvent.getText().toString());
    }
}
