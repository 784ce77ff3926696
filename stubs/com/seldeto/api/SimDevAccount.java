/*
 * Stand-in for the server's device accounts (used by SimCloud): Pat/GetAccountInfo with an AccountId
 * that is one of the account's devices lists that device's account (AccountId, Alias and what was
 * last modified, e.g. the address); Pat/ModifyAccountInfo with that AccountId stores the fields and
 * renames the device (Alias), so later device lists show the new name.
 */
package com.seldeto.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimDevAccount {
    private static final String KEY = "DevAccount";

    private SimDevAccount() {
    }

    /** dev 为 AccountId 所指的本账号设备, 没有时返回 false (交给通用处理) */
    static boolean handle(String cmd, Map<String, String> req, SimCloud.Device dev, SimCloud.Reply reply) {
        if (dev == null) {
            return false;
        }
        Map<String, String> stored = dev.m_mapXml.computeIfAbsent(KEY, k -> new HashMap<>());
        if ("ModifyAccountInfo".equals(cmd)) {
            for (Map.Entry<String, String> entry : req.entrySet()) {
                if (!SimCloud.value(entry.getValue()).isEmpty() && !"ReqAccount".equals(entry.getKey())) {
                    stored.put(entry.getKey(), SimCloud.saved(stored.get(entry.getKey()), entry.getValue()));
                }
            }
            if (!SimCloud.value(req.get("Alias")).isEmpty()) {
                dev.m_strAlias = SimCloud.value(req.get("Alias"));
            }
            reply.err(SimCloud.ERR_OK);
            return true;
        }
        Map<String, String> row = new LinkedHashMap<>(stored);
        row.put("AccountId", req.get("AccountId"));
        row.put("Alias", SimCloud.text(dev.m_strAlias));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        reply.list(rows, 0, 1);
        return true;
    }
}
