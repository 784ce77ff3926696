/*
 * Stand-in for an alarm panel's dial-out phones over XML (part of SimCloud): Host/GetPhone lists one number
 * a row (L0, L1, ...) with the redial count RepeatCnt and the ring count RingCnt; Host/SetPhone with Type L
 * writes the number Num at row Pos, with Type F the counts it carries. seed gives a panel four numbers;
 * each number field declares the same room (SimCloud.TEXT_ROOM), also when empty or after a save.
 * The large panels' GetPhoneEx/SetPhoneEx (number and partitions a row) stay SimCloud's generic list.
 */
package com.seldeto.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SimPanelPhone {
    /** 号码表 (Device.m_mapList) 与次数 (Device.m_mapXml) 的组名 */
    private static final String KEY = "Phone";

    private SimPanelPhone() {
    }

    /** 种子: 四个号码 (第一个已填), 重拨 3 次, 响铃 5 声 */
    static void seed(SimCloud.Device dev) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String num : new String[]{"5550100", "", "", ""}) {
            Map<String, String> row = new HashMap<>();
            row.put("", SimCloud.text(num));
            rows.add(row);
        }
        dev.m_mapList.put(KEY, rows);
        Map<String, String> counts = new HashMap<>();
        counts.put("RepeatCnt", "S32,1,15|3");
        counts.put("RingCnt", "S32,0,15|5");
        dev.m_mapXml.put(KEY, counts);
    }

    /** GetPhone / SetPhone 时回答并返回 true; 没有号码表的设备与其它命令返回 false */
    static boolean handleXml(SimCloud.Device dev, String cmd, Map<String, String> req, SimCloud.Reply reply) {
        List<Map<String, String>> rows = dev.m_mapList.get(KEY);
        Map<String, String> counts = dev.m_mapXml.get(KEY);
        if (rows == null || counts == null || !("GetPhone".equals(cmd) || "SetPhone".equals(cmd))) {
            return false;
        }
        if ("GetPhone".equals(cmd)) {
            reply.list(rows, SimCloud.xmlInt(req.get("Offset")), rows.size());
            reply.put("RepeatCnt", counts.get("RepeatCnt"));
            reply.put("RingCnt", counts.get("RingCnt"));
            reply.err(SimCloud.ERR_OK);
            return true;
        }
        if (SimCloud.xmlInt(req.get("Type")) == 1) {   // TYP,L|1: 第 Pos 个号码
            int s32Pos = SimCloud.xmlInt(req.get("Pos"));
            if (s32Pos < 0 || s32Pos >= rows.size() || req.get("Num") == null) {
                reply.err(SimCloud.ERR_NO_DEV);
                return true;
            }
            rows.get(s32Pos).put("", SimCloud.saved(rows.get(s32Pos).get(""), req.get("Num")));
        } else {   // TYP,F|0: 重拨次数或响铃次数
            for (String label : new String[]{"RepeatCnt", "RingCnt"}) {
                if (!SimCloud.value(req.get(label)).isEmpty()) {
                    counts.put(label, req.get(label));
                }
            }
        }
        reply.err(SimCloud.ERR_OK);
        return true;
    }
}
