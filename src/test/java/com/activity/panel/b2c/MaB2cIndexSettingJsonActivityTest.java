package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.activity.panel.SettingZoneAreaJsonActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GSM-6D 设置菜单: 防区一行打开 JSON 防区列表(1907), 列出面板的防区 */
@RunWith(RobolectricTestRunner.class)
public class MaB2cIndexSettingJsonActivityTest {

    @Test
    public void zonesRowListsPanelZones() throws InterruptedException {
        TestUtil.login();
        MaApplication.setCtrlDevId(TestUtil.PANEL_ID);
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x6D000000L);
        MaB2cIndexSettingJsonActivity menu = Robolectric.buildActivity(MaB2cIndexSettingJsonActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 2, 2);
        Intent zones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneAreaJsonActivity.class.getName(), zones.getComponent().getClassName());
        SettingZoneAreaJsonActivity act = Robolectric.buildActivity(SettingZoneAreaJsonActivity.class, zones).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 8));
    }
}
