/*
 * Reaches the S2 settings menu from the home screen, then opens each setting page with
 * openFromMenu, which builds whatever activity the row started and checks it got the device id.
 * rows waits until a page lists the expected number of rows. switchOff taps the first row's
 * SlipButton with raw touch events and waits for the success toast. firstSwitch builds row 0's
 * view afresh to read its state. Each change is checked by opening a new page instance, so the
 * test reads what a freshly loaded page shows.
 */
package com.activity.gaosi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.activity.panel.SettingEditParaActivity;
import com.midelin.R;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 高斯 S2 首页的设置菜单: 网络参数页读到设备的 IP、掩码、网关、DNS, 没有设置权限时不保存; 客户端 Wi-Fi 打开;
 * 报警选项、4G 控制、系统选项显示设备的值, 改一项保存后再打开读回
 */
@RunWith(RobolectricTestRunner.class)
public class GsS2SettingsTest {

    /**
     * Class.forName on the intent's component lets one helper build whichever page the row starts.
     * A missing class is rethrown as AssertionError, so the test fails without having to declare
     * the checked exception.
     */
    private static Activity openFromMenu(GsS2SettingsActivity menu, int s32RowId) {
        menu.findViewById(s32RowId).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GsS2ActivityTest.GS_ID, intent.getStringExtra("IT_DEV_ID"));
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingPagesShowTheDevicesValuesAndReadBackAChange() {
        // 登录后在设备页点高斯 S2, 首页第二行为设置
        GsS2Activity home = Robolectric.buildActivity(GsS2Activity.class, TestUtil.openDevice("smart", "smart123", "Gaosi S2")).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {   // 登录后主界面启动过的界面
            TestUtil.idle();
        }
        shadowOf((ListView) home.findViewById(R.id.lv_list)).performItemClick(1);
        Intent intent = TestUtil.waitForStarted(home);
        assertEquals(GsS2SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The menu is opened for channel 1; the default of 0 would show that the extra was
        // missing.
        assertEquals(1, intent.getIntExtra("IT_DEV_CH", 0));
        GsS2SettingsActivity menu = Robolectric.buildActivity(GsS2SettingsActivity.class, intent).setup().get();

        Activity net = openFromMenu(menu, R.id.rl_set_internet_parameter);
        ListView lv = net.findViewById(R.id.lv_setting_system);
        // The network page lists 5 rows once the device's values have arrived.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 5));
        assertTrue(TestUtil.rowText(lv, 0).startsWith("IP address|192.168.1.60|"));   // 设备的网络参数
        assertTrue(TestUtil.rowText(lv, 2).startsWith("Gateway|192.168.1.1|"));
        // 保存要有设备设置权限 (IsAllowDev 为 T); 没有时只提示
        net.findViewById(R.id.btn_right).performClick();
        // For the login used here, saving only produces the no-permission toast.
        assertEquals(net.getString(R.string.all_no_setting_permissions), ShadowToast.getTextOfLatestToast());

        // The Wi-Fi row only has to start the client Wi-Fi page.
        assertTrue(openFromMenu(menu, R.id.rl_set_wifi_parameter) instanceof SettingClientWiFiActivity);

        // 报警选项与 4G 网络控制: 显示设备的值, 关掉第一项即发送, 再打开读回关
        ListView lvAlarm = rows(menu, R.id.rl_acquire_alarm_options, 3);
        assertTrue(TestUtil.rowText(lvAlarm, 1).startsWith("Alarm delay (s)|10|"));
        // switchOff first asserts the switch is on, so the device must report the first alarm
        // option as enabled.
        switchOff(menu, lvAlarm);
        // rows opens a new page instance, so the off state comes from the device and not from the
        // old view.
        assertFalse(firstSwitch(rows(menu, R.id.rl_acquire_alarm_options, 3)).isSelect());
        // 报警延时: 点该行打开数值编辑页, 改成 15 保存即发送, 再打开读回
        lvAlarm = rows(menu, R.id.rl_acquire_alarm_options, 3);
        Activity alarm = (Activity) lvAlarm.getContext();
        TestUtil.rowText(lvAlarm, 1);   // 行显示出来时适配器定下行的类型 (数值行可编辑)
        shadowOf(lvAlarm).performItemClick(1);
        Intent edit = shadowOf(alarm).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        SettingEditParaActivity para = Robolectric.buildActivity(SettingEditParaActivity.class, edit).setup().get();
        ((EditText) para.findViewById(R.id.edt_content)).setText("15");
        // Saving in the editor sets its result intent. That intent is then passed to the alarm
        // page as RESULT_OK, as the system would do when the editor closes.
        para.findViewById(R.id.btn_right).performClick();
        // Clearing here means only the toast for the alarm page's send can satisfy the wait.
        ShadowToast.reset();
        shadowOf(alarm).receiveResult(edit, Activity.RESULT_OK, shadowOf(para).getResultIntent());
        assertTrue(TestUtil.waitFor(() -> menu.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestUtil.rowText(rows(menu, R.id.rl_acquire_alarm_options, 3), 1).startsWith("Alarm delay (s)|15|"));
        // The 4G control page has 4 rows, and its first switch goes through the same turn-off and
        // read-back.
        switchOff(menu, rows(menu, R.id.rl_set_net_control, 4));
        assertFalse(firstSwitch(rows(menu, R.id.rl_set_net_control, 4)).isSelect());

        // 系统选项: 报警声为设备的第 2 种, 选第 3 种并保存, 再打开读回
        ListView lvSys = rows(menu, R.id.rl_acquire_system_options, 4);
        assertTrue(TestUtil.rowText(lvSys, 0).startsWith("Gs Get Sys Option 1|Get Alarm Sound 2|"));
        shadowOf(lvSys).performItemClick(0);
        // clickOnItem is zero-based, so index 2 picks the third sound, which the read-back expects
        // as "Sound 3".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowToast.reset();
        // Only the ListView is kept, so the save button is found through its root view.
        lvSys.getRootView().findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(() -> menu.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestUtil.rowText(rows(menu, R.id.rl_acquire_system_options, 4), 0).contains("|Get Alarm Sound 3|"));
    }

    /** 从菜单打开设置页, 等它列出设备的 s32Rows 项 */
    private static ListView rows(GsS2SettingsActivity menu, int s32RowId, int s32Rows) {
        // A page that never lists exactly s32Rows rows fails the assert once waitFor gives up.
        ListView lv = openFromMenu(menu, s32RowId).findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == s32Rows));
        return lv;
    }

    /** 第一行的开关是开的: 点它关掉, 等设备的回复 */
    private static void switchOff(GsS2SettingsActivity menu, ListView lv) {
        SlipButton sbtn = firstSwitch(lv);
        assertTrue(sbtn.isSelect());
        ShadowToast.reset();
        // The switch is worked with raw touch events: a down and an up at the same point, 50 ms
        // apart.
        long now = SystemClock.uptimeMillis();
        sbtn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sbtn.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestUtil.waitFor(() -> menu.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    private static SlipButton firstSwitch(ListView lv) {
        // Calling getView with a null convertView builds a new row, so the switch reflects the
        // adapter's current data.
        return lv.getAdapter().getView(0, null, lv).findViewById(R.id.sbtn_zone_bypass);
    }
}
