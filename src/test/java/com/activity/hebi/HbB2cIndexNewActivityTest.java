/*
 * Opens the main screen, starts the push service and clicks the host row to build its home screen.
 * The home first shows disarmed, then waits for the device list. Arming must turn the label to
 * armed once the reply comes back. After the home is closed, the test waits for the main grid's
 * host row to show the armed state from the push. It drains the queued screens and opens a new
 * home, which must also show armed. Finally, settings menu row 2 must open the zone page with the
 * host's id and type.
 */
package com.activity.hebi;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingZoneActivity;
import com.midelin.PushService;
import com.midelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * 河北 WiFi 主机 (登录后在设备页点它): 首页显示主机的状态和它的开关, 布防得到回复后显示已布防,
 * 设备页随推送显示布防, 再打开首页仍是布防;
 * 设置键打开主机设置菜单, 菜单项带着设备号和类型打开对应设置页
 */
@RunWith(RobolectricTestRunner.class)
public class HbB2cIndexNewActivityTest {
    /**
     * The zone page intent must carry this id.
     */
    private static final String HB_ID = "0025-000025-00025";

    @Test
    public void homeShowsStateAndSwitchesArmsAndOpensZones() {
        ActivityController<? extends Activity> main = TestUtil.openMain("smart", "smart123");
        // The push service runs through arming so that the main grid can take the new state. It is
        // destroyed only after the second home has been built.
        ServiceController<PushService> push = TestUtil.startPush();
        Intent intent = TestUtil.clickDevice(main.get(), "Hebi host");
        assertEquals(HbB2cIndexNewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HbB2cIndexNewActivity> controller = Robolectric.buildActivity(HbB2cIndexNewActivity.class, intent).setup();
        HbB2cIndexNewActivity home = controller.get();
        TextView tvDefense = home.findViewById(R.id.tv_defense);
        assertEquals(home.getString(R.string.all_status_disarm), tvDefense.getText().toString());
        ListView lvDevice = home.findViewById(R.id.lv_device);
        // The list has 3 rows: the header row of the switch group and its two switches.
        assertTrue(TestUtil.waitFor(() -> TestUtil.count(lvDevice) == 3));   // 开关类的标题行和两个开关
        // The two switch rows are joined, so the check does not depend on which row holds which
        // text.
        String strRows = TestUtil.rowText(lvDevice, 1) + TestUtil.rowText(lvDevice, 2);
        assertTrue(strRows, strRows.contains("Living room|") && strRows.contains("|Lamp|Fan|") && strRows.contains("Porch|"));

        home.findViewById(R.id.ll_leaveDefense).performClick();
        assertTrue(TestUtil.waitFor(() -> home.getString(R.string.all_status_arm).equals(tvDefense.getText().toString())));
        // The first home is taken through pause, stop and destroy before the main screen is
        // checked.
        controller.pause().stop().destroy();

        // 返回设备页: 主机一行随服务器推送的状态显示布防; 再打开首页显示布防
        GridView gvDev = main.get().findViewById(R.id.gv_area_dev);
        assertTrue(TestUtil.waitFor(() -> {
            // The grid's adapter can still be null while it loads; the loop then returns false and
            // the wait tries again.
            for (int i = 0; gvDev.getAdapter() != null && i < gvDev.getAdapter().getCount(); i++) {
                String strRow = TestUtil.rowText(gvDev, i);
                // A matching row needs both the host name and the system-arm label between bars.
                if (strRow.contains("Hebi host|") && strRow.contains("|" + home.getString(R.string.all_system_arm) + "|")) {
                    return true;
                }
            }
            return false;
        }));
        while (shadowOf(main.get()).getNextStartedActivity() != null) {   // 登录后主界面启动过的界面
            TestUtil.idle();
        }
        HbB2cIndexNewActivity again = Robolectric.buildActivity(HbB2cIndexNewActivity.class, TestUtil.clickDevice(main.get(), "Hebi host")).setup().get();
        // The second home was built before this call, so it was set up while push was still
        // running.
        push.destroy();
        assertEquals(home.getString(R.string.all_status_arm), ((TextView) again.findViewById(R.id.tv_defense)).getText().toString());

        again.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(HbSettingActivity.class.getName(), settings.getComponent().getClassName());

        HbSettingActivity menu = Robolectric.buildActivity(HbSettingActivity.class, settings).setup().get();
        // Row 2 of the host settings menu is the one that must open the zone page.
        shadowOf((ListView) menu.findViewById(R.id.lv_list)).performItemClick(2);
        Intent zones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneActivity.class.getName(), zones.getComponent().getClassName());
        assertEquals(HB_ID, zones.getStringExtra("IT_DEV_ID"));
        // The type travels as a long extra; 0 would show that it was missing.
        assertEquals(0x25000000L, zones.getLongExtra("IT_DEV_TYPE", 0));
    }
}
