/*
 * Stand-in for an electric-fence controller and its pulse hosts (CAN bus), used by SimCloud: seeds the
 * fence controller's JSON parameters (modes, levels, status, zones, timer, event log) and answers the
 * commands the generic get/set store cannot: the host search (Num: CAN ids), a host's address change,
 * the per-area status list (L: [{A, M}], changed one area at a time) and the paged event log.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

final class SimFence {
    private SimFence() {
    }

    /** 控制键盘的初始参数 (按 _SET_ 名存放, _GET_ 读出) */
    static void seed(SimCloud.Device dev) throws Exception {
        dev.m_mapJson.put("JSON_FENCE_SEARCH", new JSONObject().put("Num", new JSONArray().put(1).put(2)));
        dev.m_mapJson.put("JSON_FENCE_SET_MODE", new JSONObject().put("ModeA", 0).put("ModeB", 1));
        dev.m_mapJson.put("JSON_FENCE_SET_PARA", new JSONObject().put("HighVoltageA", 7).put("LowVoltageA", 2)
                .put("HighVoltageB", 7).put("LowVoltageB", 2).put("Sensitivity", 3).put("AlarmTimes", 1));
        dev.m_mapJson.put("JSON_FENCE_SET_STATUS", new JSONObject().put("StatusA", 0).put("StatusB", 1)
                .put("VoltageA", 85).put("VoltageB", 12).put("Alarm", false));
        dev.m_mapJson.put("JSON_FENCE_SET_ZONE", new JSONObject().put("Zone", new JSONArray().put(true).put(true).put(false).put(true)));
        dev.m_mapJson.put("JSON_FENCE_SET_TIMER", new JSONObject().put("Enable", false).put("ArmTime", "22:00").put("DisarmTime", "06:30"));
        JSONArray areas = new JSONArray();
        for (int i = 0; i < 4; i++) {
            areas.put(new JSONObject().put("A", i).put("M", 2));
        }
        dev.m_mapJson.put("JSON_FENCE_AREA_STATUS", new JSONObject().put("L", areas));
        JSONArray log = new JSONArray();
        String[] cids = {"1131", "3401", "1301"};   // 周界报警, 布防, 交流电掉电 (app 的事件表 AlarmUtil 里的码)
        for (int i = 0; i < 25; i++) {
            log.put(new JSONObject().put("T", String.format("2026-12-%02d 08:%02d:00", 1 + i / 10, i))
                    .put("C", cids[i % cids.length]).put("Z", 1 + i % 4).put("S", 1 + i % 2).put("A", i % 4));
        }
        dev.m_mapJson.put("JSON_FENCE_LOG", new JSONObject().put("L", log));
    }

    /** 处理查找、分区状态和日志; 其余命令返回 false, 交给通用存取 */
    static boolean handle(SimCloud.Device dev, String def, JSONObject req, JSONObject res) throws Exception {
        if ("JSON_FENCE_SEARCH".equals(def)) {
            res.put("Num", dev.m_mapJson.get(def).get("Num"));
        } else if (def.startsWith("JSON_FENCE_GET_AR")) {       // 各分区状态
            res.put("L", dev.m_mapJson.get("JSON_FENCE_AREA_STATUS").get("L"));
        } else if ("JSON_FENCE_SET_AREA_STATUS".equals(def)) {  // 改一个分区
            JSONArray areas = dev.m_mapJson.get("JSON_FENCE_AREA_STATUS").getJSONArray("L");
            JSONObject area = areas.optJSONObject(req.optInt("Area", -1));
            if (area == null) {
                res.put("Ack", 1);
                return true;
            }
            area.put("M", req.optInt("Mode"));
        } else if ("JSON_FENCE_MODILY_ADDRESS".equals(def)) {   // 主机改地址: CanId -> NewId
            JSONArray num = dev.m_mapJson.get("JSON_FENCE_SEARCH").getJSONArray("Num");
            int newId = req.optInt("NewId");
            for (int i = 0; i < num.length(); i++) {
                if (num.getInt(i) == newId) {
                    res.put("Ack", 1);
                    return true;
                }
            }
            for (int i = 0; i < num.length(); i++) {
                if (num.getInt(i) == req.optInt("CanId")) {
                    num.put(i, newId);
                }
            }
            res.put("NewId", newId);
        } else if ("JSON_FENCE_GET_LOG".equals(def)) {          // 分页: Offset 起最多 10 条
            JSONArray log = dev.m_mapJson.get("JSON_FENCE_LOG").getJSONArray("L");
            int offset = Math.max(0, req.optInt("Offset"));
            JSONArray page = new JSONArray();
            for (int i = offset; i < log.length() && i < offset + 10; i++) {
                page.put(log.get(i));
            }
            res.put("Total", log.length()).put("Offset", offset).put("L", page);
        } else {
            return false;
        }
        res.put("Ack", 0);
        return true;
    }
}
