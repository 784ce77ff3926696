/*
 * Stand-in for a JSON host's (e.g. a JSON recorder's) radio peripherals, used by SimCloud, which lists them
 * (JSON_DEV_LIST) from the store WL_DEV: L of {I id, N name, A area, T type, E enabled, C channel, W bus}.
 * 1204 JSON_REQ_DEV_EDIT changes N, A, E, C of peripheral I (also of a multi-way switch listed before them);
 * an unknown I answers Ack 4. 1202 JSON_CMD_REQ_DEV_ADD adds I with N, A, T, E, W (an id already added
 * answers Ack 5) and answers with I. 1203 JSON_DEV_DEL removes peripheral I (or such a switch), so the next
 * list no longer holds it; an unknown I answers Ack 4. 1205 JSON_DEV_SEARCH_S starts the radio search: each
 * peripheral in range not yet added is pushed back after the reply as a 1207 (I, T, W).
 * Advanced fields (store WL_DEV_ADVANCED, by I), held from the add (the seeded ones from seed): a remote
 * (type 7) holds its linked areas L (at first its own area), any other peripheral the switches A, K and the
 * numbers M, S, T, V, W that MessageJson.reqSetAreaDevEx sends. 1210 JSON_CMD_DEV_GET_ADVANCED answers I
 * with them; 1211 JSON_CMD_DEV_SET_ADVANCED changes those of them that it carries.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class SimPeripheral {
    /** 主机无线范围内的外设 (I, T 类型, W 总线) */
    private static final String[][] IN_RANGE = {{"P2001", "2", "0"}};
    /** 本类处理的命令 */
    private static final List<String> DEFS = Arrays.asList("JSON_REQ_DEV_EDIT", "JSON_CMD_REQ_DEV_ADD", "JSON_DEV_SEARCH_S",
            "JSON_DEV_DEL", "JSON_CMD_DEV_GET_ADVANCED", "JSON_CMD_DEV_SET_ADVANCED");
    /** 遥控器的外设类型 */
    private static final int TYPE_REMOTE = 7;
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

    /** 主机开始时的外设: 温湿度外设 T0001 (类型 6, 分区 0), 带它的高级参数 */
    static void seed(SimCloud.Device dev) throws Exception {
        add(dev, new JSONObject().put("I", "T0001").put("N", "Thermometer").put("A", 0).put("T", 6).put("E", true).put("C", 0));
    }

    /** 外设的编辑、添加、删除、搜索与高级参数; 不是这些命令时返回 false */
    static boolean handle(SimCloud.Device dev, String def, JSONObject req, JSONObject res) throws Exception {
        if (!DEFS.contains(def)) {
            return false;
        }
        JSONArray list = store(dev, "WL_DEV").getJSONArray("L");
        JSONObject found = find(list, req.optString("I"));
        JSONObject switches = dev.m_mapJson.get("JSON_HOST_LIST_SWITCH_STATUS");
        if ("JSON_REQ_DEV_EDIT".equals(def)) {
            found = found != null || switches == null ? found : find(switches.getJSONArray("L"), req.optString("I"));
            if (found != null) {
                found.put("N", req.optString("N")).put("A", req.optInt("A")).put("E", req.optBoolean("E")).put("C", req.optInt("C"));
            }
            res.put("Ack", found == null ? SimCloud.ACK_NO_DEV : 0);
        } else if ("JSON_CMD_REQ_DEV_ADD".equals(def)) {
            if (found == null) {
                add(dev, new JSONObject().put("I", req.optString("I")).put("N", req.optString("N")).put("A", req.optInt("A"))
                        .put("T", req.optInt("T")).put("E", req.optBoolean("E")).put("C", 0).put("W", req.optInt("W")));
            }
            res.put("I", req.optString("I")).put("Ack", found == null ? 0 : Integer.parseInt(SimCloud.ERR_EXIST));
        } else if ("JSON_DEV_DEL".equals(def)) {
            boolean bRemoved = remove(list, req.optString("I")) || switches != null && remove(switches.getJSONArray("L"), req.optString("I"));
            store(dev, "WL_DEV_ADVANCED").remove(req.optString("I"));
            res.put("Ack", bRemoved ? 0 : SimCloud.ACK_NO_DEV);
        } else if ("JSON_DEV_SEARCH_S".equals(def)) {
            for (String[] peri : IN_RANGE) {
                if (find(list, peri[0]) == null) {
                    PUSHES.get().add(new JSONObject().put("Cmd", 1207).put("Id", dev.m_strId).put("I", peri[0])
                            .put("T", Integer.parseInt(peri[1])).put("W", Integer.parseInt(peri[2])).toString());
                }
            }
            res.put("Ack", 0);
        } else {   // 高级参数: 取回全部, 设置时只改它带的、外设有的字段
            JSONObject advanced = found == null ? null : store(dev, "WL_DEV_ADVANCED").optJSONObject(req.optString("I"));
            res.put("I", req.optString("I")).put("Ack", advanced == null ? SimCloud.ACK_NO_DEV : 0);
            for (Iterator<String> it = advanced == null ? null : advanced.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                if ("JSON_CMD_DEV_SET_ADVANCED".equals(def) && req.has(k)) {
                    advanced.put(k, req.get(k));
                } else if ("JSON_CMD_DEV_GET_ADVANCED".equals(def)) {
                    res.put(k, advanced.get(k));
                }
            }
        }
        return true;
    }

    /** 加入外设 peri 与它的高级参数的初值: 遥控器关联它所在的分区; 其它外设报警开 (A), 其余开关与数值为 0, 灵敏度 S 与音量 V 为 1 */
    private static void add(SimCloud.Device dev, JSONObject peri) throws Exception {
        store(dev, "WL_DEV").getJSONArray("L").put(peri);
        JSONObject advanced = peri.getInt("T") == TYPE_REMOTE ? new JSONObject().put("L", new JSONArray().put(peri.getInt("A")))
                : new JSONObject().put("A", true).put("K", false).put("M", 0).put("S", 1).put("T", 0).put("V", 1).put("W", 0);
        store(dev, "WL_DEV_ADVANCED").put(peri.getString("I"), advanced);
    }

    /** 主机的 JSON 存储 key (没有时建立: WL_DEV 为空表 L, 其它为空对象) */
    private static JSONObject store(SimCloud.Device dev, String key) throws Exception {
        if (!dev.m_mapJson.containsKey(key)) {
            dev.m_mapJson.put(key, "WL_DEV".equals(key) ? new JSONObject().put("L", new JSONArray()) : new JSONObject());
        }
        return dev.m_mapJson.get(key);
    }

    private static JSONObject find(JSONArray list, String strId) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("I").equals(strId)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** 从表中去掉编号为 strId 的一项; 没有时返回 false */
    private static boolean remove(JSONArray list, String strId) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("I").equals(strId)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
