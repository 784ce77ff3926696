/*
 * Stand-in for a large (Max, device type 0x26) alarm panel on the cloud server (part of SimCloud):
 * seed account "max" / "max123" with one area and one Max panel, whose PGM outputs, partitions,
 * keypads, alarm phones and zones start as copies of the demo panel's lists (answered by SimCloud's
 * generic list rules).
 */
package com.seldeto.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimMaxPanel {
    static final String DEV_ID = "0026-000026-00026";

    private SimMaxPanel() {
    }

    /** 种子: 账号 max 与一台大型主机; demo 为已建好的演示账号, demoPanel 为它的主机 */
    static void seed(Map<String, SimCloud.Account> accounts, Map<String, SimCloud.Device> devices,
                     SimCloud.Account demo, SimCloud.Device demoPanel) {
        SimCloud.Account max = new SimCloud.Account("max123");
        accounts.put("max", max);
        max.m_listArea.add(new HashMap<>(demo.m_listArea.get(0)));   // 根区域 Home
        max.m_mapParam.put("Jurisdiction", new HashMap<>(demo.m_mapParam.get("Jurisdiction")));   // 全部权限
        SimCloud.Device panel = new SimCloud.Device(DEV_ID);
        panel.m_strAlias = "Max panel";
        panel.m_s64Type = 0x26000000L;
        panel.m_s32ParentId = 1;
        panel.m_s32NodeId = max.m_s32NextNodeId++;
        for (String key : new String[]{"Pgm", "Area", "Keyboard", "PhoneEx", "Zone", "ZoneType", "VoiceType", "Events"}) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : demoPanel.m_mapList.get(key)) {
                rows.add(new LinkedHashMap<>(row));
            }
            panel.m_mapList.put(key, rows);
        }
        devices.put(DEV_ID, panel);
        SimLog.onStart(DEV_ID);
        max.m_listDevId.add(DEV_ID);
    }
}
