/*
 * Manages a second process-wide native network handle, opened with type 7, together with
 * per-device login and P2P-mode state, local search start and stop, and a reset that also removes
 * devices on the native side. openHandle, or getManage, which opens the handle on demand, has to
 * come before the setup calls, startRun and addDevice. addDevice starts a background reqLogin that
 * sends a Login XML request. NACallBack reads the device id and XML from each native frame, keeps
 * the maps current and posts forwarded replies to the registered Handler as CMD_XML messages.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seldeto.api.NetCore;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDocument;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class NetManageDorvoBex {
	public final static int LOGIN_FAILURE = 0;
	public final static int LOGIN_SUCCESS = 1;
	private static NetManageDorvoBex m_singleton;
	
	public static final int MODE_RELAY = 0;			// Relay mode
	public static final int MODE_P2P	= 1;		// P2P mode

	private Handler m_handler;
	/**
	 * Native handle from NAOpenHandle(7); 0 means not opened, and most native calls here are
	 * skipped while it is 0.
	 */
	private long m_s64NetManageBase = 0;
	/**
	 * Per device id: 0 while a login is pending or after it failed, 1 after a successful Login
	 * reply.
	 */
	private HashMap<String, Integer> m_hmP2pLogin = new HashMap<String, Integer>();
	/**
	 * Per device id: MODE_RELAY or MODE_P2P, set from NAIsP2pMode when a login succeeds.
	 */
	private HashMap<String, Integer> m_hmP2pMode = new HashMap<String, Integer>();
	/**
	 * Device id to password for each device currently registered; delDevice and resetManageAll
	 * rely on it to know what to remove.
	 */
	private HashMap<String, String> m_hmDid = new HashMap<String, String>();
	
	/**
	 * Creates the single instance lazily; the second null check inside the lock keeps racing first
	 * calls from building two.
	 */
	public static NetManageDorvoBex getSingleton() {
		if (null == m_singleton) {
			synchronized (NetManageDorvoBex.class) {
				if (null == m_singleton) {
					m_singleton = new NetManageDorvoBex();
				}
			}
		}
		return m_singleton;
	}
	
	private NetManageDorvoBex() { }
	
	/**
	 * For an unknown id, unboxing null throws NullPointerException, which is caught, so the method
	 * returns 0.
	 */
	public int getP2pLogin(String strDid){
		try {
			return m_hmP2pLogin.get(strDid);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Ids with no entry give 0, the MODE_RELAY value.
	 */
	public int getP2pMode(String strDid){
		Integer nMode = m_hmP2pMode.get(strDid);
		return nMode == null ? 0 : nMode;
	}
	
	public void registerHandler(Handler handler) {
		m_handler = handler;
	}
	
	/**
	 * 以类型7打开网络句柄并注册回调
	 */
	public void openHandle(){
		// Opens only while the handle is 0 and registers this object as the callback target that
		// receives data in NACallBack.
		if(m_s64NetManageBase == 0){
			m_s64NetManageBase = NetCore.NAOpenHandle(7);
			
			NetCore.NASetCallBack(m_s64NetManageBase, this);
		}
	}
	/**
	 * Uses the handle without a zero check, so openHandle has to run first.
	 */
	public void setServer(String strServer){
		NetCore.NASetServer(m_s64NetManageBase, strServer);
	}
	/**
	 * Unlike getManageAll, opens the handle first when needed, so callers get a live handle
	 * without calling openHandle themselves.
	 */
	public long getManage(){
		openHandle();
		return m_s64NetManageBase;
	}
	public void setNetInfo(StructNetInfo structNetInfo){
		if(m_s64NetManageBase != 0){
			try {
				ByteArrayOutputStream outputStream = structNetInfo.getByteArrayOutputStream();
				NetCore.NASetNetInfo(m_s64NetManageBase, outputStream.toByteArray(), outputStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void startRun(){
		if(m_s64NetManageBase != 0)
			NetCore.NAStartRun(m_s64NetManageBase);
	}
	/**
	 * Search start and stop both do nothing until openHandle has run.
	 */
	public void startSearchInfo(){
		if(m_s64NetManageBase != 0)
			NetCore.NAStartSearchInfo(m_s64NetManageBase);
	}
	public void stopSearchInfo(){
		if(m_s64NetManageBase != 0)
			NetCore.NAStopSearchInfo(m_s64NetManageBase);
	}
	public long getManageAll(){
		return m_s64NetManageBase;
	}
	/**
	 * Removes every registered device from the native handle before forgetting the ids and the
	 * handle. The login and mode maps are kept, and the next openHandle opens a new handle.
	 */
	public void resetManageAll(){
		for (String strDid : m_hmDid.keySet()) {
			NetCore.NADelDev(m_s64NetManageBase, strDid);
		}
		m_hmDid.clear();
		m_s64NetManageBase = 0;
	}
	/**
	 * Clears only the Java-side id list. The devices stay registered in NetCore, but addDevice
	 * will accept the same ids again and call NAAddDev for them again.
	 */
	public void resetDidList(){
		m_hmDid.clear();
	}
	
	public boolean isConnected(String StrDid) {
		return NetCore.NAIsConnected(m_s64NetManageBase, StrDid);
	}
	/**
	 * Returns early for an empty or already registered id. The id is recorded before NAAddDev, so
	 * an IOException while serializing still leaves it registered and still triggers a login as
	 * admin.
	 */
	public void addDevice(String strDevId, String strDevPsd, String strHost, int nPort) {
		if (TextUtils.isEmpty(strDevId) | m_hmDid.containsKey(strDevId))
			return ;
			
		m_hmDid.put(strDevId, strDevPsd);
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(strHost);
		structNetInfo.setPort(nPort);
		structNetInfo.setDid(strDevId);
		structNetInfo.setId("admin");
		structNetInfo.setPsw(strDevPsd);
		
		try {
			ByteArrayOutputStream outputStream = structNetInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, outputStream.toByteArray(), outputStream.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Both states drop to 0 so that getP2pLogin reports 0 until the Login reply for this
		// device is handled.
		m_hmP2pLogin.put(structNetInfo.getDid(), 0);	//初始化
		m_hmP2pMode.put(structNetInfo.getDid(), 0);		//初始化
		
		reqLogin(structNetInfo.getDid(), structNetInfo.getId(), structNetInfo.getPsw());
	}
	/**
	 * Same steps as the four-argument form, but the StructNetInfo gets no domain or port.
	 */
	public void addDevice(String strDevId, String strDevPsd) {
		if (TextUtils.isEmpty(strDevId) | m_hmDid.containsKey(strDevId))
			return ;
		
		m_hmDid.put(strDevId, strDevPsd);
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDid(strDevId);
		structNetInfo.setId("admin");
		structNetInfo.setPsw(strDevPsd);

		try {
			ByteArrayOutputStream outputStream = structNetInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, outputStream.toByteArray(), outputStream.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_hmP2pLogin.put(structNetInfo.getDid(), 0);	//初始化
		m_hmP2pMode.put(structNetInfo.getDid(), 0);		//初始化

		reqLogin(structNetInfo.getDid(), structNetInfo.getId(), structNetInfo.getPsw());
	}
	/**
	 * Only ids added through addDevice are removed; their login and mode entries stay.
	 */
	public void delDevice(String strDevId) {
		if (TextUtils.isEmpty(strDevId) | !m_hmDid.containsKey(strDevId))
			return ;
		NetCore.NADelDev(m_s64NetManageBase, strDevId);
		m_hmDid.remove(strDevId);
	}
	//底层回调,解析设备返回的数据并更新登录状态,0代表未登录,1代表登录成功
	public void NACallBack(byte[] obData) {
		// Logs the whole frame decoded with the default charset, including the 32-byte id field
		// and any binary header.
		LogUtil.d("NACallBack data = "+new String(obData));
		if (obData.length <= 8)
			return;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(obData);
		ReverseDataInput reverseDataInput = new ReverseDataInput(new DataInputStream(byteArrayInputStream));
		
		// Frames that start with 0x55 0xAA carry only a binary header. A length of 0xffff is
		// logged as a timeout, and nothing is forwarded.
		if (obData[0] == 0x55 && obData[1] == (byte)0xaa) {
			StructHeader structHeader = new StructHeader();
			try {
				structHeader.readObject(reverseDataInput);
				if (0xffff == structHeader.getLength()) {
					LogUtil.i("CMD 0x" + Integer.toHexString(structHeader.getCommand()) + "timeout");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		try {
			// ReverseDataInput wraps the same ByteArrayInputStream, so after the id read with
			// length 32 the XML parser continues from that position.
			String strDevId = StreamUtil.readStringGbk(reverseDataInput, 32);
			
			// Every device id reaches the parser here; no id is filtered out first.
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(byteArrayInputStream);
			
			// First match wins: Alive and NmxOnline are ignored, NmxOffline resets login and mode
			// to 0, and an Alarm/Info pair is ignored. Any other reply with at least three labels
			// is forwarded with its labels, including one whose second label is missing.
			String strLabels[] = XmlDevice.getXmlLabel(document);
			if (strLabels != null) {
				if (strLabels[0] != null && strLabels[0].equals("Alive")) {
				} else if (strLabels[0] != null && strLabels[0].equals("NmxOnline")) {
				} else if (strLabels[0] != null && strLabels[0].equals("NmxOffline")) {
					m_hmP2pLogin.put(strDevId, 0);
					m_hmP2pMode.put(strDevId, 0);
				}else if ((strLabels[1] != null) && (strLabels[1].equals("Alarm")) && (strLabels[2] != null) && (strLabels[2].equals("Info"))) {
				} else if (strLabels.length >= 3) {
					StructDocument structDocument = new StructDocument();
					structDocument.setDocument(document);
					
					structDocument.setArrayLabels(strLabels);
					// Requires a third label and Login as the last one. Keep-alive is then
					// enabled, and Err 00 gives login 1 with the mode taken from NAIsP2pMode; any
					// other Err resets both to 0.
					if (strLabels[2] != null	&& "Login".equals(strLabels[strLabels.length - 1])) {
						if (m_s64NetManageBase != 0) {
							NetCore.NAKeepAlive(m_s64NetManageBase, strDevId, true);
						}
						
						//logininfo
						Map<String, String> hPsrsePara = XmlDevice.parseThird(document);
						String strErr = XmlDevice.getLabelResult(hPsrsePara.get("Err"));
						if (strErr.equals("00")) {
							m_hmP2pLogin.put(strDevId, 1);
							if (NetCore.NAIsP2pMode(m_s64NetManageBase, strDevId)) {
								m_hmP2pMode.put(strDevId, MODE_P2P);
							} else {
								m_hmP2pMode.put(strDevId, MODE_RELAY);
							}
						} else {
							m_hmP2pLogin.put(strDevId, 0);
							m_hmP2pMode.put(strDevId, 0);
						}
					}
					
					// The message is built only for forwarded replies and is dropped when no
					// Handler is registered.
					Message msg = new Message();
					msg.what = MsgDefined.CMD_XML;
					msg.obj = structDocument;
					
					if (m_handler != null)
						m_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登陆设备,登陆结果在NACallBack中解析
	 * @param strDid 设备唯一标识
	 * @param strUserId 登陆设备用户名
	 * @param strPsw 登陆设备密码
	 */
	public void reqLogin(final String strDid, final String strUserId, final String strPsw) {
		// Runs on a new thread per call and sends only if the handle is non-zero by then; the
		// outcome appears later in NACallBack as a Login reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				
				hashMap.put("UserId", XmlDevice.setStrValue(strUserId));
				hashMap.put("UserPsw", XmlDevice.setPwdValue(strPsw));
				
				byte[] buf = XmlDevice.setSimplePara("Client", "Login",
						hashMap, R.array.ClientLogin);
				if (m_s64NetManageBase != 0) {
					NetCore.NAReqDeviceXmlLogin(m_s64NetManageBase, strDid, buf, buf.length);
				}
			}
		}).start();
	}
}
