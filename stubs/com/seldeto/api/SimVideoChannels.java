/*
 * Stand-in for the video channels of a DVR/NVR behind the cloud (used by SimCloud): each of the
 * device's channels (Device.m_s32Channels) has a name, "CH n" until renamed. The XML
 * Client/GetChList (Ch from 0, Name, Ip) and the JSON 1501 JSON_VIDEO_LIST (L of C from 1, N) list
 * them; Client/SetChInfo (Ch, Name) and JSON 1504 JSON_VIDEO_EDIT (C, N) rename one.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimVideoChannels {
    private static final String KEY = "VIDEO_CH";

    private SimVideoChannels() {
    }

    /** 通道名表 (下标为通道号 0 起), 第一次用时按设备的通道数生成 */
    private static JSONArray names(SimCloud.Device dev) throws Exception {
        JSONObject store = dev.m_mapJson.get(KEY);
        if (store == null) {
            JSONArray names = new JSONArray();
            for (int i = 0; i < dev.m_s32Channels; i++) {
                names.put("CH" + (i + 1));
            }
            store = new JSONObject().put("L", names);
            dev.m_mapJson.put(KEY, store);
        }
        return store.getJSONArray("L");
    }

    /** 改第 s32Ch 个通道 (0 起) 的名字, 通道号不对或名字为空时返回 false */
    private static boolean rename(SimCloud.Device dev, int s32Ch, String strName) throws Exception {
        JSONArray names = names(dev);
        if (s32Ch < 0 || s32Ch >= names.length() || strName.trim().isEmpty()) {
            return false;
        }
        names.put(s32Ch, strName);
        return true;
    }

    /** XML 的通道列表/改名; 不是这两条命令时返回 false */
    static boolean handleXml(SimCloud.Device dev, String cmd, Map<String, String> req, SimCloud.Reply reply) {
        try {
            if ("GetChList".equals(cmd)) {
                JSONArray names = names(dev);
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("Ch", "S32,0,255|" + i);
                    row.put("Name", SimCloud.text(names.getString(i)));   // 文本字段: 声明同样的长度
                    row.put("Ip", SimCloud.text(""));
                    rows.add(row);
                }
                reply.list(rows, number(req.get("Offset")), 20);
                return true;
            }
            if ("SetChInfo".equals(cmd)) {
                reply.err(rename(dev, number(req.get("Ch")), SimCloud.value(req.get("Name"))) ? SimCloud.ERR_OK : SimCloud.ERR_NO_DEV);
                return true;
            }
        } catch (Exception e) {
            reply.err(SimCloud.ERR_NO_DEV);
            return true;
        }
        return false;
    }

    /** JSON 的通道列表/改名; 不是这两条命令时返回 false */
    static boolean handleJson(SimCloud.Device dev, String def, JSONObject req, JSONObject res) throws Exception {
        if ("JSON_VIDEO_LIST".equals(def)) {
            JSONArray names = names(dev);
            JSONArray list = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                list.put(new JSONObject().put("C", i + 1).put("N", names.getString(i)));
            }
            res.put("L", list).put("Ack", 0);
            return true;
        }
        if ("JSON_VIDEO_EDIT".equals(def)) {
            res.put("Ack", rename(dev, req.optInt("C") - 1, req.optString("N")) ? 0 : 1);
            return true;
        }
        return false;
    }

    private static int number(String typed) {
        try {
            return Integer.parseInt(SimCloud.value(typed).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
