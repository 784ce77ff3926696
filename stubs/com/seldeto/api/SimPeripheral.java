/*
 * Stand-in for a JSON host's (e.g. a JSON recorder's) radio peripherals, used by SimCloud, which lists them
 * (JSON_DEV_LIST) from the store WL_DEV: L of {I id, N name, A area, T type, E enabled, C channel, W bus}.
 * 1204 JSON_REQ_DEV_EDIT changes N, A, E, C of peripheral I (also of a multi-way switch listed before them);
 * an unknown I answers Ack 4. 1202 JSON_CMD_REQ_DEV_ADD adds I with N, A, T, E, W (an id already added
 * answers Ack 5) and answers with I. 1205 JSON_DEV_SEARCH_S starts the radio search: each peripheral in
 * range not yet added is pushed back after the reply as a 1207 (I, T, W).
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SimPeripheral {
    /** 主机无线范围内的外设 (I, T 类型, W 总线) */
    private static final String[][] IN_RANGE = {{"P2001", "2", "0"}};
    /** 回复之后主机推送的消息, 由发请求的线程 (NetCore) 取走 */
    private static final ThreadLocal<List<String>> PUSHES = ThreadLocal.withInitial(ArrayList::new);

    private SimPeripheral() {
    }

    /** 取走本线程上一个请求之后要推送的消息 */
    static List<String> takePushes() {
        List<String> list = new ArrayList<>(PUSHES.get());
        PUSHES.get().clear();
        return list;
    }

    /** 外设的编辑、添加与搜索; 不是这些命令时返回 false */
    static boolean handle(SimCloud.Device dev, String def, JSONObject req, JSONObject res) throws Exception {
        if (!"JSON_REQ_DEV_EDIT".equals(def) && !"JSON_CMD_REQ_DEV_ADD".equals(def) && !"JSON_DEV_SEARCH_S".equals(def)) {
            return false;
        }
        if (!dev.m_mapJson.containsKey("WL_DEV")) {
            dev.m_mapJson.put("WL_DEV", new JSONObject().put("L", new JSONArray()));
        }
        JSONArray list = dev.m_mapJson.get("WL_DEV").getJSONArray("L");
        JSONObject found = find(list, req.optString("I"));
        if ("JSON_REQ_DEV_EDIT".equals(def)) {
            JSONObject switches = dev.m_mapJson.get("JSON_HOST_LIST_SWITCH_STATUS");
            found = found != null || switches == null ? found : find(switches.getJSONArray("L"), req.optString("I"));
            if (found != null) {
                found.put("N", req.optString("N")).put("A", req.optInt("A")).put("E", req.optBoolean("E")).put("C", req.optInt("C"));
            }
            res.put("Ack", found == null ? SimCloud.ACK_NO_DEV : 0);
        } else if ("JSON_CMD_REQ_DEV_ADD".equals(def)) {
            if (found == null) {
                list.put(new JSONObject().put("I", req.optString("I")).put("N", req.optString("N")).put("A", req.optInt("A"))
                        .put("T", req.optInt("T")).put("E", req.optBoolean("E")).put("C", 0).put("W", req.optInt("W")));
            }
            res.put("I", req.optString("I")).put("Ack", found == null ? 0 : Integer.parseInt(SimCloud.ERR_EXIST));
        } else {   // 搜索
            for (String[] peri : IN_RANGE) {
                if (find(list, peri[0]) == null) {
                    PUSHES.get().add(new JSONObject().put("Cmd", 1207).put("Id", dev.m_strId).put("I", peri[0])
                            .put("T", Integer.parseInt(peri[1])).put("W", Integer.parseInt(peri[2])).toString());
                }
            }
            res.put("Ack", 0);
        }
        return true;
    }

    private static JSONObject find(JSONArray list, String strId) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("I").equals(strId)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
