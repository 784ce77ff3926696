/*
 * Stand-in for the cloud server's installer model (part of SimCloud): an installer account (operator
 * type 98) keeps "isolate" sub-accounts (end users, the generic SimCloud server list ISOLATE) and sees
 * and deletes the devices of each of them (JSON_SERVER_QUERY_DEV_SIMPLE / JSON_SERVER_DEL_DEV with
 * Account = the sub-account). Seed: installer "installer" / "installer123" with sub-account "shop"
 * ("shop123", itself a normal account whose server functions include P2P) that owns an alarm panel and
 * an NVR.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimInstaller {
    static final int OPERATOR_INSTALLER = 98;

    private SimInstaller() {
    }

    /** 种子: 安装商账号和它的一个下级 (隔离) 账号及其设备 */
    static void seed(Map<String, SimCloud.Account> accounts, Map<String, SimCloud.Device> devices) throws Exception {
        SimCloud.Account installer = new SimCloud.Account("installer123");
        accounts.put("installer", installer);
        SimCloud.Account shop = new SimCloud.Account("shop123");
        Map<String, String> area = new LinkedHashMap<>();   // 一个区域 "Shop"
        area.put("ParentId", "S32,0,65535|0");
        area.put("NodeId", "S32,0,65535|1");
        area.put("Depth", "S32,0,16|0");
        area.put("NodeName", "STR,4|Shop");
        shop.m_listArea.add(area);
        shop.m_arrayFunction.put("P2p");   // 服务器为这个账号提供 P2P 通道
        accounts.put("shop", shop);
        add(shop, devices, "0003-000003-00003", "Shop panel", 0x01000000L, "");
        add(shop, devices, "0004-000004-00004", "Shop NVR", 0x04000000L, "P2P0000000004");
        List<JSONObject> users = new ArrayList<>();
        users.add(new JSONObject().put("UserId", "shop").put("Name", "Shop").put("AreaId", "1"));
        installer.m_mapCollection.put("ISOLATE", users);
    }

    private static void add(SimCloud.Account acc, Map<String, SimCloud.Device> devices, String id, String alias, long type, String p2pId) {
        SimCloud.Device dev = new SimCloud.Device(id);
        dev.m_strAlias = alias;
        dev.m_s64Type = type;
        dev.m_s32ParentId = 1;
        dev.m_s32NodeId = acc.m_s32NextNodeId++;
        dev.m_strP2pId = p2pId;
        dev.m_strP2pPsw = "admin";
        devices.put(id, dev);
        acc.m_listDevId.add(id);
        SimLog.onStart(id);
    }

    /** 登录回复: 安装商带操作员类型 */
    static void login(String account, SimCloud.Reply reply) {
        if ("installer".equals(account)) {
            reply.put("OperatorType", "S32,0,255|" + OPERATOR_INSTALLER);
        }
    }

    static boolean handles(String def) {
        return "JSON_SERVER_QUERY_DEV_SIMPLE".equals(def) || "JSON_SERVER_DEL_DEV".equals(def);
    }

    /** 下级账号 (请求的 Account) 的设备: 列出 (名称, 设备号, 在线, 布撤防状态) 或删除一台 (UserId) */
    static void handle(Map<String, SimCloud.Account> accounts, Map<String, SimCloud.Device> devices,
                       SimCloud.Account installer, String def, JSONObject req, JSONObject res) throws Exception {
        String strUser = req.optString("Account");
        if (subAccount(installer, strUser) == null) {
            res.put("Ack", Integer.parseInt(SimCloud.ERR_NO_ACCOUNT));
            return;
        }
        SimCloud.Account user = owner(accounts, installer, strUser);
        if ("JSON_SERVER_DEL_DEV".equals(def)) {
            String strDevId = req.optString("UserId");
            boolean bOk = user.m_listDevId.remove(strDevId);
            if (bOk) {
                devices.remove(strDevId);
            }
            res.put("Ack", bOk ? 0 : SimCloud.ACK_NO_DEV);
            return;
        }
        JSONArray list = new JSONArray();
        int s32Offset = Math.max(0, req.optInt("Offset"));
        int s32Count = req.optInt("Count") > 0 ? req.optInt("Count") : Integer.MAX_VALUE;
        for (int i = s32Offset; i < user.m_listDevId.size() && list.length() < s32Count; i++) {
            SimCloud.Device dev = devices.get(user.m_listDevId.get(i));
            list.put(new JSONObject().put("Name", dev.m_strAlias).put("UserId", dev.m_strId).put("Online", 1)
                    .put("Status", dev.m_s32AlarmState));
        }
        res.put("Total", user.m_listDevId.size()).put("Offset", s32Offset).put("L", list).put("Ack", 0);
    }

    /** 添加设备的归属账号: 安装商的下级账号 (DevOwnerId, 安装商新加的下级账号此时开出账号), 否则为请求者自己 */
    static SimCloud.Account owner(Map<String, SimCloud.Account> accounts, SimCloud.Account acc, String strOwner) {
        JSONObject sub = subAccount(acc, strOwner);
        if (sub == null) {
            return acc;
        }
        return accounts.computeIfAbsent(strOwner, k -> new SimCloud.Account(sub.optString("Pwd")));
    }

    /** 安装商的下级账号项 (ISOLATE 列表), 没有时为 null */
    private static JSONObject subAccount(SimCloud.Account installer, String strUser) {
        List<JSONObject> users = installer == null ? null : installer.m_mapCollection.get("ISOLATE");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (users.get(i).optString("UserId").equals(strUser)) {
                return users.get(i);
            }
        }
        return null;
    }
}
