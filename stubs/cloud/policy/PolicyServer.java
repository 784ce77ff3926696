// Stand-in for the insurance-policy HTTP interface that com.util.ContractUtil calls: a tiny server on the
// loopback address. Tests or the start run it and give its address to the app as the AccessServer setting.
// POST bodies are {"version","session":{"user":{"userId","accessToken"}},"request":{"type","data"}}; a
// missing or unknown token gets HTTP 401 (the app then fetches one with GetAccessTokenReq and retries).
// It keeps one policy record (insured shop) per device: GetDevPolicyInfo {devId} answers it in "data"
// (empty when the device has none), SetDevPolicyInfo stores the record sent. Seed: the demo account's
// alarm panel is insured.
package cloud.policy;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PolicyServer {
    private final Map<String, String> m_mapUserPsw = new HashMap<>();
    private final Map<String, String> m_mapToken = new HashMap<>();
    /** 设备 -> 保单 */
    private final Map<String, JSONObject> m_mapPolicy = new HashMap<>();
    private HttpServer m_server;

    public PolicyServer() {
        try {
            m_mapUserPsw.put("demo", "demo123");
            m_mapUserPsw.put("smart", "smart123");
            m_mapPolicy.put("0001-000001-00001", new JSONObject().put("devId", "0001-000001-00001").put("devName", "0001-000001-00001")
                    .put("storeName", "Corner shop").put("insuredName", "Ann Lee").put("ID", "A1234567").put("link", "5550100")
                    .put("insuredEmail", "ann@example.com").put("storeAddr", "Main street").put("storeDetailAddr", "No. 1")
                    .put("storeArea", "80").put("scopeOfBusiness", "Groceries").put("userType", "1").put("coverage", "100000")
                    .put("beginHours", "08:00:00").put("endHours", "20:00:00").put("remark", "").put("suggest", "").put("license", "L-42"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on the loopback address (port 0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/", ex -> {
            int code = 200;
            String reply;
            try {
                JSONObject out = answer(new JSONObject(read(ex.getRequestBody())));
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
    private synchronized JSONObject answer(JSONObject body) throws Exception {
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
        if (user == null || !m_mapToken.containsKey(user.optString("accessToken"))) {
            return null;
        }
        JSONObject rsp = new JSONObject().put("ret", 0);
        String devId = data == null ? "" : data.optString("devId");
        if ("GetDevPolicyInfo".equals(type)) {
            JSONArray list = new JSONArray();
            if (m_mapPolicy.containsKey(devId)) {
                list.put(m_mapPolicy.get(devId));
            }
            rsp.put("data", list);
        } else if ("SetDevPolicyInfo".equals(type) && !devId.isEmpty()) {
            m_mapPolicy.put(devId, new JSONObject(data.toString()));
        } else {
            rsp.put("ret", -1);
        }
        return new JSONObject().put("opt", type).put("response", rsp);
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
