// Stand-in for the access-control (door station) server that com.util.AccessUtil calls over HTTP: a tiny
// server on 127.0.0.1. Tests or the start run it and give its address to the app as the AccessServer
// setting. POST bodies are {"version","session":{"user":{"userId","accessToken"}},"request":{"type","data"}},
// GETs carry ?opt=..&access_token=..; a missing or unknown token gets HTTP 401 (the app then fetches a new
// token with GetAccessTokenReq and retries). It keeps users and their door grants, the rooms of each unit
// with their do-not-disturb flag, and every temporary password a user applied for (at most 5 a day; status
// "1" unused until the door takes it, "0" used). Seed: "smart" may open the door station and the unit gate.
// The insurance-policy interface of com.util.ContractUtil goes to the same address: it keeps one policy record
// (insured shop) per device; GetDevPolicyInfo {devId} answers it in "data" (empty when the device has none),
// SetDevPolicyInfo stores the record sent. Seed: the demo account's alarm panel is insured.
package cloud.access;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Serves every path through one handler that calls answer under the object lock: a null result
 * becomes HTTP 401 and any exception HTTP 400. answer handles GetAccessTokenReq before any token
 * check. It then maps the token to an account and sends POST types to post, while it handles GET
 * opts itself. Opening a door, making passwords and listing a unit's rooms check that account's
 * grants, but the do-not-disturb and policy calls do not. A refused request still gets HTTP 200
 * with a negative ret.
 */
public class AccessControlServer {
    private static final int MAX_PASSWORDS_A_DAY = 5;
    private final Map<String, String> m_mapUserPsw = new HashMap<>();
    /** 用户 -> 可开的门 (doorId, doorName, unitId) */
    private final Map<String, List<JSONObject>> m_mapGrant = new HashMap<>();
    /** 单元 -> 房间 (roomId, roomName, disturb "0"/"1") */
    private final Map<String, List<JSONObject>> m_mapRoom = new LinkedHashMap<>();
    /** 用户 + 门 -> 申请过的临时密码 */
    private final Map<String, List<JSONObject>> m_mapPassword = new HashMap<>();
    private final Map<String, String> m_mapToken = new HashMap<>();
    /** 设备 -> 保单 */
    private final Map<String, JSONObject> m_mapPolicy = new HashMap<>();
    private final Random m_random = new Random();
    private HttpServer m_server;

    public AccessControlServer() {
        try {
            m_mapUserPsw.put("smart", "smart123");
            m_mapUserPsw.put("demo", "demo123");
            m_mapPolicy.put("0001-000001-00001", new JSONObject().put("devId", "0001-000001-00001").put("devName", "0001-000001-00001")
                    .put("storeName", "Corner shop").put("insuredName", "Ann Lee").put("ID", "A1234567").put("link", "5550100")
                    .put("insuredEmail", "ann@example.com").put("storeAddr", "Main street").put("storeDetailAddr", "No. 1")
                    .put("storeArea", "80").put("scopeOfBusiness", "Groceries").put("userType", "1").put("coverage", "100000")
                    .put("beginHours", "08:00:00").put("endHours", "20:00:00").put("remark", "").put("suggest", "").put("license", "L-42"));
            List<JSONObject> grants = new ArrayList<>();
            grants.add(new JSONObject().put("doorId", "0009-00000009-00009").put("doorName", "Door").put("unitId", "U1"));
            grants.add(new JSONObject().put("doorId", "0009-00090009-00009").put("doorName", "Gate").put("unitId", "U1"));
            m_mapGrant.put("smart", grants);
            List<JSONObject> rooms = new ArrayList<>();
            rooms.add(new JSONObject().put("roomId", "R101").put("roomName", "101").put("disturb", "0"));
            rooms.add(new JSONObject().put("roomId", "R102").put("roomName", "102").put("disturb", "1"));
            m_mapRoom.put("U1", rooms);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/", ex -> {
            int code = 200;
            String reply;
            try {
                JSONObject out = answer(ex);
                if (out == null) {
                    code = 401;
                    out = new JSONObject().put("error", "invalid_token");
                }
                reply = out.toString();
            } catch (Exception e) {
                code = 400;
                reply = "{\"error\":\"bad_request\"}";
            }
            byte[] body = reply.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        m_server.start();
        return m_server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (m_server != null) {
            m_server.stop(0);
            m_server = null;
        }
    }

    /** null: token missing or unknown (401) */
    private synchronized JSONObject answer(HttpExchange ex) throws Exception {
        if ("POST".equals(ex.getRequestMethod())) {
            JSONObject body = new JSONObject(read(ex.getRequestBody()));
            JSONObject request = body.getJSONObject("request");
            String type = request.getString("type");
            JSONObject data = request.optJSONObject("data");
            if ("GetAccessTokenReq".equals(type)) {
                boolean ok = data.optString("password").equals(m_mapUserPsw.get(data.optString("userId")));
                JSONObject rsp = new JSONObject().put("ret", ok ? 0 : -1);
                if (ok) {
                    String token = UUID.randomUUID().toString();
                    m_mapToken.put(token, data.optString("userId"));
                    rsp.put("data", new JSONObject().put("accessToken", token));
                }
                return new JSONObject().put("response", rsp);
            }
            JSONObject user = body.optJSONObject("session") == null ? null : body.getJSONObject("session").optJSONObject("user");
            String account = user == null ? null : m_mapToken.get(user.optString("accessToken"));
            if (account == null) {
                return null;
            }
            return post(account, type, data);
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String account = m_mapToken.get(query.get("access_token"));
        if (account == null) {
            return null;
        }
        String opt = query.get("opt");
        JSONObject out = new JSONObject().put("opt", opt).put("response", new JSONObject().put("ret", 0));
        JSONArray data = new JSONArray();
        if ("GetAppGrantInfo".equals(opt)) {
            for (JSONObject grant : grants(account)) {
                data.put(grant);
            }
        } else if ("GetUserRoomInfoListCmdReq".equals(opt)) {
            List<JSONObject> rooms = m_mapRoom.get(query.get("filter[unitId]"));
            if (rooms == null || !hasUnit(account, query.get("filter[unitId]"))) {
                out.getJSONObject("response").put("ret", -1);
            } else {
                for (JSONObject room : rooms) {
                    data.put(room);
                }
            }
        } else if ("GetTemporaryPasswordListCmdReq".equals(opt)) {
            List<JSONObject> list = passwords(account, query.get("id"));
            int limit = Math.max(1, parse(query.get("limit"), 10));
            int from = (Math.max(1, parse(query.get("page"), 1)) - 1) * limit;
            String now = format(new Date());
            for (int i = from; i < list.size() && i < from + limit; i++) {
                JSONObject item = new JSONObject(list.get(i).toString());
                boolean valid = now.compareTo(item.getString("endTime")) < 0;
                data.put(item.put("vaild", valid ? 1 : 0));   // status 为申请时存的是否使用: "1" 未使用, "0" 已使用
            }
            out.put("count", list.size());
        } else {
            out.getJSONObject("response").put("ret", -1);
        }
        return out.put("data", data);
    }

    private JSONObject post(String account, String type, JSONObject data) throws Exception {
        JSONObject rsp = new JSONObject().put("ret", 0);
        JSONObject out = new JSONObject().put("opt", type).put("response", rsp);
        if ("AppOpenDoor".equals(type)) {
            rsp.put("ret", door(account, data.optString("doorId")) != null ? 0 : -1);
        } else if ("MakeTemporaryPassword".equals(type)) {
            String doorId = data.optString("doorId");
            List<JSONObject> list = passwords(account, doorId);
            String today = format(new Date()).substring(0, 10);
            int s32Today = 0;
            for (JSONObject item : list) {
                if (item.getString("beginTime").startsWith(today)) {
                    s32Today++;
                }
            }
            if (door(account, doorId) == null) {
                rsp.put("ret", -1);
            } else if (s32Today >= MAX_PASSWORDS_A_DAY) {
                rsp.put("ret", -2);
            } else {
                Date begin = new Date();
                JSONObject item = new JSONObject().put("password", String.format(Locale.ENGLISH, "%06d", m_random.nextInt(1000000)))
                        .put("beginTime", format(begin)).put("endTime", format(new Date(begin.getTime() + 24 * 3600 * 1000L)))
                        .put("status", "1");
                list.add(0, item);
                rsp.put("pwd", item.get("password")).put("beginTime", item.get("beginTime")).put("endTime", item.get("endTime"));
            }
        } else if ("DonotDisturbReq".equals(type)) {
            JSONObject room = null;
            for (List<JSONObject> rooms : m_mapRoom.values()) {
                for (JSONObject r : rooms) {
                    if (r.optString("roomId").equals(data.optString("roomId"))) {
                        room = r;
                    }
                }
            }
            if (room == null) {
                rsp.put("ret", -1);
            } else {
                room.put("disturb", data.optString("enable"));
            }
        } else if ("GetDevPolicyInfo".equals(type)) {
            JSONArray list = new JSONArray();
            if (m_mapPolicy.containsKey(data.optString("devId"))) {
                list.put(m_mapPolicy.get(data.optString("devId")));
            }
            rsp.put("data", list);
        } else if ("SetDevPolicyInfo".equals(type) && !data.optString("devId").isEmpty()) {
            m_mapPolicy.put(data.optString("devId"), new JSONObject(data.toString()));
        } else {
            rsp.put("ret", -1);
        }
        return out;
    }

    private List<JSONObject> grants(String account) {
        List<JSONObject> list = m_mapGrant.get(account);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    private JSONObject door(String account, String doorId) {
        for (JSONObject grant : grants(account)) {
            if (grant.optString("doorId").equals(doorId)) {
                return grant;
            }
        }
        return null;
    }

    private boolean hasUnit(String account, String unitId) {
        for (JSONObject grant : grants(account)) {
            if (grant.optString("unitId").equals(unitId)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> passwords(String account, String doorId) {
        String key = account + "/" + doorId;
        List<JSONObject> list = m_mapPassword.get(key);
        if (list == null) {
            list = new ArrayList<>();
            m_mapPassword.put(key, list);
        }
        return list;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
