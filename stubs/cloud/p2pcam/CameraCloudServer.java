// Stand-in for the P2P camera vendor's cloud (the account-binding server HttpSendUtil calls): a tiny HTTP
// server on 127.0.0.1. Tests or the start run it and give its port to the app as the Ruishi server setting.
// It keeps which account each camera is bound to: add binds a free camera, unbind moves a camera whose bind
// code (SCode) the caller shows, status tells the caller's role for a camera.
package cloud.p2pcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves paths under /device/ through one handler whose answer always goes out as HTTP 200, with
 * the outcome in the JSON code field; an exception becomes code 400. Any non-empty token header
 * counts as logged in. add creates a binding with fresh bind and encrypt codes, or only refreshes
 * the alias for the same owner. unbind gives the camera to the caller if it is unbound or the
 * sCode matches, then issues a new sCode so the old one no longer works. start and stop also set
 * the static port that runningPort reports.
 */
public class CameraCloudServer {
    private static class Binding {
        String m_strOwner;
        String m_strSCode;
        String m_strEncrypt;
        String m_strAlias;
    }

    private final Map<String, Binding> m_mapBindings = new HashMap<>();
    private HttpServer m_server;
    private static volatile int s_s32Port;   // port of the running server, 0 when none (the app server's list names it)

    /** Port of the cloud that runs now, 0 when none. */
    public static int runningPort() {
        return s_s32Port;
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/device/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String reply;
                try {
                    reply = answer(ex).toString();
                } catch (Exception e) {
                    reply = result(400, null, "bad request").toString();
                }
                byte[] out = reply.getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        m_server.start();
        s_s32Port = m_server.getAddress().getPort();
        return s_s32Port;
    }

    public synchronized void stop() {
        if (m_server != null) {
            m_server.stop(0);
            m_server = null;
            s_s32Port = 0;
        }
    }

    /** Account a camera is bound to, or null. */
    public synchronized String ownerOf(String did) {
        Binding b = m_mapBindings.get(did);
        return b == null ? null : b.m_strOwner;
    }

    private synchronized JSONObject answer(HttpExchange ex) throws Exception {
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            return result(401, null, "not logged in");
        }
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && "/device/status".equals(path)) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Binding b = m_mapBindings.get(q.get("did"));
            JSONObject data = new JSONObject();
            data.put("did", q.get("did"));
            data.put("bound", b != null);
            if (b != null) {
                data.put("role", b.m_strOwner.equals(q.get("account")) ? "0" : "1");
                data.put("encrypt", b.m_strEncrypt);
            }
            return result(200, data, "");
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            return result(405, null, "method not allowed");
        }
        JSONObject body = new JSONObject(read(ex.getRequestBody()));
        String account = body.optString("account");
        String did = body.optString("did");
        if (account.isEmpty() || did.isEmpty()) {
            return result(400, null, "account and did required");
        }
        Binding b = m_mapBindings.get(did);
        if ("/device/add".equals(path)) {
            if (b != null && !b.m_strOwner.equals(account)) {
                return result(409, null, "device bound to another account");
            }
            if (b == null) {
                b = new Binding();
                b.m_strOwner = account;
                b.m_strSCode = newCode();
                b.m_strEncrypt = newCode();
                m_mapBindings.put(did, b);
            }
            b.m_strAlias = body.optString("alias");
            return result(200, describe(did, b), "");
        }
        if ("/device/unbind".equals(path)) {
            if (b != null && !b.m_strSCode.equals(body.optString("sCode"))) {
                return result(403, null, "wrong bind code");
            }
            if (b == null) {
                b = new Binding();
                b.m_strEncrypt = newCode();
                m_mapBindings.put(did, b);
            }
            b.m_strOwner = account;
            b.m_strSCode = newCode();
            return result(200, describe(did, b), "");
        }
        return result(404, null, "not found");
    }

    private static JSONObject describe(String did, Binding b) throws Exception {
        JSONObject data = new JSONObject();
        data.put("did", did);
        data.put("role", "0");
        data.put("encrypt", b.m_strEncrypt);
        data.put("sCode", b.m_strSCode);
        return data;
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static JSONObject result(int code, JSONObject data, String error) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("data", data == null ? new JSONObject() : data);
            o.put("error", error);
        } catch (Exception e) {
            // keys are plain strings
        }
        return o;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}
