/*
 * Stand-in for a large (Max, device type 0x26) alarm panel on the cloud server (part of SimCloud):
 * seed account "max" / "max123" with one area and one Max panel, whose PGM outputs, partitions,
 * keypads, alarm phones and zones start as copies of the demo panel's lists (answered by SimCloud's
 * generic list rules); beside it a WiFi-GSM 66 panel with a camera linked to it (Pat/SetRelateIpc, its SOS
 * pushes the alarm with that camera; Pat/GetRelateIpcList lists it) whose zones, switches, alarm options and
 * languages start as the demo panel's, with its own phones (SimPanelPhone), and a GSM-6D panel whose JSON
 * parameters start as the demo panel's. A partition arm/stay/disarm (SetArea) sets the panel's state from
 * its partitions: armed if one is armed, else stay if one is in stay, else disarmed; besides that state
 * the panel pushes the partition's event (arm/disarm/stay alarm with area Pos + 1, SimAlarmPush), so the
 * home re-reads its partitions also when the panel's state stays the same.
 */
package com.seldeto.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class SimMaxPanel {
    static final String DEV_ID = "0026-000026-00026";

    private SimMaxPanel() {
    }

    /** 种子: 账号 max 与一台大型主机; demo 为已建好的演示账号, demoPanel 为它的主机 */
    static void seed(Map<String, SimCloud.Account> accounts, Map<String, SimCloud.Device> devices,
                     SimCloud.Account demo, SimCloud.Device demoPanel) throws Exception {
        SimCloud.Account max = new SimCloud.Account("max123");
        accounts.put("max", max);
        max.m_listArea.add(new HashMap<>(demo.m_listArea.get(0)));   // 根区域 Home
        max.m_mapParam.put("Jurisdiction", new HashMap<>(demo.m_mapParam.get("Jurisdiction")));   // 全部权限
        SimCloud.Device panel = add(max, devices, DEV_ID, "Max panel", 0x26000000L);
        for (String key : new String[]{"Pgm", "Area", "Keyboard", "PhoneEx", "Zone", "ZoneType", "VoiceType", "Events"}) {
            copyList(demoPanel, panel, key);
        }
        SimCloud.Device wifi66 = add(max, devices, "0066-000066-00066", "WiFi GSM panel", 0x66000000L);
        for (String key : new String[]{"Zone", "ZoneType", "VoiceType", "SwitchInfo", "Events", "SysLanguage"}) {   // 66 主机的防区、开关、报警选项、语言同演示主机
            copyList(demoPanel, wifi66, key);
        }
        SimPanelPhone.seed(wifi66);
        SimCloud.Device ipc = add(max, devices, "0002-000066-00066", "Panel camera", 0x02000000L);
        ipc.m_strP2pId = "P2P0000000066";
        ipc.m_strP2pPsw = "admin";
        max.m_mapParam.put("RelateIpc", SimAlarmPush.relate(wifi66.m_strId, ipc.m_strId, 0));   // 66 主机联动摄像机通道 1
        SimCloud.Device gsm6d = add(max, devices, "006D-00006D-0006D", "GSM 6D panel", 0x6D000000L);
        for (Map.Entry<String, JSONObject> entry : demoPanel.m_mapJson.entrySet()) {   // JSON 参数 (报警电话等) 同演示主机
            gsm6d.m_mapJson.put(entry.getKey(), new JSONObject(entry.getValue().toString()));
        }
    }

    /** 分区 (Status 0 布防, 1 撤防, 2 留守) 得出的主机状态: 有布防为 3 布防, 否则有留守为 2 留守, 否则 1 撤防 */
    static int state(List<Map<String, String>> areas) {
        int s32State = 1;
        for (Map<String, String> area : areas) {
            int s32Status = SimCloud.xmlInt(area.get("Status"));
            s32State = Math.max(s32State, s32Status == 0 ? 3 : s32Status == 2 ? 2 : 1);
        }
        return s32State;
    }

    /** from 的列表 key 复制一份给 to */
    private static void copyList(SimCloud.Device from, SimCloud.Device to, String key) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : from.m_mapList.get(key)) {
            rows.add(new LinkedHashMap<>(row));
        }
        to.m_mapList.put(key, rows);
    }

    private static SimCloud.Device add(SimCloud.Account acc, Map<String, SimCloud.Device> devices, String id, String alias, long type) {
        SimCloud.Device dev = new SimCloud.Device(id);
        dev.m_strAlias = alias;
        dev.m_s64Type = type;
        dev.m_s32ParentId = 1;
        dev.m_s32NodeId = acc.m_s32NextNodeId++;
        devices.put(id, dev);
        SimLog.onStart(id);
        acc.m_listDevId.add(id);
        return dev;
    }
}
