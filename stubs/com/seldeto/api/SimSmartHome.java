/*
 * Stand-in for the smart-home hubs behind the cloud (smart-remote hub, smart gateway), used by SimCloud:
 * answers the envelope {"Id":hub,"Data":[{"Type":t,"CmdXxx":arg}]} with
 * {"Id":hub,"Data":[{"Type":t|0x80000000,"RspXxx":..}]} from a small per-hub model: endpoints (on/off),
 * arm mode, IR sub-devices with their learnt keys, IR key tasks and rules, switch tasks and rules.
 * What one request adds, renames or deletes, the next list request reads. A remote hub starts with a
 * switch (App 512), an IR remote (2560) and a meter (2561); a gateway with a light, a door contact and
 * a PIR sensor.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SimSmartHome {
    static final SimSmartHome INSTANCE = new SimSmartHome();
    private static final long RSP_FLAG = 0x80000000L;
    private static final int MAX_ITEMS = 8;
    private static final int MAX_KEYS = 16;

    private static final class Hub {
        final List<JSONObject> m_listEp = new ArrayList<>();
        /** 列表名 (IrSty, IrTask, IrRule, OnfTask, OnfRule, IrStyKey.<设备号>) -> 项 */
        final Map<String, List<JSONObject>> m_mapList = new HashMap<>();

        List<JSONObject> list(String name) {
            List<JSONObject> list = m_mapList.get(name);
            if (list == null) {
                list = new ArrayList<>();
                m_mapList.put(name, list);
            }
            return list;
        }
    }

    private final Map<String, Hub> m_mapHub = new HashMap<>();

    /** 信封请求: Data 里第一项带 Type 和一个 Cmd 开头的命令 */
    static boolean isEnvelope(JSONObject req) {
        JSONArray data = req.optJSONArray("Data");
        JSONObject item = data == null ? null : data.optJSONObject(0);
        return item != null && item.has("Type") && cmdName(item) != null;
    }

    private static String cmdName(JSONObject item) {
        for (Iterator<String> it = item.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith("Cmd")) {
                return k;
            }
        }
        return null;
    }

    synchronized String handle(SimCloud.Device dev, JSONObject req) throws Exception {
        Hub hub = m_mapHub.get(dev.m_strId);
        if (hub == null) {
            hub = newHub(dev);
            m_mapHub.put(dev.m_strId, hub);
        }
        JSONObject item = req.getJSONArray("Data").getJSONObject(0);
        String cmd = cmdName(item);
        String name = cmd.substring(3);
        Object arg = item.get(cmd);
        JSONObject out = new JSONObject();
        out.put("Type", item.getLong("Type") | RSP_FLAG);
        JSONObject rsp = new JSONObject();
        switch (name) {
            case "DevLst": {
                JSONObject device = new JSONObject().put("Id", dev.m_strId).put("Eps", new JSONArray(hub.m_listEp));
                rsp.put("Devs", new JSONArray().put(device));
                break;
            }
            case "GwMode":   // 状态改变时 SimCloud.handleJson 把新状态推给持有网关的账号 (同其它设备的状态推送)
                dev.m_s32AlarmState = ((Number) arg).intValue();
                return def(req, 0);
            case "EpCtOnf": {
                JSONObject ep = find(hub.m_listEp, "Id", ((JSONObject) arg).optString("Ep"));
                if (ep != null) {
                    ep.put("On", ((JSONObject) arg).optBoolean("Arg"));
                }
                return def(req, ep != null ? 0 : 1);
            }
            case "IrStyLst":
                rsp.put("MaxStyDevs", MAX_ITEMS).put("Devs", new JSONArray(hub.list("IrSty")));
                break;
            case "IrStyKeyLst":
                rsp.put("MaxStyKeys", MAX_KEYS).put("Keys", new JSONArray(hub.list(keysOf((JSONObject) arg))));
                break;
            case "IrTaskLst":
                out.put("IrTaskMax", MAX_ITEMS);
                rsp.put("Tasks", new JSONArray(hub.list("IrTask")));
                break;
            case "IrRuleLst":
                out.put("IrRuleMax", MAX_ITEMS);
                rsp.put("Rules", new JSONArray(hub.list("IrRule")));
                break;
            case "OnfTaskLst":
                out.put("OnOffTaskMax", MAX_ITEMS);
                rsp.put("Tasks", new JSONArray(hub.list("OnfTask")));
                break;
            case "OnfRuleLst":
                out.put("OnOffRuleMax", MAX_ITEMS);
                rsp.put("Rules", new JSONArray(hub.list("OnfRule")));
                break;
            case "IrStyNew":
                rsp.put("Status", add(hub.list("IrSty"), "Index", (JSONObject) arg, MAX_ITEMS));
                break;
            case "IrStyKey":
                rsp.put("Status", add(hub.list(keysOf((JSONObject) arg)), "Key", (JSONObject) arg, MAX_KEYS));
                break;
            case "IrTaskAdd":
            case "IrRuleAdd":
            case "OnfTaskAdd":
            case "OnfRuleAdd":
                rsp.put("Status", add(hub.list(name.substring(0, name.length() - 3)), "Index", (JSONObject) arg, MAX_ITEMS));
                break;
            case "IrStyName": {
                JSONObject sty = find(hub.list("IrSty"), "Index", ((JSONObject) arg).optString("Index"));
                if (sty != null) {
                    sty.put("Name", ((JSONObject) arg).optString("Name"));
                }
                rsp.put("Status", sty != null);
                break;
            }
            case "IrStyDel": {
                boolean removed = remove(hub.list("IrSty"), "Index", (JSONObject) arg);
                hub.m_mapList.remove(keysOf((JSONObject) arg));
                rsp.put("Status", removed);
                break;
            }
            case "IrStyKeyDel":
                rsp.put("Status", remove(hub.list(keysOf((JSONObject) arg)), "Key", (JSONObject) arg));
                break;
            case "IrStyKeySend":
                rsp.put("Status", find(hub.list(keysOf((JSONObject) arg)), "Key", ((JSONObject) arg).optString("Key")) != null);
                break;
            case "IrTaskDel":
            case "IrRuleDel":
            case "OnfTaskDel":
            case "OnfRuleDel":
                rsp.put("Status", remove(hub.list(name.substring(0, name.length() - 3)), "Index", (JSONObject) arg));
                break;
            default:
                return def(req, 1);
        }
        out.put("Rsp" + name, rsp);
        return new JSONObject().put("Id", req.optString("Id")).put("Data", new JSONArray().put(out)).toString();
    }

    private static Hub newHub(SimCloud.Device dev) throws Exception {
        Hub hub = new Hub();
        int[] apps = (dev.m_s64Type >>> 24) == 0x08 ? new int[]{0x100, 0x400, 0x600} : new int[]{512, 2560, 2561};
        for (int i = 0; i < apps.length; i++) {
            hub.m_listEp.add(new JSONObject().put("Id", dev.m_strId + "-" + (i + 1)).put("App", apps[i]).put("On", false));
        }
        return hub;
    }

    /** 控制结果 (Type 0x80000000), Status 0 为成功 */
    private static String def(JSONObject req, int status) throws Exception {
        JSONObject out = new JSONObject().put("Type", RSP_FLAG).put("RspDef", new JSONObject().put("Status", status));
        return new JSONObject().put("Id", req.optString("Id")).put("Data", new JSONArray().put(out)).toString();
    }

    private static String keysOf(JSONObject arg) {
        return "IrStyKey." + arg.optInt("Index");
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** 新项取下一个序号 (idKey), 其余字段照请求保存; 满了返回 false */
    private static boolean add(List<JSONObject> list, String idKey, JSONObject arg, int max) throws Exception {
        if (list.size() >= max) {
            return false;
        }
        int next = 1;
        for (JSONObject o : list) {
            next = Math.max(next, o.optInt(idKey) + 1);
        }
        JSONObject item = new JSONObject();
        for (Iterator<String> it = arg.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"Id".equals(k)) {
                item.put(k, arg.get(k));
            }
        }
        item.put(idKey, next);
        list.add(item);
        return true;
    }

    private static boolean remove(List<JSONObject> list, String idKey, JSONObject arg) {
        JSONObject item = find(list, idKey, arg.optString(idKey));
        return item != null && list.remove(item);
    }
}
