/*
 * Stand-in for an Android alarm host's camera channels, used by SimCloud: the commands without a Def
 * that the channel screens send (81 list, 82 search the LAN, 83 unbind a channel, 84 bind/edit one).
 * Each host has four channels, unbound at first; a search finds two cameras on the host's network.
 * Its areas and their peripheral devices: 33 lists the areas (Array: Area, Name; two, "Hall" and "Garage"),
 * 49 the devices added to them (Array: Area, Id, Name, Type, En; none at first), 50 adds one (an Id already
 * added or an unknown area answers Ack 1), 53 starts the radio search, which reports each peripheral in
 * range not yet added as a 55 (Id, Type) after the reply, 54 stops it.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SimAndroidHost {
    private static final String KEY = "ANDROID_HOST_CH";
    private static final String[] FIELDS = {"Name", "Ip", "Path", "Url", "User", "Pwd"};
    private static final String KEY_AREA = "ANDROID_HOST_AREA";
    /** 主机无线范围内的外设 (Id, Type) */
    private static final String[][] IN_RANGE = {{"00A10001", "1"}, {"00A10002", "3"}};
    /** 回复之后主机推送的消息, 由发请求的线程 (NetCore) 取走 */
    private static final ThreadLocal<List<String>> PUSHES = ThreadLocal.withInitial(ArrayList::new);

    private SimAndroidHost() {
    }

    static boolean handles(int cmd, String def) {
        return def.isEmpty() && ((cmd >= 81 && cmd <= 84) || cmd == 33 || cmd == 49 || cmd == 50 || cmd == 53 || cmd == 54);
    }

    /** 取走本线程上一个请求之后要推送的消息 */
    static List<String> takePushes() {
        List<String> list = new ArrayList<>(PUSHES.get());
        PUSHES.get().clear();
        return list;
    }

    static void handle(SimCloud.Device dev, int cmd, JSONObject req, JSONObject res) throws Exception {
        if (cmd < 81) {
            handleArea(dev, cmd, req, res);
            return;
        }
        JSONObject store = dev.m_mapJson.get(KEY);
        if (store == null) {
            JSONArray chs = new JSONArray();
            for (int i = 0; i < 4; i++) {
                JSONObject ch = new JSONObject().put("Ch", i);
                for (String field : FIELDS) {
                    ch.put(field, "");
                }
                chs.put(ch);
            }
            store = new JSONObject().put("Array", chs);
            dev.m_mapJson.put(KEY, store);
        }
        JSONArray chs = store.getJSONArray("Array");
        JSONObject ch = chs.optJSONObject(req.optInt("Ch", -1));
        int ack = 0;
        if (cmd == 81) {
            res.put("Array", chs);
        } else if (cmd == 82) {
            res.put("Array", new JSONArray()
                    .put(new JSONObject().put("Ip", "10.0.0.21").put("Path", "/stream1"))
                    .put(new JSONObject().put("Ip", "10.0.0.22").put("Path", "/live/main")));
        } else if (ch == null) {
            ack = 1;
        } else {
            for (String field : FIELDS) {
                ch.put(field, cmd == 84 ? req.optString(field) : "");
            }
        }
        res.put("Ack", ack);
    }

    /** 防区与外设: 33 防区列表, 49 外设列表, 50 添加外设, 53/54 开始/停止搜索 */
    private static void handleArea(SimCloud.Device dev, int cmd, JSONObject req, JSONObject res) throws Exception {
        JSONObject store = dev.m_mapJson.get(KEY_AREA);
        if (store == null) {
            store = new JSONObject().put("Area", new JSONArray()
                    .put(new JSONObject().put("Area", 1).put("Name", "Hall"))
                    .put(new JSONObject().put("Area", 2).put("Name", "Garage")))
                    .put("Dev", new JSONArray());
            dev.m_mapJson.put(KEY_AREA, store);
        }
        JSONArray areas = store.getJSONArray("Area");
        JSONArray devs = store.getJSONArray("Dev");
        int ack = 0;
        if (cmd == 33) {
            res.put("Array", areas);
        } else if (cmd == 49) {
            res.put("Array", devs);
        } else if (cmd == 50) {
            boolean bIsArea = false;
            for (int i = 0; i < areas.length(); i++) {
                bIsArea |= areas.getJSONObject(i).getInt("Area") == req.optInt("Area", -1);
            }
            if (!bIsArea || req.optString("Id").isEmpty() || added(devs, req.optString("Id"))) {
                ack = 1;
            } else {
                devs.put(new JSONObject().put("Area", req.optInt("Area")).put("Id", req.optString("Id"))
                        .put("Name", req.optString("Name")).put("Type", req.optInt("Type")).put("En", req.optBoolean("En")));
            }
        } else if (cmd == 53) {
            for (String[] found : IN_RANGE) {
                if (!added(devs, found[0])) {
                    PUSHES.get().add(new JSONObject().put("Cmd", 55).put("Id", found[0]).put("Type", Integer.parseInt(found[1])).toString());
                }
            }
        }
        res.put("Ack", ack);
    }

    private static boolean added(JSONArray devs, String strId) throws Exception {
        for (int i = 0; i < devs.length(); i++) {
            if (devs.getJSONObject(i).getString("Id").equals(strId)) {
                return true;
            }
        }
        return false;
    }
}
