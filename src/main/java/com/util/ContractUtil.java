/*
 * Sends contract and device-policy requests to the server on background threads and hands each
 * reply to sendJsonMessage. Every public method stores the caller's Handler in m_handler. It then
 * either saves the request type and arguments with saveTempData when no access token is stored, or
 * runs the matching private overload at once. The private overloads build the request and run it
 * with AsyncTask on the thread pool. On a 401 status or an "invalid_token" error body they save
 * the same type and arguments again. The broadcast receiver, registered the first time
 * reqAuthorizationCode runs, replays the saved request when a token-update broadcast reports
 * success.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.MaApplication;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.tech.util.LogUtil;

import java.io.File;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 合同操作
 *
 */
public class ContractUtil extends BaseAuthorizationUtil {
	/**
	 * Request-type codes passed to saveTempData and matched in the receiver's switch; each must
	 * stay distinct or a replay would run the wrong request.
	 */
	private final int REQ_GET_USER_CONTRACT_IMG_BIN = 1;		// 获取合同的二进制图片
	private final int REQ_UPDATE_USER_CONTRACT = 2;
	private final int REQ_DELETE_USER_CONTRACT = 3;
	private final int REQ_GET_DEV_POLICY_INFO = 4;
	private final int REQ_SET_DEV_POLICY_INFO = 5;
	
	/**
	 * Set before registration, so the receiver is registered at most once per instance no matter
	 * how often reqAuthorizationCode runs.
	 */
	private boolean m_bIsRegisterBroadcastReceiver;		// 是否注册了广播接收器
	
	/**
	 * Shared instance created lazily by getSingleton; the public constructor still allows separate
	 * instances, each with its own receiver flag.
	 */
	private static ContractUtil m_contractUtil;
	
	/**
	 * The outer null test skips locking after the first call, and the inner test under the class
	 * lock keeps two racing threads from each creating an instance.
	 */
	public static ContractUtil getSingleton() {
		if (m_contractUtil == null) {
			synchronized (ContractUtil.class) {
				if (m_contractUtil == null) {
					m_contractUtil = new ContractUtil();
				}
			}
		}
		
		return m_contractUtil;
	}
	
	public ContractUtil() {}

	/**
	 * Registers the token-update receiver on the first call only, and does so before delegating to
	 * the base class, so it is in place before the base class work begins.
	 */
	@Override
	protected void reqAuthorizationCode() {
		if (!m_bIsRegisterBroadcastReceiver) {
			registerBroadcastReceiver();
		}
		
		super.reqAuthorizationCode();
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		m_bIsRegisterBroadcastReceiver = true;
		// Only this action is listened for, and the receiver compares against the same string, so
		// both must change together.
		String[] actionStrings = { "ACTION_ACCESS_TOKEN_UPDATE" };
		
		// Registration uses the application context, so the receiver is tied to the application
		// rather than to one screen.
		BroadcastReceiverUtil.initBroadcastReceiver(MaApplication.getContext(), actionStrings, m_broadcastReceiver);
	}
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		// Replays the last saved request only when the broadcast's boolean extra is true; a
		// missing extra defaults to false and nothing is sent. The getReqData entries are cast in
		// the order each public method saved them, for example update expects { String account,
		// Integer page, String path }. The handler-less overloads are called, so the reply goes to
		// whatever m_handler the original public call stored.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断是否是访问令牌更新的广播
			if ("ACTION_ACCESS_TOKEN_UPDATE".equals(intent.getAction())) {
				boolean bIsUpdate = intent.getBooleanExtra("IT_ACCESS_TOKEN_UPDATE", false);
				
				if (bIsUpdate) {
					// A type code not listed here falls through the switch without sending
					// anything.
					switch (getReqType()) {
					case REQ_UPDATE_USER_CONTRACT:
						reqUpdateUserContractReq((String) getReqData()[0],
								(Integer) getReqData()[1], (String) getReqData()[2]);
						break;
						
					case REQ_DELETE_USER_CONTRACT:
						reqDeleteUserContractReq((String) getReqData()[0], (Integer) getReqData()[1]);
						break;
						
					case REQ_GET_USER_CONTRACT_IMG_BIN:				// 获取合同图片类型
						reqGetUserContractImgBinReq((String) getReqData()[0]);
						break;
						
					case REQ_GET_DEV_POLICY_INFO:
						reqGetDevPolicyInfo((String) getReqData()[0]);
						break;
						
					case REQ_SET_DEV_POLICY_INFO:
						reqSetDevPolicyInfo((JSONObject) getReqData()[0]);
						break;
					}
				}
			}			
		}
	};
	
	/**
	 * 获取合同图片
	 * @param	handler			消息句柄
	 * @param	account			用户账号
	 */
	public void reqGetUserContractImgBinReq(Handler handler, String account) {
		// The Handler is kept in the shared field before either branch, so a deferred request
		// replayed later still reports to this caller unless another public call replaces it.
		m_handler = handler;

		// An empty or null token defers the request: the account is saved under its type code and
		// nothing is sent here; the receiver replays it after a successful token update.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {			// 无访问权限密钥
			// 存储数据
			saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{ account });
		} else {
			reqGetUserContractImgBinReq(account);
		}
	}
	
	/**
	 * 修改合同信息
	 * @param	handler	消息句柄
	 * @param	account	用户账号
	 * @param	num		当前页数
	 * @param	path	图片路径
	 */
	public void reqUpdateUserContractReq(Handler handler, String account, int num, String path) {
		// Arguments are saved in the order the receiver reads them back: index 0 the account, 1
		// the page boxed as Integer, 2 the image path.
		m_handler = handler;

		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {			// 无访问权限密钥
			// 存储数据
			saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{ account, num, path });
		} else {
			reqUpdateUserContractReq(account, num, path);
		}
	}
	
	/**
	 * 删除合同信息
	 * @param	handler	消息句柄
	 * @param	account	用户账号
	 * @param	num		当前页数
	 */
	public void reqDeleteUserContractReq(Handler handler, String account, int num) {
		// Saved as { account, page } to match the two casts in the receiver's delete branch.
		m_handler = handler;

		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {			// 无访问权限密钥
			// 存储数据
			saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{ account, num });
		} else {
			reqDeleteUserContractReq(account, num);
		}
	}
	
	/**
	 * 获取设备策略信息
	 * @param	handler	消息句柄
	 * @param	devID	设备ID
	 */
	public void reqGetDevPolicyInfo(Handler handler, String devID) {
		// Only the device ID is saved, matching the single String cast in the receiver.
		m_handler = handler;

		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {			// 无访问权限密钥
			// 存储数据
			saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{ devID });
		} else {
			reqGetDevPolicyInfo(devID);
		}
	}
	
	/**
	 * 设置设备策略信息
	 * @param	handler	消息句柄
	 * @param	objData	数据对象
	 */
	public void reqSetDevPolicyInfo(Handler handler, JSONObject objData) {
		// The JSON object itself is saved, and the receiver casts index 0 back to JSONObject.
		m_handler = handler;

		if (TextUtils.isEmpty(SharedPreferencesUtil.getAccessToken())) {			// 无访问权限密钥
			// 存储数据
			saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{ objData });
		} else {
			reqSetDevPolicyInfo(objData);
		}
	}
	
	/**
	 * 获取合同图片
	 * @param	account			用户账号
	 */
	private void reqGetUserContractImgBinReq(final String account) {
		// 访问网络
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

			// Returns the response body on HTTP 200 and null in every other case, including
			// timeouts and errors caught below. On 401 or an "invalid_token" error body the
			// account is saved again so a later token update can retry.
			@Override
			protected String doInBackground(String... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					// Both the connection and the read wait are capped at 5000 ms; a slower server
					// raises an exception that ends in a null result.
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);			// 设置连接超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					// 设置接收数据超时
					// A plain GET whose URL carries the operation, account and access token as
					// query parameters.
					HttpGet get = new HttpGet(createGetUserContractImgBinReq(account));
					HttpResponse response = client.execute(get);
					
					int s32Code = response.getStatusLine().getStatusCode();
					if (s32Code == 200) {
						String strResult = EntityUtils.toString(response.getEntity(), "utf-8");

						return strResult;
					} else {			// 判断是否错误原因是无权限
						if (s32Code == HttpURLConnection.HTTP_UNAUTHORIZED) {			// 无权限
							// 存储数据
							saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{ account } );
						} else {
							// 判断是否是由于access_token无效了引起报错
							String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
							// Any other status is expected to carry a JSON body with an "error"
							// string. A body that is not JSON or lacks that key throws, is caught
							// below, and the request is not saved for retry.
							JSONObject tempObj = new JSONObject(strResult);
							String errorInfo = tempObj.getString("error");
							
							// 验证access_token无效
							if ("invalid_token".equals(errorInfo)) {			// 授权码无效了
								// 存储数据
								saveTempData(REQ_GET_USER_CONTRACT_IMG_BIN, 0, new Object[]{ account } );
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reached after any non-200 status or exception, so onPostExecute receives null.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread; the result, possibly null, goes to sendJsonMessage.
				sendJsonMessage(result);
			}
		};
		// The thread-pool executor lets several requests run at once instead of queuing behind
		// each other on the serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 修改合同信息
	 * @param	account	用户账号
	 * @param	num		当前页数
	 * @param	path	图片路径
	 */
	private void reqUpdateUserContractReq(final String account, final int num, final String path) {
		// 访问网络
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);			// 设置连接超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					// 设置接收数据超时
					// The page number only shapes the uploaded file name in the URL; the image
					// itself travels as a multipart part.
					HttpPost post = new HttpPost(createUpdateUserContractReq(account, num));
					
					// 压缩图片并添加文件
					FileBody fileBody = new FileBody(new File(BitmapUtil.compressImage(path)));
	                // The compressed file from BitmapUtil is attached under the field name
	                // attach[]; compression runs here on the background thread.
	                MultipartEntity multipartEntity = new MultipartEntity();
	                multipartEntity.addPart("attach[]", fileBody);
	                post.setEntity(multipartEntity);
					
					HttpResponse response = client.execute(post);
					
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					
					if (s32Code == 200) {
						String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
						
						return strResult;
					} else {			// 判断是否错误原因是无权限
						if (s32Code == HttpURLConnection.HTTP_UNAUTHORIZED) {			// 无权限
							// The 401 body is read only for logging. The retry data keeps the
							// original path, so a replay compresses the image again.
							LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
							// 存储数据
							saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{ account, num, path} );
						} else {
							// 判断是否是由于access_token无效了引起报错
							String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
							JSONObject tempObj = new JSONObject(strResult);
							String errorInfo = tempObj.getString("error");
							
							// 验证access_token无效
							if ("invalid_token".equals(errorInfo)) {			// 授权码无效了
								// 存储数据
								saveTempData(REQ_UPDATE_USER_CONTRACT, 0, new Object[]{ account, num, path } );
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 删除合同信息
	 * @param	account	用户账号
	 * @param	num		当前页数
	 */
	private void reqDeleteUserContractReq(final String account, final int num) {
		// 访问网络
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);			// 设置连接超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					// 设置接收数据超时
					// Unlike the image GET, this posts a JSON envelope to the base access URL,
					// with the token in session.user.accessToken instead of the query string.
					HttpPost post = new HttpPost(getReqAccess());
					post.addHeader("Content-Type", "application/json");
					// Resulting body:
					// {"version":"1.0","session":{"user":{"userId":account,"accessToken":token}},"request":{"type":"DeleteUserContractReq","data":{"userId":account,"page":num}}}.
					JSONObject rootObj = new JSONObject();				// 创建根对象
					rootObj.put("version", "1.0");
					JSONObject tempObj1 = new JSONObject();				// 公用的temp对象
					JSONObject tempObj2 = new JSONObject();				// 公用的temp对象2

					// 填充session对象
					tempObj2.put("userId", account);
					tempObj2.put("accessToken", SharedPreferencesUtil.getAccessToken());
					tempObj1.put("user", tempObj2);
					rootObj.put("session", tempObj1);

					// 填充request对象
					tempObj1 = new JSONObject();
					// tempObj1 and tempObj2 are replaced with new objects before reuse, since the
					// session objects are already attached to rootObj and editing them would
					// change the session block.
					tempObj1.put("type", "DeleteUserContractReq");
					tempObj2 = new JSONObject();
					tempObj2.put("userId", account);
					tempObj2.put("page", num);
					tempObj1.put("data", tempObj2);
					rootObj.put("request", tempObj1);
					
					// Only the request block is logged, so the session block with the access token
					// is left out of the log.
					LogUtil.d("Post:" + tempObj1.toString());
					
					post.setEntity(new StringEntity(rootObj.toString()));
					HttpResponse response = client.execute(post);
					
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					
					if (s32Code == 200) {
						String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
						
						return strResult;
					} else {			// 判断是否错误原因是无权限
						if (s32Code == HttpURLConnection.HTTP_UNAUTHORIZED) {			// 无权限
							LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
							// 存储数据
							saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{ account, num} );
						} else {
							// 判断是否是由于access_token无效了引起报错
							String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
							JSONObject tempObj = new JSONObject(strResult);
							String errorInfo = tempObj.getString("error");
							
							// 验证access_token无效
							if ("invalid_token".equals(errorInfo)) {			// 授权码无效了
								// 存储数据
								saveTempData(REQ_DELETE_USER_CONTRACT, 0, new Object[]{ account, num } );
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 获取设备策略信息
	 * @param	devID	设备ID
	 */
	private void reqGetDevPolicyInfo(final String devID) {
		// 访问网络
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);			// 设置连接超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					// 设置接收数据超时
					HttpPost post = new HttpPost(getReqAccess());
					post.addHeader("Content-Type", "application/json");
					// Same envelope as the delete request, but the session userId comes from
					// MaApplication.getAccount() when the task runs, not from a parameter.
					JSONObject rootObj = new JSONObject();				// 创建根对象
					rootObj.put("version", "1.0");
					JSONObject tempObj1 = new JSONObject();				// 公用的temp对象
					JSONObject tempObj2 = new JSONObject();				// 公用的temp对象2

					// 填充session对象
					tempObj2.put("userId", MaApplication.getAccount());
					tempObj2.put("accessToken", SharedPreferencesUtil.getAccessToken());
					tempObj1.put("user", tempObj2);
					rootObj.put("session", tempObj1);

					// 填充request对象
					tempObj1 = new JSONObject();
					tempObj1.put("type", "GetDevPolicyInfo");
					tempObj2 = new JSONObject();
					// The data block holds only the device ID.
					tempObj2.put("devId", devID);
					tempObj1.put("data", tempObj2);
					rootObj.put("request", tempObj1);
					
					LogUtil.d("Post:" + tempObj1.toString());
					
					post.setEntity(new StringEntity(rootObj.toString()));
					HttpResponse response = client.execute(post);
					
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					
					if (s32Code == 200) {
						String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
						
						return strResult;
					} else {			// 判断是否错误原因是无权限
						if (s32Code == HttpURLConnection.HTTP_UNAUTHORIZED) {			// 无权限
							LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
							// 存储数据
							saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{ devID });
						} else {
							// 判断是否是由于access_token无效了引起报错
							String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
							JSONObject tempObj = new JSONObject(strResult);
							String errorInfo = tempObj.getString("error");
							
							// 验证access_token无效
							if ("invalid_token".equals(errorInfo)) {			// 授权码无效了
								// 存储数据
								saveTempData(REQ_GET_DEV_POLICY_INFO, 0, new Object[]{ devID });
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 设置设备策略信息
	 * @param	objData	数据
	 */
	private void reqSetDevPolicyInfo(final JSONObject objData) {
		// 访问网络
		AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);			// 设置连接超时
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					// 设置接收数据超时
					HttpPost post = new HttpPost(getReqAccess());
					post.addHeader("Content-Type", "application/json");
					// This body is encoded as UTF-8 when the entity is built, unlike the other
					// JSON posts, which use StringEntity's default charset.
					post.addHeader("charset", HTTP.UTF_8);
					JSONObject rootObj = new JSONObject();				// 创建根对象
					rootObj.put("version", "1.0");
					JSONObject tempObj1 = new JSONObject();				// 公用的temp对象
					JSONObject tempObj2 = new JSONObject();				// 公用的temp对象2

					// 填充session对象
					tempObj2.put("userId", MaApplication.getAccount());
					tempObj2.put("accessToken", SharedPreferencesUtil.getAccessToken());
					tempObj1.put("user", tempObj2);
					rootObj.put("session", tempObj1);
					
					// 填充request对象
					tempObj1 = new JSONObject();
					tempObj1.put("type", "SetDevPolicyInfo");
					// The caller's object is nested as request.data exactly as passed; no fields
					// are added or checked here.
					tempObj1.put("data", objData);
					rootObj.put("request", tempObj1);
					
					LogUtil.d("Post:" + tempObj1.toString());
					
					// 填充数据
					post.setEntity(new StringEntity(rootObj.toString(), HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					
					int s32Code = response.getStatusLine().getStatusCode();
					LogUtil.d("s32Code=" + s32Code);
					
					if (s32Code == 200) {
						String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
						
						return strResult;
					} else {			// 判断是否错误原因是无权限
						if (s32Code == HttpURLConnection.HTTP_UNAUTHORIZED) {			// 无权限
							LogUtil.d("Body:" + EntityUtils.toString(response.getEntity(), "utf-8"));
							// 存储数据
							saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{ objData });
						} else {
							// 判断是否是由于access_token无效了引起报错
							String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
							JSONObject tempObj = new JSONObject(strResult);
							String errorInfo = tempObj.getString("error");
							
							// 验证access_token无效
							if ("invalid_token".equals(errorInfo)) {			// 授权码无效了
								// 存储数据
								saveTempData(REQ_SET_DEV_POLICY_INFO, 0, new Object[]{ objData });
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				sendJsonMessage(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 拼装获取合同图片
	 * @param	account
	 * @return
	 */
	private String createGetUserContractImgBinReq(String account) {
		// Appends raw query values. For account "u1" it yields getReqAccess() followed by
		// ?opt=GetUserContractImgBinReq&userId=u1&page=-1&access_token= and the stored token.
		StringBuilder builder = new StringBuilder();

		builder.append(getReqAccess());							// 链接
		builder.append("?opt=GetUserContractImgBinReq");		// 拼装类型
		builder.append("&userId=" + account);					// 账号
		// page is always sent as -1 here, whatever page the caller uses in other requests.
		builder.append("&page=-1");								// 页数
		builder.append("&access_token=" + SharedPreferencesUtil.getAccessToken());

		return builder.toString();
	}
	
	/**
	 * 拼装上传合同
	 * @param	account
	 * @param	num
	 * @return
	 */
	private String createUpdateUserContractReq(String account, int num) {
		// For account "u1" and num 3 the URL ends with &name=u1-3.jpg, so the page number becomes
		// part of the uploaded file's name.
		StringBuilder builder = new StringBuilder();

		builder.append(getReqAccess());							// 链接
		builder.append("?opt=UpdateUserContractReq");			// 拼装类型
		builder.append("&access_token=" + SharedPreferencesUtil.getAccessToken());
		builder.append("&name=" + account + "-" + num + ".jpg");	// 文件名

		return builder.toString();
	}
}
