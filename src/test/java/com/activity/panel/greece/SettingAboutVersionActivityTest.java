/*
 * Follows settings menu, then settings page, then device info to the version page. Each hop builds
 * the next activity from the intent the previous one started. The version page must fill a two-row
 * list, and the first row's content must show the software version read from the panel.
 */
package com.activity.panel.greece;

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

/** 固件版本: 设置菜单 -> 版本 -> 设备信息, Host/GetVersion 读出软件与硬件版本 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutVersionActivityTest {

    @Test
    public void showFirmwareVersions() throws InterruptedException {
        TestUtil.login();
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        MaB2cIndexSettingActivity menu = Robolectric.buildActivity(MaB2cIndexSettingActivity.class, intent).setup().get();
        ListView lvMenu = menu.findViewById(R.id.lv_setting_system);
        // The last menu row leads to the settings page, the same row MaSettingActivityTest uses.
        lvMenu.performItemClick(null, lvMenu.getAdapter().getCount() - 1, 0);
        MaSettingActivity settings = Robolectric.buildActivity(MaSettingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.layout_device_info).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingAboutVersionActivity.class.getName(), next.getComponent().getClassName());

        ListView lv = Robolectric.buildActivity(SettingAboutVersionActivity.class, next).setup().get().findViewById(R.id.lv_setting_system);
        // The reply arrives asynchronously, so the test polls until the list holds exactly two
        // rows.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2));
        // Row 0 is inflated fresh from the adapter with no recycled view, and its content field
        // carries the software version.
        TextView tvSoft = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content);
        assertEquals("V2.1.0", tvSoft.getText().toString());
    }
}
