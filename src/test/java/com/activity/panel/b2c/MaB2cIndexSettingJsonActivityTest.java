/*
 * Follows a JSON panel's settings menu down to two edit screens. The test opens the panel through
 * the max account, starts from the panel's settings icon, and takes the first name in ZoneTypeNew
 * as the expected alarm type. openFirst builds the menu, opens one row's list, waits for its exact
 * row count, and clicks the first entry until the started intent carries a non-empty
 * IT_RESULT_DATA_KEY list. The zone editor and the wireless-sensor editor built from those intents
 * must both show that type in row 1.
 */
package com.activity.panel.b2c;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.activity.panel.SettingWirelessDeviceJsonActivity;
import com.activity.panel.SettingWirelessEditParaJsonActivity;
import com.activity.panel.SettingZoneAreaJsonActivity;
import com.activity.panel.SettingZoneEditParaJsonActivity;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 账号 max 的 GSM-6D 设置菜单: 防区一行打开 JSON 防区列表(1907), 列出面板的防区; 点一个防区打开它的编辑界面,
 * 报警类型取自面板的防区类型 (1927); 无线探测器一行的探测器编辑界面同样显示它的报警类型
 */
@RunWith(RobolectricTestRunner.class)
public class MaB2cIndexSettingJsonActivityTest {

    /** 菜单第 s32Row 行打开的列表: 等到 s32Count 行, 点第一行 (等面板的防区类型读到后才带上) 返回打开的编辑界面 */
    private static Intent openFirst(Intent menuIntent, int s32Row, Class<? extends Activity> list, int s32Count) {
        MaB2cIndexSettingJsonActivity menu = Robolectric.buildActivity(MaB2cIndexSettingJsonActivity.class, menuIntent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, s32Row, s32Row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(list, intent).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // The count must match exactly: 8 zones for the zone row and 2 devices for the sensor row.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == s32Count));
        Intent[] edit = new Intent[1];
        // The row is clicked again on each poll because early clicks may carry an empty
        // IT_RESULT_DATA_KEY list. The loop stops at the first click whose list has items.
        assertTrue(TestUtil.waitFor(() -> {
            lv.performItemClick(null, 0, 0);
            edit[0] = shadowOf(act).getNextStartedActivity();
            return !((List<?>) edit[0].getSerializableExtra("IT_RESULT_DATA_KEY")).isEmpty();
        }));
        return edit[0];
    }

    @Test
    public void zoneAndSensorEditorsShowTheAlarmType() {
        // 登录 max -> 设备页 -> GSM-6D 主机 -> 它的首页 -> 设置
        Intent home = TestUtil.openDevice("max", "max123", "GSM 6D panel");
        MaGsm6DPanelActivity panel = Robolectric.buildActivity(MaGsm6DPanelActivity.class, home).setup().get();
        panel.findViewById(R.id.iv_setting).performClick();
        Intent menu = TestUtil.nextStarted(panel);
        // Both editors are expected to show the first zone-type name from this array.
        String strType = panel.getResources().getStringArray(R.array.ZoneTypeNew)[0];

        // Menu row 2 opens the zone list. The intent that comes back is for the zone editor, which
        // is checked next.
        Intent zone = openFirst(menu, 2, SettingZoneAreaJsonActivity.class, 8);
        assertEquals(SettingZoneEditParaJsonActivity.class.getName(), zone.getComponent().getClassName());
        ListView lvZone = Robolectric.buildActivity(SettingZoneEditParaJsonActivity.class, zone).setup().get().findViewById(R.id.lv_setting_system);
        // Row 1 holds the alarm type. Its text is also the assertion message, so a failure shows
        // what the row held.
        assertTrue(TestUtil.rowText(lvZone, 1), TestUtil.rowText(lvZone, 1).contains(strType));

        // Menu row 4 opens the wireless-device list, and its first entry goes to the sensor
        // editor.
        Intent sensor = openFirst(menu, 4, SettingWirelessDeviceJsonActivity.class, 2);
        assertEquals(SettingWirelessEditParaJsonActivity.class.getName(), sensor.getComponent().getClassName());
        ListView lvSensor = Robolectric.buildActivity(SettingWirelessEditParaJsonActivity.class, sensor).setup().get().findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.rowText(lvSensor, 1), TestUtil.rowText(lvSensor, 1).contains(strType));
    }
}
