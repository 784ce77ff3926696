/*
 * Stand-in for a Hebi Wi-Fi alarm host (main type 0x25) and the wireless switches learnt to it, used by
 * SimCloud. The host keeps its arm state in the app's numbering (1 disarmed, 2 stay, 3 armed), which the
 * device list shows as AlarmState: Host/SetAlarmStatus (DevStatus ARM|0, DISARM|1, STAY|2, CLEAR|3) changes
 * it as it does a panel's (SimCloud: an alarm record and a status push to the accounts holding the host).
 * Home/DevList pages its switches (DevNo, DevType 0, Name, Sn nodes S0.. with NodeName and OnOffStatus),
 * Home/CtrlDev (DevNo, Index, OnOffStatus) switches one node and pushes the switch's node states
 * ({"Id", "Status": {"DevNo", "Array": [{"OnOffStatus"}]}}) to the accounts holding the host, Home/EditDev
 * (DevNo, Name, L0.. NodeName) renames the nodes. Seed: disarmed, one two-way switch "Living room" (Lamp, Fan)
 * and one one-way switch "Porch" (Light), all off.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimHebi {
    private static final String KEY = "HB_DEV_LIST";
    private static final int PAGE_SIZE = 10;

    private SimHebi() {
    }

    static void seed(SimCloud.Device dev) throws Exception {
        dev.m_s32AlarmState = 1;
        dev.m_mapJson.put(KEY, new JSONObject().put("L", new JSONArray()
                .put(sw(1, "Living room", "Lamp", "Fan"))
                .put(sw(2, "Porch", "Light"))));
    }

    private static JSONObject sw(int s32No, String strName, String... nodes) throws Exception {
        JSONArray array = new JSONArray();
        for (String node : nodes) {
            array.put(new JSONObject().put("NodeName", node).put("OnOffStatus", 0));
        }
        return new JSONObject().put("DevNo", s32No).put("Name", strName).put("Sn", array);
    }

    /** 处理开关命令; 其余命令 (含布撤防) 返回 false, 交给面板的通用处理 */
    static boolean handle(SimCloud cloud, SimCloud.Device dev, String cmd, Map<String, String> req, SimCloud.Reply reply) {
        try {
            JSONArray devs = dev.m_mapJson.get(KEY).getJSONArray("L");
            if ("DevList".equals(cmd)) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < devs.length(); i++) {
                    JSONObject sw = devs.getJSONObject(i);
                    JSONArray nodes = sw.getJSONArray("Sn");
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("DevNo", "S32,0,255|" + sw.getInt("DevNo"));
                    row.put("DevType", "S32,0,255|0");
                    row.put("Name", str(sw.getString("Name"), false));
                    StringBuilder sb = new StringBuilder("<Sn>S32,0,3|" + nodes.length() + "</Sn>");
                    for (int j = 0; j < nodes.length(); j++) {
                        sb.append("<S").append(j).append("><NodeName>").append(str(nodes.getJSONObject(j).getString("NodeName"), true))
                                .append("</NodeName><OnOffStatus>S32,0,1|").append(nodes.getJSONObject(j).getInt("OnOffStatus"))
                                .append("</OnOffStatus></S").append(j).append('>');
                    }
                    row.put("", sb.toString());
                    rows.add(row);
                }
                reply.list(rows, num(req.get("Offset")), PAGE_SIZE);
                return true;
            } else if ("CtrlDev".equals(cmd) || "EditDev".equals(cmd)) {
                JSONObject sw = null;
                for (int i = 0; i < devs.length(); i++) {
                    if (devs.getJSONObject(i).getInt("DevNo") == num(req.get("DevNo"))) {
                        sw = devs.getJSONObject(i);
                    }
                }
                JSONArray nodes = sw == null ? null : sw.getJSONArray("Sn");
                if ("CtrlDev".equals(cmd)) {
                    JSONObject node = nodes == null ? null : nodes.optJSONObject(num(req.get("Index")));
                    if (node == null) {
                        reply.err(SimCloud.ERR_NO_DEV);
                        return true;
                    }
                    node.put("OnOffStatus", num(req.get("OnOffStatus")));
                    JSONArray status = new JSONArray();
                    for (int j = 0; j < nodes.length(); j++) {
                        status.put(new JSONObject().put("OnOffStatus", nodes.getJSONObject(j).getInt("OnOffStatus")));
                    }
                    JSONObject push = new JSONObject().put("Id", dev.m_strId)
                            .put("Status", new JSONObject().put("DevNo", sw.getInt("DevNo")).put("Array", status));
                    cloud.pushToHolders(dev, push.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    if (nodes == null) {
                        reply.err(SimCloud.ERR_NO_DEV);
                        return true;
                    }
                    for (int j = 0; j < nodes.length(); j++) {
                        if (req.containsKey("L" + j)) {
                            nodes.getJSONObject(j).put("NodeName", SimCloud.value(req.get("L" + j)));
                        }
                    }
                }
            } else {
                return false;
            }
            reply.err(SimCloud.ERR_OK);
            return true;
        } catch (Exception e) {
            reply.err(SimCloud.ERR_NO_DEV);
            return true;
        }
    }

    private static int num(String typed) {
        try {
            return Integer.parseInt(SimCloud.value(typed).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 名称的 STR 值, 声明文本字段的长度 (SimCloud.text); bEscape: 原样放进回复的片段里, XML 特殊字符要转义 */
    private static String str(String s, boolean bEscape) {
        String strText = SimCloud.text(s);
        return bEscape ? strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : strText;
    }
}
