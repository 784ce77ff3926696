/*
 * Arms the panel from its home screen so today's log has an event. It then opens the alarm log
 * twice from the device log menu, switching the app's control device type between the two opens.
 * With type 0x6C000000 the menu row must start the JSON log, and with 0x01000000 the XML log;
 * openAlarmLog asserts which one starts. The XML case then reuses
 * DeviceSystemLogTest.pickYesterday to check that another day is empty.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 设备日志菜单 -> 报警日志 (JSON 与 XML 两种主机): 当天主机布防后, 日志里有这条事件; 选昨天后列表为空 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmLogTest {

    @Test
    public void todaysHostEventIsInTheAlarmLog() throws InterruptedException {
        TestUtil.login();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        MaAndroidHostHomeActivity home = Robolectric.buildActivity(MaAndroidHostHomeActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        // Cleared so any toast that appears afterwards is the reply to this arm command.
        ShadowToast.reset();
        home.findViewById(R.id.ll_arm).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null));

        // The type is set before the menu is built, and the asserted class shows it picks the log
        // screen when the row is clicked.
        MaApplication.setCtrlDevType(0x6C000000L);   // GSM 6C: JSON 日志
        assertTrue(TestUtil.rowText(openAlarmLog(MaLogAlarmJsonActivity.class), 0).contains("Panel"));
        MaApplication.setCtrlDevType(0x01000000L);   // 其它主机: XML 日志 (Client/GetLog)
        ListView lv = openAlarmLog(MaLogAlarmActivity.class);
        assertTrue(TestUtil.rowText(lv, 0).contains("Armed"));
        // The ListView's context is the log activity built in openAlarmLog, which pickYesterday
        // needs for its date button.
        DeviceSystemLogTest.pickYesterday((Activity) lv.getContext(), lv);   // 昨天没有事件
    }

    /** 从日志菜单打开报警日志, 等当天的记录列出 */
    private static ListView openAlarmLog(Class<? extends Activity> expected) throws InterruptedException {
        SettingLogActivity menu = Robolectric.buildActivity(SettingLogActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        // Row 0 of the log menu is the alarm log.
        shadowOf((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(expected, intent).setup().get();
        ListView lv = log.findViewById(R.id.lv_list);
        // Header and footer views count as adapter items, so this waits for at least one real
        // entry.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        return lv;
    }
}
