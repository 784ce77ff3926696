/*
 * Edits zones through the zone menu. openZones opens the zone list for a given device type and
 * waits for eight zone rows, not counting footers. renameZoneOne opens zone 0 and runs the real
 * text editor with a longer name. It saves, then reads the zone's Name from the intent that a new
 * list passes on. editZoneAreaOnMaxPanel uses another device type: it opens zone 1, changes the
 * area check boxes, saves, and reads the area string back from a new list.
 */
package com.activity.panel;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.midelin.R;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** 防区: 防区菜单 -> 防区列表(Host/GetZone) -> 一个防区; 改名保存(Host/SetZone), 再打开列表时是新名字 */
@RunWith(RobolectricTestRunner.class)
public class SettingZoneAreaActivityTest {

    /**
     * The no-argument form uses the same device type value as the scan and group tests.
     */
    private static SettingZoneAreaActivity openZones() throws InterruptedException {
        return openZones(0x01000000L);
    }

    private static SettingZoneAreaActivity openZones(long s64DevType) throws InterruptedException {
        Intent intent = new Intent().putExtra("IT_DEV_ID", TestUtil.PANEL_ID).putExtra("IT_DEV_TYPE", s64DevType);
        SettingZoneActivity menu = Robolectric.buildActivity(SettingZoneActivity.class, intent).setup().get();
        ((ListView) menu.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
        Intent zones = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingZoneAreaActivity.class.getName(), zones.getComponent().getClassName());
        SettingZoneAreaActivity act = Robolectric.buildActivity(SettingZoneAreaActivity.class, zones).setup().get();
        ListView lv = act.findViewById(R.id.lv_list);
        // Footer views are included in the adapter count, so they are subtracted. The list counts
        // as loaded when exactly eight zones are shown.
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 8));
        return act;
    }

    @Test
    public void renameZoneOne() throws InterruptedException {
        TestUtil.login();
        SettingZoneAreaActivity zones = openZones();
        ((ListView) zones.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Intent one = shadowOf(zones).getNextStartedActivity();
        assertEquals(SettingSingleZoneAreaActivity.class.getName(), one.getComponent().getClassName());
        SettingSingleZoneAreaActivity act = Robolectric.buildActivity(SettingSingleZoneAreaActivity.class, one).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(SettingEditParaActivity.class.getName(), edit.getComponent().getClassName());
        // The declared part is everything before the first '|'. For a value like "STR,6|Zone 1" it
        // would be "STR,6". With no '|', indexOf gives -1 and substring throws, which fails the
        // test.
        String strDeclared = edit.getStringExtra("IT_PARA").substring(0, edit.getStringExtra("IT_PARA").indexOf('|'));
        // Unlike the other hops, the real editor is built here, so its own length handling runs on
        // the typed text.
        SettingEditParaActivity editor = Robolectric.buildActivity(SettingEditParaActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText("Front hall");   // 比原名 "Zone 1" 长
        editor.findViewById(R.id.btn_right).performClick();
        // The editor finishing shows that it accepted the longer text and closed on its own.
        assertTrue(editor.isFinishing());   // 没有超出长度的提示
        // The editor's own result intent is passed back, so the zone screen receives exactly what
        // the editor produced.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(act::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        SettingZoneAreaActivity again = openZones();
        ((ListView) again.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        // The zone data travels as a map of raw strings. Name keeps its declared prefix, and
        // XmlDevice.getStrValue returns only the text after it.
        HashMap<String, String> hmZone = (HashMap<String, String>) shadowOf(again).getNextStartedActivity().getSerializableExtra("IT_HMDATA");
        assertEquals("Front hall", XmlDevice.getStrValue(hmZone.get("Name")));
        assertTrue(hmZone.get("Name").startsWith(strDeclared + "|"));   // 保存后仍声明原来的长度
    }

    /** 大型主机: 分区行打开分区编辑器(显示原分区), 勾选后保存防区, 再打开时分区已改 */
    @Test
    @Config(qualifiers = "h1200dp")   // 所有行都在屏幕上 (适配器显示一行时按值的格式定它的编辑方式)
    public void editZoneAreaOnMaxPanel() throws InterruptedException {
        TestUtil.login();
        // This device type gives the single-zone screen five rows, one of them an area row.
        SettingZoneAreaActivity zones = openZones(0x26000000L);
        ((ListView) zones.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        SettingSingleZoneAreaActivity act = Robolectric.buildActivity(SettingSingleZoneAreaActivity.class,
                shadowOf(zones).getNextStartedActivity()).setup().get();
        ListView lv = act.findViewById(R.id.lv_setting_system);
        assertTrue(TestUtil.waitFor(() -> lv.getAdapter().getCount() == 5));   // 名称, 类型, 声音, 分区, 绑定摄像机
        // Row 3 is the area row. Its editor, SettingEditParaMaxAreaActivity, is built straight
        // from the started intent.
        lv.performItemClick(null, 3, 3);
        Intent edit = shadowOf(act).getNextStartedActivity();
        SettingEditParaMaxAreaActivity area = Robolectric.buildActivity(SettingEditParaMaxAreaActivity.class, edit).setup().get();
        // The area editor opens with the zone's current areas checked, and area 4 must already be
        // on.
        assertTrue(((CheckBox) area.findViewById(R.id.cb_area4)).isChecked());
        ((CheckBox) area.findViewById(R.id.cb_area1)).setChecked(true);
        area.findViewById(R.id.btn_right).performClick();
        // The area editor's own result goes back to the zone screen, and then the zone is saved.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(TestUtil.waitFor(act::isFinishing));

        SettingZoneAreaActivity again = openZones(0x26000000L);
        ((ListView) again.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        // Area 1 added to the existing area 4 gives "BIT,4|1001": the first and fourth positions
        // after the bar are set.
        assertEquals("BIT,4|1001", shadowOf(again).getNextStartedActivity().getStringExtra("AREA"));
    }
}
