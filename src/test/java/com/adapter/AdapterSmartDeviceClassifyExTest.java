/*
 * Feeds AdapterSmartDeviceClassifyEx one device whose Sn list holds two switch nodes, the first on
 * and the second off. The row must show those two slip buttons in matching states and hide the
 * third. Toggling the second must call back with the switch-change command, status 1 and node 1.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.midelin.R;
import com.tech.struct.StructDeviceClassify;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能开关行: Sn 节点数决定显示几个开关及其状态, 拨动回报 开(1)/关(2) 与节点号
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterSmartDeviceClassifyExTest {
    /**
     * Builds one Sn node. Its OnOffStatus uses the typed string form shown, and the part after the
     * bar is the on flag this test varies: 1 for the first node, 0 for the second.
     */
    private static HashMap<String, Object> sn(int on) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("OnOffStatus", "S32,0,1|" + on);
        return map;
    }

    @Test
    public void switchNodesShowStateAndReportChange() {
        HashMap<String, Object> dev = new HashMap<>();
        dev.put("DevType", "S32,0,255|0");
        dev.put("Name", "STR,32|Switch");
        List<HashMap<String, Object>> nodes = new ArrayList<>();
        nodes.add(sn(1));
        nodes.add(sn(0));
        dev.put("Sn", nodes);
        StructDeviceClassify item = new StructDeviceClassify();
        item.setType(1);
        item.setDevMap(dev);
        List<StructDeviceClassify> list = new ArrayList<>();
        list.add(item);
        // Holds cmd, position, status and node from the last callback, in that order.
        final int[] reported = new int[4];
        AdapterSmartDeviceClassifyEx adapter = new AdapterSmartDeviceClassifyEx(RuntimeEnvironment.getApplication(), list,
                (cmd, position, status, node) -> {
                    reported[0] = cmd; reported[1] = position; reported[2] = status; reported[3] = node;
                });

        View row = adapter.getView(0, null, null);
        SlipButton first = row.findViewById(R.id.sbtn_smart_swith_1);
        SlipButton second = row.findViewById(R.id.sbtn_smart_swith_2);
        assertTrue(first.isSelect());
        assertFalse(second.isSelect());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.sbtn_smart_swith_3).getVisibility());

        // A single ACTION_UP flips the slip button. The second node was off, so it must report
        // status 1 (on) and node 1, counting nodes from 0.
        second.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(AdapterSmartDeviceClassifyEx.CMD_ONCHANGE_SWITCH, reported[0]);
        assertEquals(1, reported[2]);
        assertEquals(1, reported[3]);
    }
}
