/*
 * Sends door-access requests (grant info, opening a door, temporary passwords, traffic records,
 * room info, do-not-disturb) to the address from getReqAccess(), each on AsyncTask's thread pool,
 * and hands the JSON reply to sendJsonMessage on the main thread. Every public method first stores
 * its Handler in the shared m_handler. If no access token is stored, it parks the request through
 * saveTempData as a request code, a sub-type and an argument array instead of sending it. A
 * background task parks its request the same way when the server answers 401 or reports
 * "invalid_token". Once reqAuthorizationCode has registered the broadcast receiver, an
 * ACTION_ACCESS_TOKEN_UPDATE broadcast replays the request read back through getReqType,
 * getReqDataType and getReqData.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AccessUtil extends BaseAuthorizationUtil {
	/**
	 * Lazily created shared instance; it is only assigned inside getSingleton.
	 */
	private static AccessUtil m_accessUtil = null;

	public AccessUtil() {
	}

	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the inner test stops a second thread that waited on the lock from building another instance.
	 */
	public static AccessUtil getSingleton() {
		if (m_accessUtil == null) {
			synchronized (AccessUtil.class) {
				if (m_accessUtil == null) {
					m_accessUtil = new AccessUtil();
				}
			}
		}

		return m_accessUtil;
	}

	/**
	 * Request codes passed to saveTempData and matched again in the receiver's switch, so each
	 * value must stay distinct and keep the same meaning in both places.
	 */
	private final int REQ_GET_APP_GRANT_INFO = 1;
	private final int REQ_OPEN_DOOR = 2;
	private final int REQ_MAKE_TEMPORARY_PASSWORD = 4;
	private final int REQ_GET_TEMPORARY_PASSWORD_LIST = 5;
	private final int REQ_GET_APP_TRAFFIC_RECORD_LIST = 6;
	
	private final int REQ_GET_USER_ROOM_INFO_LIST=7;
	private final int REQ_DONOT_DISTURB=8;
	
	/**
	 * Registers the token-update receiver the first time an authorization code is requested,
	 * before the base class handles the request, so a parked request can be replayed once the
	 * token arrives.
	 */
	@Override
	protected void reqAuthorizationCode() {
		if (!m_bIsRegisterBroadcastReceiver) {
			registerBroadcastReceiver();
		}

		super.reqAuthorizationCode();
	}

	/**
	 * Set once in registerBroadcastReceiver and never cleared, so the receiver is registered at
	 * most once per instance.
	 */
	private boolean m_bIsRegisterBroadcastReceiver;

	/**
	 * The flag is set before registering, and the receiver listens only for the single
	 * ACTION_ACCESS_TOKEN_UPDATE action.
	 */
	private void registerBroadcastReceiver() {
		m_bIsRegisterBroadcastReceiver = true;

		String[] filter = new String[] { "ACTION_ACCESS_TOKEN_UPDATE" };
		BroadcastReceiverUtil.initBroadcastReceiver(
				MaApplication.getContext(), filter, m_broadcastReceiver);
	}

	/**
	 * Public entry points share one pattern: remember the handler, then either park the request
	 * when the stored token is empty or send it now; grant info has no arguments, so it parks with
	 * sub-type 0 and a null array.
	 */
	public void reqGetAppGrantInfo(Handler handler) {
		// m_handler is one shared field, so each call replaces the handler stored by any earlier
		// call, including one whose request is still parked or in flight.
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
		} else {
			reqGetAppGrantInfo();
		}
	}

	/**
	 * Parks with sub-type 4, the same value reqAppOpenDoor passes to reqOpenDoor, so the
	 * receiver's case 4 replays it as an app open.
	 */
	public void reqAppOpenDoor(Handler handler, String doorId) {
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_OPEN_DOOR, 4,
					new Object[] { doorId });
		} else {
			reqAppOpenDoor(doorId);
		}
	}

	/**
	 * Same as reqAppOpenDoor but with sub-type 3, which the receiver maps back to reqDialOpenDoor.
	 */
	public void reqDialOpenDoor(Handler handler, String doorId) {
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_OPEN_DOOR, 3,
					new Object[] { doorId });
		} else {
			reqDialOpenDoor(doorId);
		}
	}

	public void reqMakeTemporaryPassword(Handler handler, String doorId) {
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0,
					new Object[] { doorId });
		} else {
			reqMakeTemporaryPassword(doorId);
		}
	}

	/**
	 * The page int is boxed into the array after doorId; the receiver reads index 0 as a String
	 * and index 1 as an Integer, so the order must not change.
	 */
	public void reqGetTemporaryPasswordList(Handler handler, String doorId,
			int page) {
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0, new Object[] {
					doorId, page });
		} else {
			reqGetTemporaryPasswordList(doorId, page);
		}
	}

	/**
	 * The array order doorId, type, page must match the receiver's reads at indexes 0, 1 and 2.
	 */
	public void reqGetAppTrafficRecordList(Handler handler, String doorId,
			int type, int page) {
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0, new Object[] {
					doorId, type, page });
		} else {
			reqGetAppTrafficRecordList(doorId, type, page);
		}
	}

	/**
	 * GET with 5000 ms connect and read timeouts. A 200 returns the body as the result; a 401, or
	 * any other status whose JSON body has error "invalid_token", parks the request again. Every
	 * other outcome yields null.
	 */
	private void reqGetAppGrantInfo() {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpGet getRequest = new HttpGet(createGetAppGrantInfoUri());
					HttpResponse httpResponse = client.execute(getRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
					} else {
						// A body that is not JSON, or JSON without an "error" key, throws here;
						// the catch below swallows it and the result stays null.
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_GET_APP_GRANT_INFO, 0, null);
						}
					}
				} catch (Exception e) {
					// Network failures and timeouts also end here, so the caller only ever sees a
					// null result, never an exception.
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread, passing either the 200 body or null.
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same GET flow as reqGetAppGrantInfo; when it parks, it stores the original doorId, type and
	 * page so a replay asks for the same page.
	 */
	private void reqGetAppTrafficRecordList(final String doorId,
			final int type, final int page) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpGet getRequest = new HttpGet(createGetAppTrafficRecordList(
							doorId, type, page));
					HttpResponse httpResponse = client.execute(getRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0,
								new Object[] { doorId, type, page });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_GET_APP_TRAFFIC_RECORD_LIST, 0,
									new Object[] { doorId, type, page });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same GET flow, parking doorId and page on 401 or invalid_token.
	 */
	private void reqGetTemporaryPasswordList(final String doorId,
			final int page) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpGet getRequest = new HttpGet(
							createGetTemporaryPasswordList(doorId, page));
					HttpResponse httpResponse = client.execute(getRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0,
								new Object[] { doorId, page });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_GET_TEMPORARY_PASSWORD_LIST, 0,
									new Object[] { doorId, page });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * POSTs a JSON envelope
	 * {"version":"1.0","session":{"user":{"userId","accessToken"}},"request":{"type":"AppOpenDoor","data":{"doorId","type"}}}.
	 * Both ways of opening send the request type "AppOpenDoor", and only data.type differs, 3 or
	 * 4. Status handling matches the GET requests.
	 */
	private void reqOpenDoor(final String doorId, final int type) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpPost postRequest = new HttpPost(getReqAccess());

					postRequest.addHeader("Content-Type", "application/json");
					JSONObject postJsonObj = new JSONObject();
					postJsonObj.put("version", "1.0");
					JSONObject sessionJson = new JSONObject();
					JSONObject userJson = new JSONObject();
					userJson.put("userId", MaApplication.getAccount());
					// The token is read again when the task runs, so a replay after a token update
					// sends the new token.
					userJson.put("accessToken", SharedPreferencesUtil.getAccessToken());
					sessionJson.put("user", userJson);
					postJsonObj.put("session", sessionJson);
					JSONObject requestJson = new JSONObject();
					requestJson.put("type", "AppOpenDoor");
					JSONObject dataJson = new JSONObject();
					dataJson.put("doorId", doorId);
					dataJson.put("type", type);
					requestJson.put("data", dataJson);
					postJsonObj.put("request", requestJson);
					// the session part carries the access token and is not logged
					LogUtil.d("Post:" + requestJson.toString());

					postRequest.setEntity(new StringEntity(postJsonObj
							.toString()));
					HttpResponse httpResponse = client.execute(postRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						String body = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						LogUtil.d("Body:" + body);
						// Parks with the caller's type as the sub-type, so a replay goes back
						// through the matching 3 or 4 branch.
						saveTempData(REQ_OPEN_DOOR, type,
								new Object[] { doorId });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_OPEN_DOOR, type,
									new Object[] { doorId });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fixed sub-type 4; it must stay equal to the value reqAppOpenDoor passes to saveTempData.
	 */
	private void reqAppOpenDoor(final String doorId) {
		reqOpenDoor(doorId, 4);
	}

	/**
	 * Fixed sub-type 3; it must stay equal to the value reqDialOpenDoor passes to saveTempData.
	 */
	private void reqDialOpenDoor(final String doorId) {
		reqOpenDoor(doorId, 3);
	}

	/**
	 * Same envelope as reqOpenDoor with request type "MakeTemporaryPassword" and only doorId in
	 * data; on failure it parks doorId with sub-type 0.
	 */
	private void reqMakeTemporaryPassword(final String doorId) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpPost postRequest = new HttpPost(getReqAccess());

					postRequest.addHeader("Content-Type", "application/json");
					JSONObject postJsonObj = new JSONObject();
					postJsonObj.put("version", "1.0");
					JSONObject sessionJson = new JSONObject();
					JSONObject userJson = new JSONObject();
					userJson.put("userId", MaApplication.getAccount());
					userJson.put("accessToken", SharedPreferencesUtil.getAccessToken());
					sessionJson.put("user", userJson);
					postJsonObj.put("session", sessionJson);
					JSONObject requestJson = new JSONObject();
					requestJson.put("type", "MakeTemporaryPassword");
					JSONObject dataJson = new JSONObject();
					dataJson.put("doorId", doorId);
					requestJson.put("data", dataJson);
					postJsonObj.put("request", requestJson);
					// the session part carries the access token and is not logged
					LogUtil.d("Post:" + requestJson.toString());

					postRequest.setEntity(new StringEntity(postJsonObj
							.toString()));
					HttpResponse httpResponse = client.execute(postRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						String body = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						LogUtil.d("Body:" + body);
						saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0,
								new Object[] { doorId });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_MAKE_TEMPORARY_PASSWORD, 0,
									new Object[] { doorId });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Parks a single-element array holding unitId, which the receiver reads back as a String.
	 */
	public void reqGetUserRoomInfoList(Handler handler,String unitId){//获取用户的房间信息
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0,new Object[] { unitId});
		} else {
			reqGetUserRoomInfoList(unitId);
		}
	}
	
	private void reqGetUserRoomInfoList(final String unitId) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpGet getRequest  = new HttpGet(
							createGetUserRoomInfoList(unitId));
					HttpResponse httpResponse = client.execute(getRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0, new Object[] { unitId });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_GET_USER_ROOM_INFO_LIST, 0, new Object[]{unitId});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * enable is a String and is sent unchanged as data.enable; nothing here checks its value.
	 */
	public void reqDonotDisturb(Handler handler,String roomId,String enable) {//设置免打扰和取消免打扰
		m_handler = handler;
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {
			saveTempData(REQ_DONOT_DISTURB, 0, new Object[] { roomId, enable});
		} else {
			reqDonotDisturb(roomId, enable);
		}
	}

	/**
	 * Same POST envelope with request type "DonotDisturbReq" and data {roomId, enable}; both
	 * values are parked again on 401 or invalid_token.
	 */
	private void reqDonotDisturb(final String roomId,final String enable) {
		new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpPost postRequest = new HttpPost(getReqAccess());

					postRequest.addHeader("Content-Type", "application/json");
					JSONObject postJsonObj = new JSONObject();
					postJsonObj.put("version", "1.0");
					JSONObject sessionJson = new JSONObject();
					JSONObject userJson = new JSONObject();
					userJson.put("userId", MaApplication.getAccount());
					userJson.put("accessToken", SharedPreferencesUtil.getAccessToken());
					sessionJson.put("user", userJson);
					postJsonObj.put("session", sessionJson);
					
					JSONObject requestJson = new JSONObject();
					requestJson.put("type", "DonotDisturbReq");
					JSONObject dataJson = new JSONObject();
					dataJson.put("roomId", roomId);
					dataJson.put("enable", enable);
					
					requestJson.put("data", dataJson);
					postJsonObj.put("request", requestJson);
					// the session part carries the access token and is not logged
					LogUtil.d("Post:" + requestJson.toString());

					postRequest.setEntity(new StringEntity(postJsonObj
							.toString()));
					HttpResponse httpResponse = client.execute(postRequest);
					int s32Code = httpResponse.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					if (s32Code == 200) {
						strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
					} else if (s32Code == 401) {
						String body = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						LogUtil.d("Body:" + body);
						saveTempData(REQ_DONOT_DISTURB, 0, new Object[] { roomId, enable });
					} else {
						String result = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						JSONObject object = new JSONObject(result);
						String error = object.getString("error");
						if ("invalid_token".equals(error)) {
							saveTempData(REQ_DONOT_DISTURB, 0, new Object[] { roomId, enable });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Built by plain concatenation with no URL encoding of the token or account. The result is
	 * getReqAccess() followed by "?opt=GetAppGrantInfo&access_token=" plus the token and "&id="
	 * plus the account; here id carries the account, not a door.
	 */
	private String createGetAppGrantInfoUri() {
		return getReqAccess()
				+ "?opt=GetAppGrantInfo&access_token="
				+ SharedPreferencesUtil.getAccessToken()
				+ "&id="
				+ MaApplication.getAccount();
	}

	/**
	 * id carries the doorId and name carries the account; for example, page 2 ends the query with
	 * "&page=2&limit=10", so each page holds at most 10 entries.
	 */
	private String createGetTemporaryPasswordList(String doorId, int page) {
		return getReqAccess() + "?opt=GetTemporaryPasswordListCmdReq"
				+ "&access_token=" + SharedPreferencesUtil.getAccessToken()
				+ "&id=" + doorId + "&name=" + MaApplication.getAccount()
				+ "&page=" + page + "&limit=" + 10;
	}

	/**
	 * Same id and name parameters as the password list; for example, type 1 and page 0 end the
	 * query with "&filter%5Btype%5D=1&page=0&limit=10".
	 */
	private String createGetAppTrafficRecordList(String doorId, int type,
			int page) {
		// type goes into filter[type] (brackets escaped, a URI does not allow them raw), alongside
		// the same fixed limit of 10 per page.
		return getReqAccess() + "?opt=GetAppTrafficRecordListCmdReq"
				+ "&access_token=" + SharedPreferencesUtil.getAccessToken()
				+ "&id=" + doorId + "&name=" + MaApplication.getAccount()
				+ "&filter%5Btype%5D=" + type + "&page=" + page + "&limit=" + 10;
	}
	
	/**
	 * Sends no account, page or limit, only the token and unitId inside an escaped filter[unitId]
	 * parameter.
	 */
	private String createGetUserRoomInfoList(String unitId){
		return getReqAccess() + "?opt=GetUserRoomInfoListCmdReq"
				+ "&access_token=" + SharedPreferencesUtil.getAccessToken()
				+ "&filter%5BunitId%5D=" + unitId;
	}

	/**
	 * Replays the parked request by calling the private senders directly, so the stored token is
	 * not checked again. Their results go to whatever m_handler held last.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_ACCESS_TOKEN_UPDATE".equals(
					intent.getAction())) {
				// The extra defaults to false, so a broadcast without it, or with false, replays
				// nothing.
				boolean bIsAccessTokenUpdate = intent.getBooleanExtra(
						"IT_ACCESS_TOKEN_UPDATE", false);
				// retry the request that was saved while the token was missing
				if (bIsAccessTokenUpdate) {
					// Each case casts getReqData() entries back to the types the matching public
					// method stored; a mismatch would throw ClassCastException here on the main
					// thread.
					switch (getReqType()) {
					case REQ_GET_APP_GRANT_INFO:
						reqGetAppGrantInfo();
						break;
					case REQ_OPEN_DOOR:
						// Only sub-types 3 and 4 are replayed; any other sub-type stored with
						// REQ_OPEN_DOOR is dropped silently.
						switch (getReqDataType()) {
						case 3:
							reqDialOpenDoor((String) getReqData()[0]);
							break;
						case 4:
							reqAppOpenDoor((String) getReqData()[0]);
							break;
						default:
							break;
						}
						break;
					case REQ_MAKE_TEMPORARY_PASSWORD:
						reqMakeTemporaryPassword((String) getReqData()[0]);
						break;
					case REQ_GET_TEMPORARY_PASSWORD_LIST:
						// Index 1 is unboxed from the Integer page stored by
						// reqGetTemporaryPasswordList.
						reqGetTemporaryPasswordList((String) getReqData()[0],
								(Integer) getReqData()[1]);
						break;
					case REQ_GET_APP_TRAFFIC_RECORD_LIST:
						// Indexes 1 and 2 are the type and page, in the order
						// reqGetAppTrafficRecordList stored them.
						reqGetAppTrafficRecordList((String) getReqData()[0],
								(Integer) getReqData()[1],
								(Integer) getReqData()[2]);
						break;
					case REQ_GET_USER_ROOM_INFO_LIST:
						reqGetUserRoomInfoList((String) getReqData()[0]);
						break;
					case REQ_DONOT_DISTURB:
						// Index 0 is roomId and index 1 is the enable string, as stored by
						// reqDonotDisturb.
						reqDonotDisturb((String) getReqData()[0],(String) getReqData()[1]);
						break;
					default:
						break;
					}
				}

			}
		}
	};
}
