package com.activity.hebi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.activity.panel.SettingZoneActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** WiFi 主机首页的设置键打开主机设置菜单, 菜单项带着设备号和类型打开对应设置页 */
@RunWith(RobolectricTestRunner.class)
public class HbB2cIndexNewActivityTest {

    @Test
    public void settingsMenuOpensZones() {
        TestUtil.loginOnScreen();
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", "0001-000001-00001");
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "1");
        hmData.put("DevAlias", "Panel");
        HbB2cIndexNewActivity home = Robolectric.buildActivity(HbB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(HbSettingActivity.class.getName(), settings.getComponent().getClassName());

        HbSettingActivity menu = Robolectric.buildActivity(HbSettingActivity.class, settings).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.lv_list)).performItemClick(2);
        Intent zones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneActivity.class.getName(), zones.getComponent().getClassName());
        assertEquals("0001-000001-00001", zones.getStringExtra("IT_DEV_ID"));
        assertEquals(0x01000000L, zones.getLongExtra("IT_DEV_TYPE", 0));
    }
}
