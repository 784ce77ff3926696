/*
 * Stand-in for the cloud's alarm push, used by SimCloud: an alarm raised on a device (a host's
 * emergency alarm) goes to each account holding the device as the JSON alarm message the push SDK
 * delivers: aid (alarm id), s (event code), id (device), a (area: 1 for the whole device, a partition's
 * arm/stay/disarm carries that partition's number, Pos + 1), vid and c (the camera and channel
 * the account linked to the device with Pat/SetRelateIpc; empty and -1 without one), sound. The same link
 * answers Pat/GetRelateIpcList (the cameras linked to a device).
 */
package com.seldeto.api;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimAlarmPush {
    /** Pat/SetRelateIpc 存在账号参数里的组名 (SimCloud 通用参数: 去掉 Set/Get) */
    private static final String RELATE = "RelateIpc";

    private SimAlarmPush() {
    }

    /** 账号把设备 devId 联动到摄像机 ipcId 的通道 ch (与 Pat/SetRelateIpc 存的一样) */
    static Map<String, String> relate(String devId, String ipcId, int ch) {
        Map<String, String> group = new HashMap<>();
        group.put("DevId", "STR," + devId.length() + "|" + devId);
        group.put("IpcId", "STR," + ipcId.length() + "|" + ipcId);
        group.put("Channel", "S32,0,0|" + ch);
        return group;
    }

    /** 账号 acc 与设备 devId 联动的摄像机 (Pat/GetRelateIpcList 的行: IpcId, Channel), 没有联动时为空 */
    static List<Map<String, String>> relateList(SimCloud.Account acc, String devId) {
        Map<String, String> link = acc.m_mapParam.get(RELATE);
        List<Map<String, String>> rows = new ArrayList<>();
        if (link != null && devId.equals(SimCloud.value(link.get("DevId"))) && !SimCloud.value(link.get("IpcId")).isEmpty()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("IpcId", link.get("IpcId"));
            row.put("Channel", link.get("Channel"));
            rows.add(row);
        }
        return rows;
    }

    /** 报警记录 alarm (SimCloud 的一行) 推给账号 acc 的报警消息; s32Area 为分区号 (1 起, 整机为 1) */
    static byte[] message(Map<String, String> alarm, SimCloud.Device dev, SimCloud.Account acc, int s32Area) throws Exception {
        Map<String, String> link = acc.m_mapParam.get(RELATE);
        boolean bLinked = link != null && dev.m_strId.equals(SimCloud.value(link.get("DevId")))
                && !SimCloud.value(link.get("IpcId")).isEmpty();
        JSONObject push = new JSONObject();
        push.put("aid", SimCloud.value(alarm.get("AlarmId")));
        push.put("s", SimCloud.value(alarm.get("AlarmCodeId")));
        push.put("id", dev.m_strId);
        push.put("a", s32Area);
        push.put("vid", bLinked ? SimCloud.value(link.get("IpcId")) : "");
        push.put("c", bLinked ? Integer.parseInt(SimCloud.value(link.get("Channel")).trim()) : -1);
        push.put("sound", "");
        return push.toString().getBytes(StandardCharsets.UTF_8);
    }
}
