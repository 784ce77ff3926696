/*
 * Stand-in for an Android alarm host's camera channels, used by SimCloud: the commands without a Def
 * that the channel screens send (81 list, 82 search the LAN, 83 unbind a channel, 84 bind/edit one).
 * Each host has four channels, unbound at first; a search finds two cameras on the host's network.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

final class SimAndroidHost {
    private static final String KEY = "ANDROID_HOST_CH";
    private static final String[] FIELDS = {"Name", "Ip", "Path", "Url", "User", "Pwd"};

    private SimAndroidHost() {
    }

    static boolean handles(int cmd, String def) {
        return def.isEmpty() && cmd >= 81 && cmd <= 84;
    }

    static void handle(SimCloud.Device dev, int cmd, JSONObject req, JSONObject res) throws Exception {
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
}
