/*
 * Reboots the panel from its system settings and waits for the wait dialog to close. It then opens
 * the system log through the device log menu once per device type and gathers all row text. The
 * recorder test reaches the log menu through MaSettingMenusTest helpers and checks that choosing
 * yesterday empties the list. pickYesterday, shared with DeviceAlarmLogTest, drives the date
 * dialog, forces a layout pass and waits for zero data rows. openSystemLog waits for at least two
 * data rows.
 */
package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.MaApplication;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * 主机系统设置里重启设备后, 设备日志 -> 系统日志 (XML 与 JSON 两种设备) 当天有 "请求重启" 和 "运行";
 * 录像机 (登录 smart) 的系统日志选昨天后列表为空
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSystemLogTest {

    @Test
    public void rebootIsInTodaysSystemLog() {
        TestUtil.login();
        SettingSysHostActivity sys = Robolectric.buildActivity(SettingSysHostActivity.class,
                new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID)).setup().get();
        // Row 5 is reboot; it asks for confirmation in an AlertDialog that is accepted on the next
        // line.
        shadowOf((ListView) sys.findViewById(R.id.lv_setting_system)).performItemClick(5);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        // Taken right after idle, so it is the dialog shown once the reboot was confirmed.
        Dialog wait = ShadowDialog.getLatestDialog();   // 等待框随重启的应答关掉
        assertTrue(TestUtil.waitFor(() -> !wait.isShowing()));

        // The type is set before the menu is built, so row 2 is expected to start the XML system
        // log.
        MaApplication.setCtrlDevType(0x01000000L);   // XML 设备: Client/GetLog Type 2
        String xml = allRows(openSystemLog(MaLogSystemActivity.class));
        assertTrue(xml, xml.contains(sys.getString(R.string.sys_event_request_reboot)));
        assertTrue(xml, xml.contains(sys.getString(R.string.sys_event_dvr_running)));
        MaApplication.setCtrlDevType(0x6C000000L);   // GSM 6C: JSON_CMD_GET_LOG_SYSTEM
        String json = allRows(openSystemLog(MaLogSystemJsonActivity.class));
        assertTrue(json, json.contains(sys.getString(R.string.sys_event_request_reboot)));
    }

    @Test
    public void recorderSystemLogOfAnotherDayIsEmpty() {
        SettingLogActivity menu = Robolectric.buildActivity(SettingLogActivity.class,
                MaSettingMenusTest.clickRow(MaSettingMenusTest.openRecorderSettings(), R.string.setting_dev_log)).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaLogSystemActivity.class.getName(), intent.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(MaLogSystemActivity.class, intent).setup().get();
        ListView lv = log.findViewById(R.id.lv_list);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));   // 录像机今天开始运行
        pickYesterday(log, lv);
    }

    /** 右上角日期 -> 选昨天 -> 确定; 回复到达前列表照常画出, 之后昨天没有记录 */
    static void pickYesterday(Activity log, ListView lv) {
        // Calendar.add rolls the month and year, so on 1 March it gives the last day of February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        log.findViewById(R.id.iv_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_ok).performClick();
        // A ListView only builds rows during layout, so a fixed 480 by 800 measure and layout
        // makes it draw in the test window with the old data.
        lv.requestLayout();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Zero data rows means only headers and footers are left after the new day loads.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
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
        // The extra +1 asks for at least two data rows, since both a reboot request and a running
        // event are expected.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount() + 1));
        return lv;
    }

    private static String allRows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Walks every adapter position, headers and footers included, and joins the row text with
        // newlines for the contains checks and failure messages.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(TestUtil.rowText(lv, i)).append('\n');
        }
        return sb.toString();
    }
}
