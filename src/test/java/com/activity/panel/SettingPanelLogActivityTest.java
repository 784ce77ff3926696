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
import com.util.AlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 面板事件日志: 在首页布防后打开日志, Host/GetLog 列出面板记下的布防事件(最新的在前) */
@RunWith(RobolectricTestRunner.class)
public class SettingPanelLogActivityTest {

    @Test
    public void armingShowsUpInPanelLog() throws InterruptedException {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "1");
        hmData.put("DevAlias", "Panel");
        MaB2cIndexNewActivity home = Robolectric.buildActivity(MaB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        home.findViewById(R.id.ll_leaveDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> home.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));

        home.findViewById(R.id.btn_alarm_log).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingPanelLogActivity.class.getName(), intent.getComponent().getClassName());
        SettingPanelLogActivity log = Robolectric.buildActivity(SettingPanelLogActivity.class, intent).setup().get();
        ListView lvLog = log.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lvLog.getAdapter().getCount() > lvLog.getFooterViewsCount()));
        View row = lvLog.getAdapter().getView(0, null, lvLog);
        assertEquals(AlarmUtil.getAlarmString("3401"), ((TextView) row.findViewById(R.id.tv_log_event)).getText().toString());
    }
}
