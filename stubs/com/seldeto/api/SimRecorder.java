/*
 * Stand-in for the recordings of a camera/DVR/NVR behind the cloud (used by SimCloud): a device
 * records from 30 s before to 60 s after each of its alarm and arm/stay/disarm records (SimCloud's
 * alarm list, AlarmTime "yyyy-MM-dd HH:mm:ss"), one file each. The XML Client/GetReplayList and
 * GetDevRdDateTimeInfo (SimCloud) and the JSON 7115 JSON_CMD_GET_PLAYBACK_DAY (Day: the days of Month
 * with recordings), 7116 JSON_CMD_GET_PLAYBACK_TIME_AXIS (L of S, E "HH:mm:ss" on Date) and 7117
 * JSON_CMD_GET_PLAYBACK_FILE_LIST (L of S, E, B bytes, N file name, T type on Date) read them.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

final class SimRecorder {

    private SimRecorder() {
    }

    /** 年月日 (任意分隔, 如 2024/05/01- 或 2024-5-1) 或年月 (s32Parts 为 2) 转为报警时间的前缀 "yyyy-MM-dd " / "yyyy-MM-" */
    private static String prefix(String strDate, int s32Parts) {
        List<Integer> parts = new ArrayList<>();
        for (String s : strDate == null ? new String[0] : strDate.split("\\D+")) {
            if (!s.isEmpty()) {
                parts.add(Integer.parseInt(s));
            }
        }
        if (parts.size() < s32Parts) {
            return "-";
        }
        return s32Parts == 2 ? String.format(Locale.ENGLISH, "%04d-%02d-", parts.get(0), parts.get(1))
                : String.format(Locale.ENGLISH, "%04d-%02d-%02d ", parts.get(0), parts.get(1), parts.get(2));
    }

    /** 设备 strDevId 在 strDate 那天的录像 {开始秒, 结束秒, 事件秒}, 早的在前 */
    static List<int[]> segments(List<Map<String, String>> alarms, String strDevId, String strDate) {
        String day = prefix(strDate, 3);
        List<int[]> list = new ArrayList<>();
        for (Map<String, String> alarm : alarms) {   // 报警记录新的在前
            String time = SimCloud.value(alarm.get("AlarmTime"));
            if (strDevId.equals(SimCloud.value(alarm.get("DevId"))) && time.startsWith(day) && time.length() >= 19) {
                int sec = Integer.parseInt(time.substring(11, 13)) * 3600
                        + Integer.parseInt(time.substring(14, 16)) * 60 + Integer.parseInt(time.substring(17, 19));
                list.add(0, new int[]{Math.max(0, sec - 30), Math.min(86399, sec + 60), sec});
            }
        }
        return list;
    }

    static String hms(int s32Sec, String strSep) {
        return String.format(Locale.ENGLISH, "%02d%s%02d%s%02d", s32Sec / 3600, strSep, s32Sec / 60 % 60, strSep, s32Sec % 60);
    }

    /** JSON 回放命令: 处理了返回 true */
    static boolean handleJson(List<Map<String, String>> alarms, String strDevId, String def, JSONObject req, JSONObject res) throws Exception {
        if ("JSON_CMD_GET_PLAYBACK_DAY".equals(def)) {
            String month = prefix(req.optString("Month"), 2);
            TreeSet<Integer> days = new TreeSet<>();
            for (Map<String, String> alarm : alarms) {
                String time = SimCloud.value(alarm.get("AlarmTime"));
                if (strDevId.equals(SimCloud.value(alarm.get("DevId"))) && time.startsWith(month) && time.length() >= 10) {
                    days.add(Integer.parseInt(time.substring(8, 10)));
                }
            }
            res.put("Day", new JSONArray(days)).put("Ack", 0);
            return true;
        }
        boolean bIsFiles = "JSON_CMD_GET_PLAYBACK_FILE_LIST".equals(def);
        if (!bIsFiles && !"JSON_CMD_GET_PLAYBACK_TIME_AXIS".equals(def)) {
            return false;
        }
        JSONArray list = new JSONArray();
        for (int[] seg : segments(alarms, strDevId, req.optString("Date"))) {
            JSONObject item = new JSONObject().put("S", hms(seg[0], ":")).put("E", hms(seg[1], ":"));
            if (bIsFiles) {   // 文件: 每秒 64 KB
                item.put("B", (seg[1] - seg[0]) * 64 * 1000).put("N", strDevId + "_" + hms(seg[2], "") + ".264").put("T", 0);
            }
            list.put(item);
        }
        res.put("L", list).put("Ack", 0);
        return true;
    }
}
