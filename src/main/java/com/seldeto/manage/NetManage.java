/*
 * Wraps one native network handle from NetCore. Requests leave through the req and set methods,
 * and replies return on NMCallBack, which the native layer can call because init registers this
 * object. NMCallBack reads a flag from bytes 32 and 33 and treats each buffer as a binary command
 * reply, a database reply, JSON text, XML text or a large extended-command frame, turning it into
 * an Android Message. Most messages go to the current m_handler under m_lockHandler; device and
 * area lists go to m_areaHandler, partly through TaskManage. The handle opens lazily in init and
 * reopens after close or resetManage sets it back to 0.
 */
package com.seldeto.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.calvadex.FaceDb;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAiInputImageSize;
import com.tech.struct.StructBodyDetectAlarmConfig;
import com.tech.struct.StructCameraPara;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructExtMsgExtractFaceFeature;
import com.tech.struct.StructExtMsgSliceFrame;
import com.tech.struct.StructFaceFeatureExtractResult;
import com.tech.struct.StructGetBodyDetectAlarmConfig;
import com.tech.struct.StructHeader;
import com.tech.struct.StructHeaderDb;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructSmokeSwitch;
import com.tech.struct.StructTask;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 网络管理类,单例类,主要负责与底层SDK进行交互.使用 NMOpenHandle,NMCloseHandle
 * 
 */
public class NetManage {
	// 单例类
	private static NetManage m_singleton;
	// 与底层交互的数据传输句柄
	private long m_s64NetManage = 0;
	/**
	 * Receiver of most parsed replies; only one at a time. Each req method that takes a Handler
	 * replaces it, so a reply reaches whichever screen made the latest such request or
	 * registration.
	 */
	private Handler m_handler;
	/**
	 * Receiver of device-list database replies and of the GetDevList and GetAreaList tasks;
	 * NMCallBack uses it without m_lockHandler.
	 */
	private Handler m_areaHandler;
	/**
	 * Guards m_handler in registerHandler, unRegisterHandler and safeSendMessage, so a check and
	 * the send that follows see the same handler.
	 */
	private Lock m_lockHandler = new ReentrantLock();

	/**
	 * 单例获取类的单实例
	 * 
	 * @return
	 */
	public static NetManage getSingleton() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer check from building two instances.
		if (m_singleton == null)// 不是每次都进入同步状态
			synchronized (NetManage.class) {// 在此同步的是一个class对象，该对象为该类所持有
				if (m_singleton == null)// 不是每次都要new这个对象
					m_singleton = new NetManage();
			}
		return m_singleton;
	}

	/**
	 * 构造函数,对网络数据传输初始化
	 * 
	 */
	private NetManage() {
		init();
	}

	/**
	 * Opens, registers and starts the handle only when it is 0, so repeated calls are cheap and
	 * every req method can call it first.
	 */
	public void init() {
		if (0 == m_s64NetManage) {
			m_s64NetManage = NetCore.NMOpenHandle(5);
			// Registering this object is what routes native replies to NMCallBack.
			NetCore.NMSetCallBack(m_s64NetManage, this);
			NetCore.NMStartRun(m_s64NetManage);
		}
	}

	/**
	 * 设置网络信息
	 * 
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		// Ensures a handle exists before the serialized net info is handed to native code.
		init();
		ByteArrayOutputStream out = null;
		try {
			out = stNetInfo.getByteArrayOutputStream();
			NetCore.NMSetNetInfo(m_s64NetManage, out.toByteArray(),
					out.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on both the success and the IOException path.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 关闭与底层通信的句柄
	 * 
	 */
	public void close() {
		NetCore.NMCloseHandle(m_s64NetManage);
		// Zeroing the field makes the next init, and so the next request, open a new handle.
		m_s64NetManage = 0;
	}

	/**
	 * 获取句柄,调用即初始化
	 * 
	 * @return
	 */
	public long getManage() {
		// Opens the handle on demand, so the result is nonzero once init succeeds.
		init();
		return m_s64NetManage;
	}

	/**
	 * 获取句柄,不会新建
	 * 
	 * @return
	 */
	public long getManageEx() {
		// Returns 0 when no handle is open or after close or resetManage.
		return m_s64NetManage;
	}

	/**
	 * 重置句柄
	 * 
	 */
	public void resetManage() {
		// Drops the value without calling NMCloseHandle; the next init opens a fresh handle.
		m_s64NetManage = 0;
	}

	/**
	 * 注册获取区域列表句柄
	 * 
	 * @param handler
	 */
	public void registerAreaHandler(Handler handler) {
		// Assigned without m_lockHandler, unlike m_handler.
		m_areaHandler = handler;
	}

	/**
	 * 注册接收消息句柄
	 * 
	 * @param handler
	 */
	public void registerHandler(Handler handler) {
		// Taking the lock makes the swap wait for any send in progress in safeSendMessage.
		m_lockHandler.lock();
		m_handler = handler;
		m_lockHandler.unlock();
	}

	/**
	 * 注销接收消息句柄: only when it is still the registered one, so a screen that closes late
	 * does not drop the handler of the screen that is shown.
	 */
	public void unRegisterHandler(Handler handler) {
		m_lockHandler.lock();
		if (m_handler == handler) {
			m_handler = null;
		}
		m_lockHandler.unlock();
	}

	private void safeSendMessage(Message msg) {
		m_lockHandler.lock();
		// Holding the lock across the null check and the send keeps an unregister from running
		// between them; with no handler the message is dropped.
		if (m_handler != null) {
			m_handler.sendMessage(msg);
		}
		m_lockHandler.unlock();
	}

	/**
	 * 发送Tap请求
	 * 
	 * @param buf
	 * @param s32Cmd
	 */
	public void reqTap(byte[] buf, int s32Cmd) {
		// 参数判断
		if (m_s64NetManage == 0) {
			init();
		}

		// Passes the array length and the command word separately to the native call.
		NetCore.NMReqTap(m_s64NetManage, buf, buf.length, s32Cmd);
	}

	/**
	 * 消息回调函数
	 * 
	 * @param buf
	 */
	public void NMCallBack(byte[] buf) {
		LogUtil.d("NMCallBack Start");
		int flg = 0;
		try {
			// The flag is built little-endian from bytes 32 and 33; for example, 0x12 at 33 and
			// 0x34 at 32 give 0x12*256+0x34 = 4660. Byte 32 is added as a signed byte. A buffer
			// shorter than 34 bytes throws here and the callback returns.
			flg = (buf[33] & 0xff) * 256 + buf[32];
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 检查是否需要过滤掉最后的异常byte字符
		int position = buf.length - 1;
		boolean isFilterException = false;
		// A trailing space, newline, tab or carriage return moves the closing-bracket test below
		// one byte left; for example, a buffer ending in "}\n" is still taken as JSON.
		byte lastByte = buf[position];
		if (lastByte == 0x20 || lastByte == 0x0A || lastByte == 0x09
				|| lastByte == 0x0D) {// ' ' '\n' '\t' enter
			isFilterException = true;
		}

		// Layout in this branch: a 32-byte prefix, a StructHeader, then a payload whose form
		// depends on the header command.
		if (flg == MsgDefined.ALL_HEAD) {
			StructHeader structHeader;

			ByteArrayInputStream in = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(in);
			ReverseDataInput rdis = new ReverseDataInput(dis);
			try {
				// The 32-byte prefix is read and discarded so the header is read from byte 32 on.
				StreamUtil.readStringGbk(rdis, 32);
				Message msg = new Message();
				structHeader = new StructHeader();
				structHeader.readObject(rdis);
				switch (structHeader.getCommand()) {
				case MsgDefined.CMD_R_SMOKE_SWITH:
					msg.what = MsgDefined.CMD_R_SMOKE_SWITH;
					StructSmokeSwitch stSmokeSwitch = new StructSmokeSwitch();
					stSmokeSwitch.readObject(rdis);
					msg.obj = stSmokeSwitch;
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_CTRL_SMOKE_SWITH:
					msg.what = MsgDefined.CMD_CTRL_SMOKE_SWITH;
					rdis.readInt();// 跳过第一个字段
					msg.arg1 = rdis.readInt();
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_R_DEV_PART_PARA:
					// The payload struct is chosen by the header length alone. Length 4 carries
					// only an int result in arg1; otherwise arg1 is 0 and arg2 holds the length,
					// so the receiver can tell which struct obj holds. The first matching size
					// wins, and with no match the message goes out with obj null.
					if (structHeader.getLength() == 4) {
						msg.arg1 = rdis.readInt();
						msg.arg2 = structHeader.getLength();
					} else if (structHeader.getLength() == StructWifiNetworkPara
							.getSize()) {
						StructWifiNetworkPara stWifiNetworkPara = new StructWifiNetworkPara();
						stWifiNetworkPara.readObject(rdis);
						msg.obj = stWifiNetworkPara;
						msg.arg1 = 0;
						msg.arg2 = structHeader.getLength();
					} else if (structHeader.getLength() == StructNetworkPara
							.getSize()) {
						StructNetworkPara stNetworkPara = new StructNetworkPara();
						stNetworkPara.readObject(rdis);
						msg.obj = stNetworkPara;
						msg.arg1 = 0;
						msg.arg2 = structHeader.getLength();
					} else if (structHeader.getLength() == StructCameraVdaPara
							.getSize()) {
						StructCameraVdaPara stCameraVdaPara = new StructCameraVdaPara();
						stCameraVdaPara.readObject(rdis);
						msg.obj = stCameraVdaPara;
						msg.arg1 = 0;
						msg.arg2 = structHeader.getLength();
					} else if (structHeader.getLength() == StructCameraPara
							.getSize()) {
						StructCameraPara stCameraPara = new StructCameraPara();
						stCameraPara.readObject(rdis);
						msg.obj = stCameraPara;
						msg.arg1 = 0;
						msg.arg2 = structHeader.getLength();
					}
					// what is set after the length checks, so the message is sent for every
					// length, matched or not.
					msg.what = structHeader.getCommand();
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_R_DEV_INFO:
					// The device info is read only when the length equals the struct size;
					// otherwise obj stays null.
					if (structHeader.getLength() == StructDeviceInfo.getSize()) {
						StructDeviceInfo stDeviceInfo = new StructDeviceInfo();
						stDeviceInfo.readObject(rdis,
								StructDeviceInfo.getSize());
						msg.obj = stDeviceInfo;
						msg.arg1 = 0;
						msg.arg2 = structHeader.getLength();
					}
					msg.what = structHeader.getCommand();
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_S_DEV_PART_PARA:
					msg.arg1 = rdis.readInt();
					msg.what = structHeader.getCommand();
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_CMS_SMART_CTRL:
					// With no handler the payload is not read and nothing is sent.
					if (m_handler != null) {
						StreamUtil.readStringGbk(rdis, 12);// 命令
						msg.arg1 = rdis.readInt(); // 返回结果标志
						msg.what = MsgDefined.CMD_CMS_SMART_CTRL;
						// Sent only when the buffer is at least 64 bytes long; 63 bytes gives
						// 63-56 = 7, which is not above 7, so that reply is dropped.
						if ((buf.length - 56) > 7) {
							safeSendMessage(msg);
						}
					}
					break;
				case 0xa10a:
					msg.what = 0xa10a;
					// The whole buffer is decoded as text with the platform charset and the first
					// 52 characters are cut; a decoded string shorter than 52 sends nothing.
					String strData = new String(buf);
					if (strData.length() < 52) {
						break;
					}
					byte data[] = strData.substring(52).getBytes();
					msg.obj = new String(data);
					safeSendMessage(msg);
					break;
				case MsgDefined.CMD_DEVICE_BIN:
					msg.what = MsgDefined.CMD_DEVICE_BIN;
					// 设备二进制回复 (语音文件包): 报文头之后的原始字节, 界面按 byte[] 读
					msg.obj = java.util.Arrays.copyOfRange(buf, 52, buf.length);
					safeSendMessage(msg);
					break;
				case 0xa20a:
					msg.what = 0xa20a;
					// Text is taken from byte 76 and excludes the last 4 bytes; for example, a
					// 100-byte buffer gives 20 bytes, 76 to 95. Buffers under 80 bytes send
					// nothing.
					int iRxLength = buf.length - 80;
					if (iRxLength < 0) {
						break;
					}
					byte textBytes[] = new byte[iRxLength];
					System.arraycopy(buf, 76, textBytes, 0, iRxLength);
					msg.obj = new String(textBytes);
					safeSendMessage(msg);
					break;
				default:
					LogUtil.d("CMD=" + structHeader.getCommand());
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (flg == MsgDefined.DB_HEAD) {
			LogUtil.d("DB_HEAD");
			// The database header follows the same 32-byte prefix; only CMD_DB_REQ_DEV_LIST is
			// forwarded, and other database commands are read and ignored.
			StructHeaderDb stHeaderDB;
			ByteArrayInputStream in = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(in);
			ReverseDataInput rdis = new ReverseDataInput(dis);
			stHeaderDB = new StructHeaderDb();
			try {
				StreamUtil.readStringGbk(rdis, 32);
				stHeaderDB.readObject(rdis);
				// 通知区域列表设备
				if (stHeaderDB.getCmd() == MsgDefined.CMD_DB_REQ_DEV_LIST) {
					StructDbReqDev stDbReqDev = new StructDbReqDev();
					stDbReqDev.readObject(rdis);

					Message msg = new Message();
					msg.what = MsgDefined.CMD_DB_REQ_DEV_LIST;
					msg.obj = stDbReqDev;
					// Goes straight to the area handler, without m_lockHandler; with none
					// registered the device list is dropped.
					if (m_areaHandler != null) {
						m_areaHandler.sendMessage(msg);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (buf[32] == '{' && buf[isFilterException ? position - 1
				: position] == '}') {
			// JSON is recognized by '{' at byte 32 and '}' at the end, allowing one trailing
			// whitespace byte. The text from byte 32 on, trailing byte included, is both parsed
			// here and sent.
			byte[] returnBuf = new String(buf).substring(32).getBytes();

			try {
				// This only ever turns the SMS, NbIot and P2p flags on; a function missing from
				// the list does not clear a saved flag.
				JSONObject jsonObject = new JSONObject(new String(returnBuf));
				if (!jsonObject.isNull("Function")) {
					JSONArray farray = jsonObject.getJSONArray("Function");
					for (int i = 0; i < farray.length(); i++) {
						String function = (String) farray.get(i);
						LogUtil.dLong("function = " + farray.get(i));
						if ("Sms".equals(function)) {
							SharedPreferencesUtil.saveServeSms(true);
						} else if ("NbIot".equals(function)) {
							SharedPreferencesUtil.saveServeNbIot(true);
						} else if ("P2p".equals(function)) {
							SharedPreferencesUtil.saveHaveP2p(true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The raw JSON goes to m_handler as CMD_JSON whether or not the Function parse above
			// succeeded.
			Message msg = new Message();
			msg.obj = new String(returnBuf);
			msg.what = MsgDefined.CMD_JSON;
			safeSendMessage(msg);

		} else if (buf[32] == '<' && buf[isFilterException ? position - 1
				: position] == '>') {
			// XML is recognized the same way as JSON, by '<' at byte 32 and '>' at the end.
			LogUtil.dLong(new String(buf));
			// 将报文去掉前缀
			ByteArrayInputStream in = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(in);
			ReverseDataInput rdis = new ReverseDataInput(dis);
			try {
				StreamUtil.readStringGbk(rdis, 32);
				// The parser reads from in at its current position, so the 32-byte prefix must be
				// read through the wrapper first.
				Document mDocument = XmlDevice.parseInStreamToDoc(in);// 解析数据得到Document对象
				if (mDocument == null) {
					LogUtil.d("Document is null");
					return;
				}
				String Labels[] = XmlDevice.getXmlLabel(mDocument);
				// The third label is taken as the message name; fewer than three labels or an
				// empty name ends the callback with nothing sent.
				if (Labels.length < 3 || TextUtils.isEmpty(Labels[2])) {
					LogUtil.d("ArrayLabels is null or ArrayLabels.length < 3 !");
					return;
				}
				Message msg = new Message();
				StructDocument stDocument = new StructDocument();
				stDocument.setDocument(mDocument);
				stDocument.setArrayLabels(Labels);
				msg.what = MsgDefined.CMD_XML;
				String labelName = Labels[2];// 下标2为名称
				// List replies are not sent to m_handler; they are queued in TaskManage along with
				// m_areaHandler and the CMD_XML code.
				if ("GetDevList".equals(labelName)
						|| "GetAreaList".equals(labelName)) {
					// 交给任务队列处理
					StructTask stTask = new StructTask();
					// 5 marks an area list and 6 a device list for the task queue.
					if ("GetAreaList".equals(labelName))
						stTask.setCmd(5);
					else
						stTask.setCmd(6);

					stTask.setStDocument(stDocument);
					stTask.setLabels(Labels);
					stTask.setHandler(m_areaHandler);
					stTask.setWhat(msg.what);

					TaskManage.getInstance().addTask(stTask);
				} else if ("GetJurisdiction".equals(labelName)) {
					HashMap<String, String> jurisdictionHm = XmlDevice
							.parseThird(mDocument);
					String isSuccess = jurisdictionHm.get("Err");
					// The jurisdiction text is saved only when Err is "00" and the text is longer
					// than 65 characters; otherwise the saved value is kept.
					if ("00".equals(XmlDevice.getStrValue(isSuccess))) {
						String jurisdictionData = XmlDevice
								.getStrValue(jurisdictionHm.get("Jurisdiction"));
						if (!TextUtils.isEmpty(jurisdictionData)
								&& jurisdictionData.length() > 65) {
							SharedPreferencesUtil
									.saveJurisdictionData(jurisdictionData);
						}
					}

					// After any GetJurisdiction reply, success or not, asks the server for its
					// function list. That reply comes back as JSON through the branch above, where
					// Sms, NbIot and P2p flags are saved.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Cmd", MsgDefined.JSON_SERVER_GET_FUNCTION);
						jsonObject.put("Id", "");
						jsonObject.put("User", MaApplication.getAccount());
						jsonObject.put("Def", "JSON_SERVER_GET_FUNCTION");
						reqServerJson(jsonObject.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Every other XML reply goes to m_handler, Login included, before the login
					// check below runs.
					msg.obj = stDocument;
					safeSendMessage(msg);
					if ("Login".equals(labelName)) {// 登录检查
						// A failed login broadcasts a logout carrying the message string id. On
						// success, and only while the app main thread is alive,
						// auto-authentication re-registers server info with the saved custom id;
						// otherwise auto-login broadcasts a server-info update with value 100.
						boolean isSuccess = XmlDevice.parseReqIsSuccess(
								mDocument, Labels);
						if (!isSuccess) {
							// 登录不成功,需要注销
							Intent intent = new Intent("ACTION_APP_LOGOUT");
							intent.putExtra("IT_DATA_KEY",
									R.string.login_no_login);
							MaApplication.getContext().sendBroadcast(intent);
						} else {
							// 服务器注册
							if (AppUtil.isAppMainThreadAlive()) {
								if (SharedPreferencesUtil.isAutoAuthentication()) {// 判断是否自动注册服务器
									AppServerManager.getInstance().regServerInfo(
											SharedPreferencesUtil.getLoginCustomId());
								} else if (SharedPreferencesUtil.isAutoLogin()) {
									Intent intent = new Intent(
											"ACTION_UPDATE_SERVER_INFO");
									intent.putExtra("IT_SERVER_INFO_UPDATE", 100);
									MaApplication.getContext().sendBroadcast(
											intent);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (flg == MsgDefined.HEAD_FLAG_LARGE) {
			// Large frames carry a 32-byte prefix, a StructHeader and, for extended commands, a
			// slice-frame header; the extended command, not the header command, picks the case.
			StructExtMsgSliceFrame stExtMsgSliceFrame;

			ByteArrayInputStream in = new ByteArrayInputStream(buf);
			DataInputStream dis = new DataInputStream(in);
			ReverseDataInput rdis = new ReverseDataInput(dis);
			try {
				StreamUtil.readStringGbk(rdis, 32);
				Message msg = new Message();
				StructHeader structHeader = new StructHeader();
				structHeader.readObject(rdis);
				if (structHeader.getCommand() == MsgDefined.CMD_DEV_EXT_CMD) {// 扩展消息
					stExtMsgSliceFrame = new StructExtMsgSliceFrame();
					stExtMsgSliceFrame.readObject(rdis);
					switch (stExtMsgSliceFrame.getCmd()) {
					case MsgDefined.ENUM_EXT_CMD_START_EXPORT_FACE_DB_RESULT:
					case MsgDefined.ENUM_EXT_CMD_START_IMPORT_FACE_DB_RESULT:
					case MsgDefined.ENUM_EXT_CMD_ADD_FACE_RESULT:
					case MsgDefined.ENUM_EXT_CMD_DEL_FACE_RESULT:
					case MsgDefined.ENUM_EXT_CMD_EDIT_FACE_RESULT:
					case MsgDefined.ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_RESP:
					case MsgDefined.ENUM_EXT_CMD_CLEAR_FACE_DB_RESP:
					case MsgDefined.ENUM_EXT_CMD_PUSH_EXPORT_FACE_DB_RESULT:
					case MsgDefined.ENUM_EXT_CMD_PUSH_IMPORT_FACE_DB_RESULT:
						// These replies carry only an int result, which goes to arg1 with obj left
						// null.
						msg.what = stExtMsgSliceFrame.getCmd();
						msg.arg1 = rdis.readInt();// 返回结果标志
						safeSendMessage(msg);
						break;
					case MsgDefined.ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_RESP:
						msg.what = stExtMsgSliceFrame.getCmd();
						msg.arg1 = rdis.readInt();
						// The result struct is read only when the result is 0, so on any nonzero
						// result obj is null and the receiver should check arg1 first.
						if (msg.arg1 == 0) {
							StructAiInputImageSize stResult = new StructAiInputImageSize();
							stResult.readObject(rdis);
							msg.obj = stResult;
						}
						safeSendMessage(msg);
						break;
					case MsgDefined.ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_RESP:
						msg.what = stExtMsgSliceFrame.getCmd();
						msg.arg1 = rdis.readInt();
						if (msg.arg1 == 0) {
							StructBodyDetectAlarmConfig stResult = new StructBodyDetectAlarmConfig();
							stResult.readObject(rdis);
							msg.obj = stResult;
						}
						safeSendMessage(msg);
						break;
					case MsgDefined.ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_RESP:
						msg.what = stExtMsgSliceFrame.getCmd();
						msg.arg1 = rdis.readInt();
						if (msg.arg1 == 0) {
							StructFaceFeatureExtractResult stResult = new StructFaceFeatureExtractResult();
							stResult.readObject(rdis);
							msg.obj = stResult;
						}
						safeSendMessage(msg);
						break;
					case MsgDefined.ENUM_EXT_CMD_FACE_DB_TRANSFER:
						int offset = 80;// 80转16进制为0x50
						// Everything after byte 80 is parsed as a face database; a buffer shorter
						// than 80 makes a negative array size, which is caught below along with
						// parse errors.
						int dataLength = buf.length - offset;
						byte[] data = new byte[dataLength];
						System.arraycopy(buf, offset, data, 0, dataLength);
						msg.what = stExtMsgSliceFrame.getCmd();
						msg.obj = FaceDb.face_db.parseFrom(data);
						safeSendMessage(msg);
						break;
					default:
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Buffers whose flag and bracket checks match none of the branches are only logged.
			LogUtil.d("New data! ");
		}
		LogUtil.d("NMCallBack End");
	}

	public void reqGetNetworkPara(Handler handler) {
		// Makes this handler the receiver of the reply before the request goes out, so a quick
		// reply cannot reach the previous handler.
		m_handler = handler;
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMGetNetworkPara(m_s64NetManage);
	}

	public void reqSetNetworkPara(Handler handler, StructNetworkPara stNetwork) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			// The serialized struct is sent as is, with its byte size as the length.
			out = stNetwork.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetNetworkPara(m_s64NetManage, out.toByteArray(),
				out.size());
	}

	public void reqGetWifiNetworkPara(Handler handler) {
		m_handler = handler;
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMGetWifiNetworkPara(m_s64NetManage);
	}

	public void reqSetWifiNetworkPara(Handler handler,
			StructWifiNetworkPara stWifiNetwork) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			out = stWifiNetwork.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetWifiNetworkPara(m_s64NetManage, out.toByteArray(),
				out.size());
	}

	/**
	 * 获取摄像机VDA参数
	 * 
	 * @param handler
	 */
	public void reqGetCameraVdaPara(Handler handler) {
		m_handler = handler;
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMGetCameraVdaPara(m_s64NetManage);
	}

	/**
	 * 设置摄像机VDA参数
	 * 
	 * @param handler
	 * @param stCameraVdaPara
	 */
	public void reqSetCameraVdaPara(Handler handler,
			StructCameraVdaPara stCameraVdaPara) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			out = stCameraVdaPara.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetCameraVdaPara(m_s64NetManage, out.toByteArray(),
				out.size());
	}

	/**
	 * 获取摄像机参数
	 * 
	 * @param handler
	 */
	public void reqGetCameraPara(Handler handler) {
		m_handler = handler;
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMGetCameraPara(m_s64NetManage);
	}

	/**
	 * 设置摄像机参数
	 * 
	 * @param handler
	 * @param stCameraPara
	 */
	public void reqSetCameraPara(Handler handler, StructCameraPara stCameraPara) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			out = stCameraPara.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetCameraPara(m_s64NetManage, out.toByteArray(), out.size());
	}

	public void reqBin(byte[] buf) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		// The whole array is sent; the length is always buf.length.
		NetCore.NMReqBin(m_s64NetManage, buf, buf.length);
	}

	// 发送服务器指令
	public void reqServerJson(byte[] buf, int s32Cmd) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		// Sends JSON to the server with a command word; NMCallBack also calls this to fetch the
		// function list after GetJurisdiction.
		NetCore.NMReqServerJson(m_s64NetManage, buf, buf.length, s32Cmd);
	}

	public void reqJson(byte[] buf) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMReqJson(m_s64NetManage, buf, buf.length);
	}

	// 发送设备指令
	public void reqDeviceJson(byte[] buf) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();
		// The device type of the controlled device picks which native call is used; the new form
		// is called with 0 as its last argument.
		if (DeviceUtil.checkIsNewJson(MaApplication.getCtrlDevType())) {
			NetCore.NMReqDeviceJsonNew(m_s64NetManage, buf, buf.length, 0);
			LogUtil.e("reqNewDeviceJson:" + new String(buf));
		} else {
			NetCore.NMReqDeviceJson(m_s64NetManage, buf, buf.length);
			LogUtil.e("reqDeviceJson:" + new String(buf));
		}
	}

	public void reqDeviceJsonNew(byte[] buf) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();
		LogUtil.e("reqDeviceJsonNew:" + new String(buf));
		// Always uses the new native form, whatever the device type.
		NetCore.NMReqDeviceJsonNew(m_s64NetManage, buf, buf.length, 0);
	}

	/**
	 * 设置用户信息
	 * 
	 */
	public void setCmsUserInfo(StructCmsUserInfo stCmsUserInfo) {
		try {
			ByteArrayOutputStream out = stCmsUserInfo.getByteArrayOutputStream();
			NetCore.NMSetCmsUserInfo(m_s64NetManage, out.toByteArray(),
					out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置设备信息
	 * 
	 */
	public void setDeviceId(String deviceId) {
		// A null or empty id is ignored, so the device id set before stays in effect.
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		NetCore.NMSetDeviceInfo(m_s64NetManage, deviceId);
	}

	/**
	 * 获取当前设备的信息情况
	 * 
	 * @param handler
	 */
	public void reqGetDevInfo(Handler handler) {
		m_handler = handler;
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		NetCore.NMGetDevInfo(m_s64NetManage);
	}

	/**
	 * 获取烟感组信息
	 * 
	 * @param handler
	 */
	public void reqGetSmokeDevGroup(Handler handler) {
		m_handler = handler;
		if (0 == m_s64NetManage) {
			init();
		}
		NetCore.NMGetSmokeDevGroup(m_s64NetManage);
	}

	/**
	 * 控制烟感
	 * 
	 * @param sn
	 * @param number
	 */
	public void reqCtrlSmoke(int sn, int number) {
		if (0 == m_s64NetManage) {
			init();
		}
		NetCore.NMCtrlSmoke(m_s64NetManage, sn, number);
	}

	/**
	 * 格式化磁盘
	 */
	public void formatHdd() {
		if (0 == m_s64NetManage) {
			init();
		}
		NetCore.NMFromatHdd(m_s64NetManage);
	}

	/**
	 * 控制云台运行状态
	 */
	public void setPtz(int action, int speed) {
		if (0 == m_s64NetManage) {
			init();
		}
		NetCore.NMSetPtz(m_s64NetManage, action, speed);
	}

	public void setEncrypt(boolean isEncrypt) {
		if (0 == m_s64NetManage) {
			init();
		}
		NetCore.NMSetEncrypt(m_s64NetManage, isEncrypt);
	}

	// 发送设备指令
	public void reqReqDeviceBin(byte[] buf, int length) {
		// 参数判断
		if (m_s64NetManage == 0)
			init();

		// The caller sets the length, so only part of buf may be sent.
		NetCore.NMReqDeviceBin(m_s64NetManage, buf, length);
	}

	/**
	 * 请求登录,传送的是xml报文
	 * 
	 * @param buf
	 */
	public void reqReqXmlLogin(byte[] buf) {
		if (m_s64NetManage == 0)
			init();

		NetCore.NMReqXmlLogin(m_s64NetManage, buf, buf.length);
	}

	/**
	 * 获取人体侦测策略
	 * 
	 * @param handler
	 */
	public void reqGetBodyDetectAlarmConfig(Handler handler) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			StructGetBodyDetectAlarmConfig stGet = new StructGetBodyDetectAlarmConfig();
			out = stGet.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The command constant is narrowed to int through Long, keeping its low 32 bits; the reply
		// comes back through the large-frame branch as the matching response.
		NetCore.NMReqExtCmd(m_s64NetManage, new Long(MsgDefined.ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_REG).intValue(),
				out.toByteArray(), out.size(), 0);
	}

	/**
	 * 获取AI输入图片尺寸
	 * 
	 * @param handler
	 */
	public void reqGetAiInputImageSize(Handler handler) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			// Uses the same request body struct as reqGetBodyDetectAlarmConfig; only the extended
			// command differs.
			StructGetBodyDetectAlarmConfig stGet = new StructGetBodyDetectAlarmConfig();
			out = stGet.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMReqExtCmd(m_s64NetManage, new Long(MsgDefined.ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_REQ).intValue(),
				out.toByteArray(), out.size(), 0);
	}

	/**
	 * 设置人体侦测策略
	 * 
	 * @param handler
	 */
	public void reqSetBodyDetectAlarmConfig(Handler handler,
			StructBodyDetectAlarmConfig stRequest) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			out = stRequest.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMReqExtCmd(m_s64NetManage, new Long(MsgDefined.ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_REG).intValue(),
				out.toByteArray(), out.size(), 0);
	}

	/**
	 * 提取人脸特征
	 * 
	 * @param handler
	 */
	public void reqGetExtractFaceFeature(Handler handler,
			StructExtMsgExtractFaceFeature stRequest) {
		m_handler = handler;
		ByteArrayOutputStream out = null;
		try {
			out = stRequest.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMReqExtCmd(m_s64NetManage, new Long(MsgDefined.ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_REQ).intValue(),
				out.toByteArray(), out.size(), 0);
	}

	/**
	 * 获取AI数据
	 * 
	 * @param handler
	 * @param iCmd
	 *            类型
	 * @param buffer
	 *            带字节头的数据
	 */
	public void reqAiData(Handler handler, int iCmd, byte[] buffer) {
		m_handler = handler;

		// The buffer is sent as is, with its full length and the command chosen by the caller;
		// nothing is serialized here.
		NetCore.NMReqExtCmd(m_s64NetManage, new Long(iCmd).intValue(), buffer,
				buffer.length, 0);
	}
}
