/*
 * Reaches the system parameter screen through the home settings key, the settings menu and the
 * parameter grid. It then edits the first value, saves it, and follows the whole path again to
 * confirm the saved value. openSystem builds the home screen from a hand-made device map and
 * follows each started Intent with next, so both passes create new activities. The edit screen
 * itself is never run; its result is handed in with receiveResult.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.greece.SettingMainGridViewActivity;
import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** 主机设置: 首页设置键 -> 设置菜单 -> 参数网格 -> 系统参数; 改一个值保存(Host/SetSys), 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class PanelSettingsTest {

    private static <T extends Activity> T next(Activity from, Class<T> clazz) {
        // Reads the Intent that from started most recently, checks that it targets clazz, and
        // builds that activity through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static SettingSystemActivity openSystem() {
        // These fields go to the home screen as the IT_HMDATA extra; every value is put in as a
        // string, including the numeric type.
        HashMap<String, Object> hmData = new HashMap<>();
        hmData.put("DevId", TestUtil.PANEL_ID);
        hmData.put("DevType", String.valueOf(0x01000000L));
        hmData.put("AlarmState", "1");
        hmData.put("DevAlias", "Panel");
        MaB2cIndexNewActivity home = Robolectric.buildActivity(MaB2cIndexNewActivity.class,
                new Intent().putExtra("IT_HMDATA", hmData)).setup().get();
        home.findViewById(R.id.iv_setting).performClick();
        MaB2cIndexSettingActivity menu = next(home, MaB2cIndexSettingActivity.class);
        ListView lvMenu = menu.findViewById(R.id.lv_setting_system);
        lvMenu.performItemClick(null, 0, 0);
        SettingMainGridViewActivity grid = next(menu, SettingMainGridViewActivity.class);
        GridView gvSetting = grid.findViewById(R.id.gv_setting);
        // The grid must hold exactly 12 items, and item 2 is taken to be system parameters, so a
        // change in grid order breaks this path.
        assertEquals(12, gvSetting.getAdapter().getCount());
        gvSetting.performItemClick(null, 2, 2);
        return next(grid, SettingSystemActivity.class);
    }

    @Test
    public void editSystemParameterAndReadItBack() throws InterruptedException {
        TestUtil.login();
        SettingSystemActivity sys = openSystem();
        ListView lv = sys.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() > 0));

        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(sys).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // Instead of running SettingEditParaActivity, the test returns its result directly: an
        // IT_PARA string built by XmlDevice.setStrValue("30"), as if 30 had been entered.
        shadowOf(sys).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", XmlDevice.setStrValue("30")));
        sys.findViewById(R.id.btn_right).performClick();
        // Success is judged only by the latest toast matching the success text.
        assertTrue(TestUtil.waitFor(() -> sys.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));

        SettingSystemActivity again = openSystem();
        ListView lvAgain = again.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lvAgain.getAdapter().getCount() > 0));
        // The row is built straight from the adapter with getView, so its text can be read without
        // laying out the list.
        android.view.View row = lvAgain.getAdapter().getView(0, null, lvAgain);
        assertEquals("30", ((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

}
