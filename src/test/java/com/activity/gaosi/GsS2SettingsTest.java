package com.activity.gaosi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 高斯 S2 首页的设置菜单: 网络参数页读到设备的 IP、掩码、网关、DNS, 没有设置权限时不保存; 4G 控制、系统选项、客户端 Wi-Fi、报警选项各自打开 */
@RunWith(RobolectricTestRunner.class)
public class GsS2SettingsTest {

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
    public void internetParametersLoadAndSettingPagesOpen() {
        // 登录后在设备页点高斯 S2, 首页第二行为设置
        GsS2Activity home = Robolectric.buildActivity(GsS2Activity.class, TestUtil.openDevice("smart", "smart123", "Gaosi S2")).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {   // 登录后主界面启动过的界面
            TestUtil.idle();
        }
        shadowOf((ListView) home.findViewById(R.id.lv_list)).performItemClick(1);
        Intent intent = TestUtil.waitForStarted(home);
        assertEquals(GsS2SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("IT_DEV_CH", 0));
        GsS2SettingsActivity menu = Robolectric.buildActivity(GsS2SettingsActivity.class, intent).setup().get();

        Activity net = openFromMenu(menu, R.id.rl_set_internet_parameter);
        ListView lv = net.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lv) == 5));
        assertTrue(TestUtil.rowText(lv, 0).startsWith("IP address|192.168.1.60|"));   // 设备的网络参数
        assertTrue(TestUtil.rowText(lv, 2).startsWith("Gateway|192.168.1.1|"));
        // 保存要有设备设置权限 (IsAllowDev 为 T); 没有时只提示
        net.findViewById(R.id.btn_right).performClick();
        assertEquals(net.getString(R.string.all_no_setting_permissions), ShadowToast.getTextOfLatestToast());

        assertTrue(openFromMenu(menu, R.id.rl_set_net_control) instanceof SettingNetControlActivity);
        assertTrue(openFromMenu(menu, R.id.rl_acquire_system_options) instanceof SettingSysOptionActivity);
        assertTrue(openFromMenu(menu, R.id.rl_set_wifi_parameter) instanceof SettingClientWiFiActivity);
        assertTrue(openFromMenu(menu, R.id.rl_acquire_alarm_options) instanceof SettingAlarmOptionActivity);
    }
}
