/*
 * Checks wireless-switch scanning. open goes from row 1 of the B2C settings menu to the switch
 * scan screen and builds it. The test first expects an empty list. It then presses the add icon to
 * scan and expects one switch, shown by its MAC. Finally it opens the screen again and expects the
 * switch still to be listed.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 扫描无线开关: 设置菜单 -> 开关列表(Host/SwList, 空), 按添加扫描(Host/SwScan), 找到的开关带 MAC 列出, 再打开时仍在 */
@RunWith(RobolectricTestRunner.class)
public class SettingWirelessSwitchScanActivityTest {

    /**
     * Each call builds a new menu and a new scan screen. The second call therefore loads the list
     * again instead of reusing the first screen.
     */
    private static SettingWirelessSwitchScanActivity open() {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        MaB2cIndexSettingActivity menu = Robolectric.buildActivity(MaB2cIndexSettingActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingWirelessSwitchScanActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingWirelessSwitchScanActivity.class, next).setup().get();
    }

    @Test
    public void scanForWirelessSwitch() throws InterruptedException {
        TestUtil.login();
        SettingWirelessSwitchScanActivity act = open();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // An empty list gives no row count to poll for, so a fixed one-second sleep and a looper
        // idle come before checking for zero rows.
        Thread.sleep(1000);   // 先等空列表的回复, 之后添加键才可用
        TestUtil.idle();
        assertEquals(0, lv.getAdapter().getCount());
        act.findViewById(R.id.iv_more).performClick();
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1));
        TextView tvMac = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content);
        // Row 0's content text must be the MAC of the switch the scan found.
        assertEquals("00:11:22:33:44:01", tvMac.getText().toString());

        // The fresh screen must again show exactly one switch, so the scanned switch was kept and
        // not just shown.
        ListView again = open().findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> again.getAdapter().getCount() == 1));
    }
}
