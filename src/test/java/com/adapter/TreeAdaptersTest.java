/*
 * Tests three tree adapters over the same tree: a Home area plus two devices under it, an armed
 * online camera and an offline panel. For the st and area adapters, clicking row 0 must expand
 * from one row to three, and a second click must collapse back to one. The device rows are checked
 * for icon, state background and state text. The share adapter must show the parsed alias, falling
 * back to the node name when the alias is empty.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midelin.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 区域设备树: 点击区域行展开/收起其设备, 设备行图标与状态取自设备类型和在线/布防状态
 */
@RunWith(RobolectricTestRunner.class)
public class TreeAdaptersTest {
    private final Context m_context = RuntimeEnvironment.getApplication();

    /**
     * Builds the device map stored on a tree node. tree() uses state "1" with alarm "3" for the
     * camera and state "0" with alarm "1" for the panel.
     */
    private static HashMap<String, Object> dev(long type, String state, String alarm) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("DevType", String.valueOf(type));
        map.put("DevState", state);
        map.put("AlarmState", alarm);
        map.put("SourceType", "0");
        map.put("DevAlias", "dev");
        map.put("DevId", "0001");
        return map;
    }

    /** 区域 1 下: 在线布防的摄像机, 离线的主机 */
    private static List<TreeBean> tree() {
        List<TreeBean> list = new ArrayList<>();
        // Home has no device map, and each device is given parent id 1, so both sit under Home.
        list.add(new TreeBean(1, 0, "Home", null));
        list.add(new TreeBean(2, 1, "Camera", dev(0x02000000L, "1", "3")));
        list.add(new TreeBean(3, 1, "Panel", dev(0x01000000L, "0", "1")));
        return list;
    }

    private static int res(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void stTreeExpandsAndShowsDeviceIcons() throws Exception {
        ListView lv = new ListView(m_context);
        // Before any click only the root row is visible, which is why the count is 1.
        TreeListViewStAdapter<TreeBean> adapter = new TreeListViewStAdapter<>(lv, m_context, tree(), 0);
        lv.setAdapter(adapter);
        assertEquals(1, adapter.getCount());

        // A click on position 0 toggles Home. When expanded, the count must be Home plus its two
        // devices.
        lv.performItemClick(null, 0, 0);
        assertEquals(3, adapter.getCount());
        View camera = adapter.getView(1, null, lv);
        assertEquals(R.drawable.st_camera, res(((ImageView) camera.findViewById(R.id.iv_icon)).getDrawable()));
        assertEquals(m_context.getString(R.string.all_status_tip) + m_context.getString(R.string.all_system_arm),
                ((TextView) camera.findViewById(R.id.tv_dev_state)).getText().toString());

        lv.performItemClick(null, 0, 0);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void areaTreeExpandsAndShowsStateBackground() throws Exception {
        ListView lv = new ListView(m_context);
        TreeListViewAdapter<TreeBean> adapter = new TreeListViewAdapter<>(lv, m_context, tree(), 0);
        lv.setAdapter(adapter);
        assertEquals(1, adapter.getCount());

        lv.performItemClick(null, 0, 0);
        assertEquals(3, adapter.getCount());
        ImageView armed = adapter.getView(1, null, lv).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.ic_ipc, res(armed.getDrawable()));
        // The armed camera must get the arm background, and the offline panel below must get the
        // offline background and offline text.
        assertEquals(R.drawable.bg_dev_arm_arm, res(armed.getBackground()));
        View offline = adapter.getView(2, null, lv);
        assertEquals(R.drawable.bg_dev_arm_off_line, res(((ImageView) offline.findViewById(R.id.iv_icon)).getBackground()));
        assertEquals(m_context.getString(R.string.all_dev_offline), ((TextView) offline.findViewById(R.id.tv_dev_state)).getText().toString());

        lv.performItemClick(null, 0, 0);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void shareTreeShowsAliasOrNodeName() throws Exception {
        List<TreeBean> list = tree();
        // Aliases use the STR,32| form. The share adapter must show the part after the bar, and an
        // empty part must fall back to the node name, Panel.
        list.get(1).getMapData().put("DevAlias", "STR,32|Gate");
        list.get(2).getMapData().put("DevAlias", "STR,32|");
        ListView lv = new ListView(m_context);
        ShareTreeListViewAdapter<TreeBean> adapter = new ShareTreeListViewAdapter<>(lv, m_context, list, 0);
        lv.setAdapter(adapter);
        lv.performItemClick(null, 0, 0);
        assertEquals(3, adapter.getCount());
        assertEquals("Gate", ((TextView) adapter.getView(1, null, lv).findViewById(R.id.tv_dev_alias)).getText().toString());
        assertEquals("Panel", ((TextView) adapter.getView(2, null, lv).findViewById(R.id.tv_dev_alias)).getText().toString());
    }
}
