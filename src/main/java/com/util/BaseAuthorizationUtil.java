/*
 * Base for HTTP API helpers. It holds a Handler for delivering replies, remembers one pending
 * request, and fetches a new access token in the background. A subclass calls saveTempData when
 * its token is missing or rejected; that call records the request and starts reqAuthorizationCode.
 * The token request posts the account and saved password as JSON on a pool thread and extracts the
 * token from the reply. onPostExecute then saves the token and broadcasts the outcome, and the
 * subclass reads getReqType, getReqDataType and getReqData to resend the request.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.tech.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP 接口(门禁, 合同, 人脸)的公共部分: 接口地址, 访问令牌和回复.
 * 没有令牌或令牌失效时, 子类用 saveTempData 记下请求, 这里去取新令牌,
 * 取到后保存并广播 ACTION_ACCESS_TOKEN_UPDATE(IT_ACCESS_TOKEN_UPDATE 是否成功), 子类收到后重发记下的请求.
 *
 * 取令牌: POST 接口地址
 * {"version":"1.0","request":{"type":"GetAccessTokenReq","data":{"userId":账号,"password":密码}}},
 * 回复 {"response":{"ret":0,"data":{"accessToken":令牌}}}.
 */
public class BaseAuthorizationUtil {
	private static final int CMD_JSON = 0x1235;			// 回复给界面的消息号(与 MsgDefined.CMD_JSON 相同)
	/**
	 * Used as both the connect timeout and the read timeout, so one token request can wait for
	 * each of these steps.
	 */
	private static final int TIMEOUT_MS = 5000;

	/**
	 * Assigned by the subclass; while it is null, sendJsonMessage drops replies.
	 */
	protected Handler m_handler;
	private int m_s32ReqType;
	private int m_s32ReqDataType;
	private Object[] m_reqData;
	/**
	 * Per-instance guard against parallel token requests. It is set before the task starts and
	 * cleared in onPostExecute.
	 */
	private boolean m_bIsReqToken;

	/**
	 * 接口地址(设置项)
	 */
	protected String getReqAccess() {
		return SharedPreferencesUtil.getAccessServer();
	}

	/**
	 * 记下要重发的请求, 并去取新的访问令牌
	 */
	protected void saveTempData(int s32ReqType, int s32DataType, Object[] data) {
		// Only one pending request is kept; a second call before the token arrives overwrites the
		// first.
		m_s32ReqType = s32ReqType;
		m_s32ReqDataType = s32DataType;
		m_reqData = data;
		reqAuthorizationCode();
	}

	protected int getReqType() {
		return m_s32ReqType;
	}

	protected int getReqDataType() {
		return m_s32ReqDataType;
	}

	protected Object[] getReqData() {
		return m_reqData;
	}

	/**
	 * 接口回复交给界面(失败时为 null)
	 */
	protected void sendJsonMessage(String strJson) {
		if (m_handler != null) {
			// The message carries what = CMD_JSON and obj = the reply string, or null when the
			// call failed.
			Message msg = m_handler.obtainMessage(CMD_JSON, strJson);
			m_handler.sendMessage(msg);
		}
	}

	/**
	 * 取新的访问令牌, 同一时间只发一个
	 */
	protected void reqAuthorizationCode() {
		// A call while a request is running does not queue another. The caller relies on the
		// broadcast from the request already in progress.
		if (m_bIsReqToken) {
			return;
		}
		m_bIsReqToken = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MS);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_MS);
					// The token endpoint is the same configured access-server URL that subclasses
					// use for their own calls.
					HttpPost post = new HttpPost(getReqAccess());
					post.addHeader("Content-Type", "application/json");
					JSONObject data = new JSONObject();
					data.put("userId", MaApplication.getAccount());
					data.put("password", SharedPreferencesUtil.getPassword());
					JSONObject request = new JSONObject();
					request.put("type", "GetAccessTokenReq");
					request.put("data", data);
					JSONObject root = new JSONObject();
					root.put("version", "1.0");
					root.put("request", request);
					post.setEntity(new StringEntity(root.toString(), "utf-8"));
					HttpResponse response = client.execute(post);
					// Any status other than 200 counts as failure and yields null.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						LogUtil.e("GetAccessTokenReq status " + response.getStatusLine().getStatusCode());
						return null;
					}
					JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"))
							.getJSONObject("response");
					// A non-zero ret means the server refused. A missing key throws a
					// JSONException, which the catch below also turns into null.
					if (reply.getInt("ret") != 0) {
						return null;
					}
					return reply.getJSONObject("data").getString("accessToken");
				} catch (Exception e) {
					LogUtil.e("GetAccessTokenReq " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String strToken) {
				// Cleared before broadcasting, so a receiver can start a new token request
				// straight away.
				m_bIsReqToken = false;
				// A null or empty token is a failure, and in that case the previously saved token
				// is left unchanged.
				boolean bIsSuccess = !TextUtils.isEmpty(strToken);
				if (bIsSuccess) {
					SharedPreferencesUtil.saveAccessToken(strToken);
				}
				Context context = MaApplication.getContext();
				Intent intent = new Intent("ACTION_ACCESS_TOKEN_UPDATE");
				intent.setPackage(context.getPackageName());
				intent.putExtra("IT_ACCESS_TOKEN_UPDATE", bIsSuccess);
				// Sent on failure as well, so a subclass waiting to resend learns that no new
				// token is coming.
				context.sendBroadcast(intent);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
