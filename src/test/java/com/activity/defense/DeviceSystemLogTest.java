package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 主机系统设置里重启设备后, 设备日志 -> 系统日志 (XML 与 JSON 两种设备) 当天有 "请求重启" 和 "运行" */
@RunWith(RobolectricTestRunner.class)
public class DeviceSystemLogTest {

    @Test
    public void rebootIsInTodaysSystemLog() {
        TestUtil.login();
        SettingSysHostActivity sys = Robolectric.buildActivity(SettingSysHostActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        shadowOf((ListView) sys.findViewById(R.id.lv_setting_system)).performItemClick(5);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();

        MaApplication.setCtrlDevType(0x01000000L);   // XML 设备: Client/GetLog Type 2
        String xml = allRows(openSystemLog(MaLogSystemActivity.class));
        assertTrue(xml, xml.contains(sys.getString(R.string.sys_event_request_reboot)));
        assertTrue(xml, xml.contains(sys.getString(R.string.sys_event_dvr_running)));
        MaApplication.setCtrlDevType(0x6C000000L);   // GSM 6C: JSON_CMD_GET_LOG_SYSTEM
        String json = allRows(openSystemLog(MaLogSystemJsonActivity.class));
        assertTrue(json, json.contains(sys.getString(R.string.sys_event_request_reboot)));
    }

    /** 从日志菜单打开系统日志, 等当天的记录列出 */
    private static ListView openSystemLog(Class<? extends Activity> expected) {
        SettingLogActivity menu = Robolectric.buildActivity(SettingLogActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(expected, intent).setup().get();
        ListView lv = log.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount() + 1));
        return lv;
    }

    private static String allRows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(TestUtil.rowText(lv, i)).append('\n');
        }
        return sb.toString();
    }
}
