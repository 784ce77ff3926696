/*
 * Checks the settings menu for the B8 recorder type: with function info "000" saved, it lists
 * exactly two rows. Row 0 must open MaDeviceInfoJsonActivity, whose list fills with two entries
 * from the device. Row 1 must open MaNewSettingBasicJsonActivity, which shows the Wi-Fi and
 * battery rows, hides the 4G row, and picks Wi-Fi and battery drawables from the reply.
 */
package com.brasazo.activity;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaDeviceInfoJsonActivity;
import com.midelin.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B8 录像机的设置菜单: 版本信息列出设备回复的各项, 基本信息显示 Wi-Fi 和电池格数 */
@RunWith(RobolectricTestRunner.class)
public class DvrInfoTest {
    /**
     * Passed as IT_DEV_ID so both detail screens ask this device.
     */
    private static final String CAMERA_ID = "0002-000002-00002";

    @Test
    public void versionAndBasicInfoComeFromTheDevice() {
        TestUtil.loginOnScreen();
        // Saved before the menu is built so the menu reads it at setup; the value is used as it
        // stands.
        SharedPreferencesUtil.saveFuncInfo("000");
        // The type value is used as it stands.
        Intent start = new Intent().putExtra("IT_DEV_ID", CAMERA_ID).putExtra("IT_DEV_TYPE", 0xB8000000L);
        MaNewSettingDvrJsonActivity menu = Robolectric.buildActivity(MaNewSettingDvrJsonActivity.class, start).setup().get();
        ListView lv = menu.findViewById(R.id.lv_setting);
        // Read right after setup with no polling, so the two rows must be there at once.
        assertEquals(2, lv.getAdapter().getCount());

        shadowOf(lv).performItemClick(0);
        Intent version = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaDeviceInfoJsonActivity.class.getName(), version.getComponent().getClassName());
        MaDeviceInfoJsonActivity info = Robolectric.buildActivity(MaDeviceInfoJsonActivity.class, version).setup().get();
        ListView rows = info.findViewById(R.id.lv_setting_system);
        // The two rows come from the device's reply, hence the poll.
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter().getCount() == 2));

        shadowOf(lv).performItemClick(1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MaNewSettingBasicJsonActivity.class.getName(), intent.getComponent().getClassName());
        MaNewSettingBasicJsonActivity basic = Robolectric.buildActivity(MaNewSettingBasicJsonActivity.class, intent).setup().get();
        // The Wi-Fi row becomes visible once the reply has been applied, so the checks below run
        // on filled data.
        assertTrue(TestUtil.waitFor(() -> basic.findViewById(R.id.ly_wifi).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, basic.findViewById(R.id.ly_battery).getVisibility());
        assertEquals(View.GONE, basic.findViewById(R.id.ly_4g).getVisibility());
        // Both icons are checked by the drawable resource they were created from.
        assertEquals(R.drawable.wifi_04, shadowOf(((ImageView) basic.findViewById(R.id.iv_wifi)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.new_battery_3, shadowOf(((ImageView) basic.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());
    }
}
