/*
 * Runs three cloud calls, each on a fresh background thread. Each call builds its request on the
 * caller's thread. request() then reads the server address and the access token through
 * SharedPreferencesUtil, sends the JSON body, and returns the reply text or null. isSuccess checks
 * the reply's code, and sendMessage posts the outcome to the given Handler, which runs it on that
 * handler's own thread. unBindDevice and queryHostStatus also write results into the P2pDevice
 * they were given, and they do so from the worker thread.
 */
package com.dorrifen.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.dorrifen.bean.P2pDevice;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 睿视云账号绑定: 把设备加到当前账号, 解除原账号的绑定, 查询设备在账号下的角色.
 * 云服务器地址是应用服务器下发的睿视服务器 (GetServerList Type 4, 存在 PushIpRuishi/PushPortRuishi).
 * 应答为 JSON {"code":200,"data":{...},"error":""}, 结果经 Handler 交给界面:
 * MSG_HOST_STATUS (1003, obj = data 文本, 失败为 "") 和 MSG_BIND_CONFIG (1009, 设备的新 SCode 已写入 P2pDevice.sCode).
 */
public class HttpSendUtil {
	public static final int MSG_HOST_STATUS = 1003;
	public static final int MSG_BIND_CONFIG = 1009;
	private static final int CODE_OK = 200;
	/**
	 * Used for both connecting and reading, so one call can wait about 20 seconds in total before
	 * it falls back to null.
	 */
	private static final int TIMEOUT_MS = 10000;

	private static HttpSendUtil m_instance;

	/**
	 * Lazily created and synchronized; the instance has no fields, so all state lives in the
	 * arguments and in the stored preferences.
	 */
	public static synchronized HttpSendUtil getInstance() {
		if (m_instance == null) {
			m_instance = new HttpSendUtil();
		}
		return m_instance;
	}

	/** 把设备加到当前账号 */
	public void addDevice(final Handler handler, String strDid, String strUser, String strPwd, String strAlias) {
		// put only throws for a null key or a non-finite number, which these string values cannot
		// cause; a null value, such as a missing alias, just leaves that key out of the body.
		final JSONObject body = new JSONObject();
		try {
			body.put("account", MaApplication.getAccount());
			body.put("did", strDid);
			body.put("username", strUser);
			body.put("pwd", strPwd);
			body.put("alias", strAlias);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = request("POST", "/device/add", body.toString());
				// A failed or non-200 reply reaches the handler as an empty string, the same as a
				// success whose data is empty.
				sendMessage(handler, MSG_HOST_STATUS, isSuccess(strResult) ? HttpDataUtils.getData(strResult) : "");
			}
		}).start();
	}

	/** 用设备上的 SCode 解除原账号的绑定, 设备改绑到当前账号, 新 SCode 写回 device.sCode */
	public void unBindDevice(final P2pDevice device, final Handler handler) {
		final JSONObject body = new JSONObject();
		try {
			body.put("account", MaApplication.getAccount());
			body.put("did", device.did);
			body.put("sCode", device.sCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = request("POST", "/device/unbind", body.toString());
				if (isSuccess(strResult)) {
					try {
						JSONObject data = new JSONObject(HttpDataUtils.getData(strResult));
						// optString gives an empty string when sCode is absent, so device.sCode
						// can become empty while MSG_BIND_CONFIG is still sent.
						device.sCode = data.optString("sCode");
						sendMessage(handler, MSG_BIND_CONFIG, device.sCode);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached when the reply fails or its data cannot be parsed; the unbind failure is
				// reported as MSG_HOST_STATUS with an empty string.
				sendMessage(handler, MSG_HOST_STATUS, "");
			}
		}).start();
	}

	/** 查询设备在当前账号下的角色 (role 0 主人, >0 访客) 和密钥, 写入 device.attr3 / device.attr1 */
	public void queryHostStatus(final P2pDevice device, final Handler handler) {
		final String strPath;
		try {
			// Encoding keeps characters such as & or spaces in the account or did from breaking
			// the query string; a null account or did throws here, and the catch then reports
			// empty data without starting a thread.
			strPath = "/device/status?account=" + URLEncoder.encode(MaApplication.getAccount(), "UTF-8")
					+ "&did=" + URLEncoder.encode(device.did, "UTF-8");
		} catch (Exception e) {
			sendMessage(handler, MSG_HOST_STATUS, "");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = request("GET", strPath, null);
				String strData = "";
				if (isSuccess(strResult)) {
					strData = HttpDataUtils.getData(strResult);
					try {
						JSONObject data = new JSONObject(strData);
						// role and encrypt are copied only when bound is true; otherwise attr3 and
						// attr1 keep their earlier values, while the raw data still goes to the
						// handler.
						if (data.optBoolean("bound")) {
							device.attr3 = data.optString("role");
							device.attr1 = data.optString("encrypt");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sendMessage(handler, MSG_HOST_STATUS, strData);
			}
		}).start();
	}

	private static boolean isSuccess(String strResult) {
		// Success depends only on the JSON code being 200; the HTTP status is not checked, because
		// error bodies are read as well.
		return HttpDataUtils.getCodeInt(strResult) == CODE_OK;
	}

	private static void sendMessage(Handler handler, int s32What, String strObj) {
		// With a null handler the result is dropped, although the request has already run.
		if (handler != null) {
			Message msg = handler.obtainMessage(s32What, strObj);
			handler.sendMessage(msg);
		}
	}

	/** 云服务器地址; 未下发时为 null */
	private static String getBaseUrl() {
		String strHost = SharedPreferencesUtil.getPushIpRuishi();
		int s32Port = SharedPreferencesUtil.getPushPortRuishi();
		// An empty host or a port of 0 or less means no address has been received, and every
		// request then returns null without any network call.
		if (TextUtils.isEmpty(strHost) || s32Port <= 0) {
			return null;
		}
		return "http://" + strHost + ":" + s32Port;
	}

	/** 发送请求, 返回应答文本; 连接失败或无服务器地址时返回 null */
	private static String request(String strMethod, String strPath, String strBody) {
		String strBase = getBaseUrl();
		if (strBase == null) {
			LogUtil.e("ruishi cloud address not set");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strBase + strPath).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(strMethod);
			conn.setRequestProperty("token", SharedPreferencesUtil.getAccessToken());
			if (strBody != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(strBody.getBytes("UTF-8"));
				out.close();
			}
			// For status 400 and above the error stream is read, so the server's JSON error body
			// still reaches isSuccess; getErrorStream may return null, which is handled just
			// below.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int s32Len;
			// read returns -1 at the end of the stream; for a non-empty buffer a blocking stream
			// does not return 0.
			while ((s32Len = in.read(data)) > 0) {
				buf.write(data, 0, s32Len);
			}
			in.close();
			// Decoding only after all bytes are collected keeps intact any multi-byte UTF-8
			// character that was split across two 1024-byte chunks.
			String strResult = buf.toString("UTF-8");
			LogUtil.d(strMethod + " " + strPath + " -> " + strResult);
			return strResult;
		} catch (Exception e) {
			LogUtil.e(strMethod + " " + strPath + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// The finally block disconnects on every path, including the early null return and
				// exceptions.
				conn.disconnect();
			}
		}
	}
}
