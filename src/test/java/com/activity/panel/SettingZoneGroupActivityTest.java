/*
 * Edits a linked-zone group. openFirstGroup goes from menu row 1 to the group list, waits for at
 * least two groups, clicks the first one, and returns the intent for the group screen. The test
 * builds that screen, supplies a new value for its second row, saves, and expects RESULT_OK. It
 * then calls openFirstGroup again to read Zone2 from the reloaded group data.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** 关联防区组: 防区菜单 -> 组列表(Host/GetOverlapZone) -> 一组; 改第二个防区后保存(Host/SetOverlapZone), 再打开时读回 */
@RunWith(RobolectricTestRunner.class)
public class SettingZoneGroupActivityTest {

    /**
     * Each call builds a new menu and a new group list, so the second call reads the groups again
     * instead of reusing earlier data.
     */
    private static Intent openFirstGroup() throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", 0x01000000L);
        SettingZoneActivity menu = Robolectric.buildActivity(SettingZoneActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 1, 1);
        Intent groups = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneGroupActivity.class.getName(), groups.getComponent().getClassName());
        SettingZoneGroupActivity list = Robolectric.buildActivity(SettingZoneGroupActivity.class, groups).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        // Footer rows are subtracted, and two real groups are enough to show that the list has
        // loaded.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() >= 2));
        lv.performItemClick(null, 0, 0);
        Intent group = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingSingleZoneGroupActivity.class.getName(), group.getComponent().getClassName());
        return group;
    }

    @Test
    public void editGroupAndReadItBack() throws InterruptedException {
        TestUtil.login();
        SettingSingleZoneGroupActivity act = Robolectric.buildActivity(SettingSingleZoneGroupActivity.class, openFirstGroup()).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        // The count is checked right after setup with no wait, so both rows must be there at once.
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is not run. Its result is given directly, and the 5 after the bar is the
        // value Zone2 must hold after the reload.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("IT_PARA", "S32,1,64|5"));
        act.findViewById(R.id.btn_right).performClick();
        // The screen closes itself once the save is answered, and isFinishing is what the wait
        // polls.
        assertTrue(TestUtil.waitFor(act::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        HashMap<String, String> hmGroup = (HashMap<String, String>) openFirstGroup().getSerializableExtra("IT_HMDATA");
        // getS32Value turns the stored "type|value" string for Zone2 back into a number.
        assertEquals(5, XmlDevice.getS32Value(hmGroup.get("Zone2")));
    }
}
