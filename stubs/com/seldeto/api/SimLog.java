/*
 * Stand-in for a device's own event log (part of SimCloud): the system events (the device started
 * running, a reboot was requested) and operation events (a user logged in to the device, changed
 * parameters, set the time, restored factory settings, formatted a disk) of each device, recorded
 * as SimCloud processes the requests, and read back by day through XML Client/GetLog (Type 1
 * operation, 2 system) and JSON_CMD_GET_LOG_OPERATION / JSON_CMD_GET_LOG_SYSTEM (8 a page; Offset 0
 * starts at the newest, any other Offset goes on after the last page).
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SimLog {
    static final int OP_LOGIN = 0;
    static final int OP_CHANGE_PARA = 2;
    static final int OP_SYNC_TIME = 3;
    static final int OP_FACTORY_DEFAULT = 4;
    static final int OP_FORMAT_HDD = 5;
    private static final int SYS_REBOOT = 0;     // 系统事件 (XML Event): 0 请求重启, 2 运行
    private static final int SYS_RUNNING = 2;
    private static final int JSON_PAGE = 8;

    /** 一条日志: 时间, 是否系统事件, 事件码, 操作者 */
    private static final class Entry {
        final String m_strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        final boolean m_bIsSys;
        final int m_s32Code;
        final String m_strOperator;

        Entry(boolean bIsSys, int s32Code, String strOperator) {
            m_bIsSys = bIsSys;
            m_s32Code = s32Code;
            m_strOperator = strOperator;
        }
    }

    /** 设备 -> 日志 (新的在前) */
    private static final Map<String, List<Entry>> LOGS = new HashMap<>();
    /** JSON 分页: 设备#类型 -> 下一页的起点 */
    private static final Map<String, Integer> CURSOR = new HashMap<>();

    private SimLog() {
    }

    private static synchronized void add(String devId, boolean bIsSys, int s32Code, String strOperator) {
        LOGS.computeIfAbsent(devId, k -> new ArrayList<>()).add(0, new Entry(bIsSys, s32Code, strOperator));
    }

    /** 设备开始运行 (加入服务器或重启之后) */
    static void onStart(String devId) {
        add(devId, true, SYS_RUNNING, "");
    }

    /** 用户 (设备账号) 登录了设备 */
    static void onLogin(String devId, String strUser) {
        add(devId, false, OP_LOGIN, strUser);
    }

    /** XML 设备命令: 设置类记为改参数 (校时, 格式化另记); 布撤防与开关控制记在报警记录里 */
    static void onXml(String devId, String cmd) {
        if ("SetTime".equals(cmd)) {
            add(devId, false, OP_SYNC_TIME, "admin");
        } else if ("FormatHardDisk".equals(cmd)) {
            add(devId, false, OP_FORMAT_HDD, "admin");
        } else if ((cmd.startsWith("Set") || cmd.startsWith("Modify")) && !cmd.startsWith("SetAlarm") && !"SetArea".equals(cmd)
                && !"SetByWay".equals(cmd)) {
            add(devId, false, OP_CHANGE_PARA, "admin");
        }
    }

    /** JSON 设备命令: 记下事件; 日志读取时填好回复并返回 true */
    static boolean handleJson(String devId, String def, JSONObject req, JSONObject res) throws Exception {
        if ("JSON_CMD_GET_LOG_SYSTEM".equals(def) || "JSON_CMD_GET_LOG_OPERATION".equals(def)) {
            boolean bIsSys = def.endsWith("SYSTEM");
            List<Entry> day = day(devId, bIsSys, req.optString("Date").replaceAll("\\D", ""), req.optString("Date").replaceAll("\\D", "") + "235959");
            String key = devId + "#" + def;
            int s32Start = req.optInt("Offset") == 0 ? 0 : CURSOR.getOrDefault(key, 0);
            JSONArray page = new JSONArray();
            for (int i = s32Start; i < day.size() && page.length() < JSON_PAGE; i++) {
                Entry e = day.get(i);   // JSON 系统事件码: 1 运行, 2 请求重启
                page.put(new JSONObject().put("T", e.m_strTime).put("E", bIsSys ? (e.m_s32Code == SYS_RUNNING ? 1 : 2) : e.m_s32Code)
                        .put("N", e.m_strOperator));
            }
            CURSOR.put(key, s32Start + page.length());
            res.put("L", page).put("Ack", 0);
            return true;
        }
        if ("JSON_REBOOT".equals(def) || "JSON_CMD_RESET_FACTORY".equals(def)) {
            if (def.endsWith("FACTORY")) {
                add(devId, false, OP_FACTORY_DEFAULT, "admin");
            }
            add(devId, true, SYS_REBOOT, "");
            onStart(devId);
        } else if ("JSON_CMD_SET_TIME".equals(def) || "JSON_CMD_SYNC_TIME".equals(def)) {
            add(devId, false, OP_SYNC_TIME, "admin");
        } else if (def.contains("_SET_")) {
            add(devId, false, OP_CHANGE_PARA, "admin");
        }
        return false;
    }

    /** XML Client/GetLog 的行: Type 1 操作 (Time, OptCode, OptType, Operator), 2 系统 (Time, Event) */
    static List<Map<String, String>> xmlRows(String devId, int s32Type, String strFrom, String strTo) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Entry e : day(devId, s32Type == 2, strFrom.replaceAll("\\D", ""), strTo.replaceAll("\\D", ""))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Time", "STR,19|" + e.m_strTime);
            if (e.m_bIsSys) {
                row.put("Event", "S32,0,255|" + e.m_s32Code);
            } else {
                row.put("OptCode", "S32,0,255|" + e.m_s32Code);
                row.put("OptType", "S32,0,255|0");
                row.put("Operator", "STR," + e.m_strOperator.length() + "|" + e.m_strOperator);
            }
            rows.add(row);
        }
        return rows;
    }

    /** 设备在时间段内 (数字串 yyyyMMddHHmmss 比较) 的系统或操作事件 */
    private static synchronized List<Entry> day(String devId, boolean bIsSys, String strFrom, String strTo) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : LOGS.getOrDefault(devId, new ArrayList<Entry>())) {
            String time = e.m_strTime.replaceAll("\\D", "");
            if (e.m_bIsSys == bIsSys && time.compareTo(strFrom) >= 0 && time.compareTo(strTo) <= 0) {
                list.add(e);
            }
        }
        return list;
    }
}
