/*
 * Fetches a GetAlarmImgBinReq response for a device by POSTing JSON that carries the stored access
 * token. The public reqGetAlarmImgBin stores the caller's Handler and either sends at once or, if
 * no token is stored, saves the request with saveTempData. The reqAuthorizationCode override
 * registers a receiver on its first run, and that receiver replays the saved device id and data
 * index when a successful token update arrives. The POST runs on AsyncTask's thread pool, and its
 * body, or null, goes to sendJsonMessage on the main thread.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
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

public class FaceUtil extends BaseAuthorizationUtil {
    /**
     * Created lazily by getSingleton.
     */
    private static FaceUtil m_faceUtil = null;
    /**
     * Keeps the token receiver from being registered more than once by this instance.
     */
    private boolean m_bIsRegisterBroadcastReceiver = false;
    /**
     * Request-type tag saved with the pending data and checked by the receiver before it replays.
     */
    private final int REQ_GET_ALARM_IMG_BIN = 1;

    public static FaceUtil getSingleton() {
        if (m_faceUtil == null) {
            synchronized (FaceUtil.class) {
                // The outer check skips locking once the instance exists; this inner check under
                // the class lock stops two threads that both saw null from creating two instances.
                if (m_faceUtil == null) {
                    m_faceUtil = new FaceUtil();
                }
            }
        }
        return m_faceUtil;
    }

    @Override
    protected void reqAuthorizationCode() {
        // The receiver is registered before the base class runs its request, so a token-update
        // broadcast that follows can be received.
        if (!m_bIsRegisterBroadcastReceiver) {
            registerBroadcastReceiver();
        }
        super.reqAuthorizationCode();
    }

    private BroadcastReceiver m_broadcastReceiver;

    private void registerBroadcastReceiver() {
        m_bIsRegisterBroadcastReceiver = true;
        String[] actions = {"ACTION_ACCESS_TOKEN_UPDATE"};
        m_broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("ACTION_ACCESS_TOKEN_UPDATE".equals(action)) {
                    boolean b_isSuc = intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false);
                    // Replays only on a successful update when the saved type is this request; the
                    // saved array holds the device id then the data index, and the replay reuses
                    // the stored m_handler.
                    if (b_isSuc && getReqType() == REQ_GET_ALARM_IMG_BIN) {
                        reqGetAlarmImgBin((String) getReqData()[0], (String) getReqData()[1]);
                    }
                }
            }
        };

        // Registered with the application context through BroadcastReceiverUtil.
        BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(), actions, m_broadcastReceiver);
    }

    public void reqGetAlarmImgBin(Handler m_handler, String devId, String dataIndex) {
        // Stored on the inherited field, so the response, including a replayed one, goes to the
        // most recent caller's handler.
        this.m_handler = m_handler;
        if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
            // With no token the request is parked instead of sent, to be replayed by the receiver.
            saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[]{devId, dataIndex});
        } else {
            reqGetAlarmImgBin(devId, dataIndex);
        }
    }

    private void reqGetAlarmImgBin(String devId, String dataIndex) {
        // devId and dataIndex reach the task through the enclosing method's parameters, not
        // through the execute arguments.
        new AsyncTask<String, Object, String>() {

            @Override
            protected String doInBackground(String... strings) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Connect and read timeouts are both 5000 ms.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    HttpPost httpPost = new HttpPost(getReqAccess());
                    httpPost.addHeader("Content-Type", "application/json");
                    JSONObject send = new JSONObject();
                    send.put("version", "1.0");
                    JSONObject session = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("userId", devId);
                    user.put("accessToken", SharedPreferencesUtil.getAccessToken());
                    session.put("user", user);
                    send.put("session", session);
                    JSONObject request = new JSONObject();
                    request.put("type", "GetAlarmImgBinReq");
                    JSONObject data = new JSONObject();
                    // dataIndex is sent as a number; non-numeric text throws
                    // NumberFormatException, which is caught below, so the result is null.
                    data.put("dataIndex", Integer.parseInt(dataIndex));
                    request.put("data", data);
                    send.put("request", request);
                    // 只记录请求部分，不记录访问令牌
                    LogUtil.d("Post:" + request.toString());
                    StringEntity stringEntity = new StringEntity(send.toString());
                    httpPost.setEntity(stringEntity);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    LogUtil.d("s32Code=" + s32Code);
                    // A 200 response returns the UTF-8 body; a 401 parks the request again, and
                    // any other code parks it only when the body's error field is invalid_token.
                    if (s32Code == HttpStatus.SC_OK) {
                        String responseData = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        return responseData;
                    } else if (s32Code == HttpStatus.SC_UNAUTHORIZED) {
                        saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[]{devId, dataIndex});
                    } else {
                        String responseData = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        String error = new JSONObject(responseData).getString("error");
                        if ("invalid_token".equals(error)) {
                            saveTempData(REQ_GET_ALARM_IMG_BIN, 0, new Object[]{devId, dataIndex});
                        }
                    }
                } catch (Exception e) {
                    // Network, parse and JSON errors all end with a null result.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread; sendJsonMessage receives null on every path except a
                // 200 response.
                sendJsonMessage(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
