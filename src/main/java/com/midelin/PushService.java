/*
 * Keeps one native push connection open and turns the messages it receives into app broadcasts or
 * screens. onStart takes the account, password, server address, port, identity, tag and token from
 * the starting intent, or from stored settings when there is no usable intent. It then calls
 * startServerConnect, which opens a PushCore handle, registers this service for callbacks, sets
 * the network and login data, and starts the run. TPCallBack receives each pushed message as raw
 * bytes, sorts it as XML or JSON and dispatches it by type. The handle in m_s64AlivePush is shared
 * by these methods and is closed in onDestroy.
 */
package com.midelin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.defense.MaFaceDialogActivity;
import com.database.MaDataBase;
import com.seldeto.api.PushCore;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * @description 接收设备告警推送信息
 **/
public class PushService extends Service {

    /**
     * Native connection handle. Zero means no connection is open, and onStart uses that to choose
     * between connecting and treating the request as an enable switch.
     */
    private long m_s64AlivePush;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String strAccount = null;
        String strPsw = null;
        String strServerIp = null;
        int iServerPort = 0;
        String strGcmToken = null;
        boolean bPush = false;
        String strIdentityId = null;
        int iPushTag = 0;
        // A null intent arrives when the system restarts the service after killing it, so only
        // stored settings are available on this path.
        if (null == intent) {
            if (0 == m_s64AlivePush) {
                strAccount = MaApplication.getAccount();
                strPsw = SharedPreferencesUtil.getPassword();
                strServerIp = SharedPreferencesUtil.getPushIp();
                iServerPort = SharedPreferencesUtil.getPushPort();
                strIdentityId = AppUtil.getDeviceUuid();
                iPushTag = AppUtil.getPushNum();
                strGcmToken = AppUtil.getPushToken();
                if (TextUtils.isEmpty(strServerIp)) {
                    LogUtil.d("ServerIp is null");
                    return;
                }
            } else {
                // A connection is already open, so a restart leaves it as it is.
                LogUtil.i("PushService running");
                return;
            }
        } else {
            if (0 == m_s64AlivePush) {
                strAccount = intent.getStringExtra("IT_PUSH_ACCOUNT");
                strPsw = intent.getStringExtra("IT_PUSH_PSW");
                strServerIp = intent.getStringExtra("IT_PUSH_ADDRESS");
                iServerPort = intent.getIntExtra("IT_PUSH_PORT", 0);
                bPush = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
                strIdentityId = intent.getStringExtra("IT_PUSH_IDENTITY_ID");
                iPushTag = intent.getIntExtra("IT_PUSH_PEM", 0);
                strGcmToken = intent.getStringExtra("IT_PUSH_TOKEN");
            } else {
                // With a connection already open, a start request only acts as a switch: a missing
                // or false IT_PUSH_ENABLE ends the whole process, and a true one changes nothing.
                if (!intent.getBooleanExtra("IT_PUSH_ENABLE", false)) {
                    System.exit(0);
                }
                return;
            }
            // A fresh start with push disabled ends the process instead of connecting.
            if (!bPush) {
                System.exit(0);
                return;
            }
            // Only a non-empty address from the intent overwrites the stored account, password,
            // address and port. Identity, tag and token are not saved here.
            if (!TextUtils.isEmpty(strServerIp)) {
                SharedPreferencesUtil.saveAccount(strAccount);
                SharedPreferencesUtil.savePassword(strPsw);
                SharedPreferencesUtil.savePushIp(strServerIp);
                SharedPreferencesUtil.savePushPort(iServerPort);
            } else {
                // When there is no address, every intent value is replaced by a stored one, so
                // intent and stored values never mix.
                strAccount = MaApplication.getAccount();
                strPsw = SharedPreferencesUtil.getPassword();
                strServerIp = SharedPreferencesUtil.getPushIp();
                iServerPort = SharedPreferencesUtil.getPushPort();
                strIdentityId = AppUtil.getDeviceUuid();
                iPushTag = AppUtil.getPushNum();
                strGcmToken = AppUtil.getPushToken();
            }
        }
        // An empty address on any path means no connection is attempted, and the handle stays zero
        // for the next start.
        if (!TextUtils.isEmpty(strServerIp)) {
            startServerConnect(strServerIp, iServerPort, strAccount, strPsw, strIdentityId,iPushTag,strGcmToken);
        } else {
            LogUtil.d("ServerIp is null");
        }
    }

    /**
     * @description 设置推送参数，连接服务器
     * @param strServerIp 服务器ip
     * @param iServerPort 服务器端口
     * @param strAccount 用户名
     * @param strPsw 密码
     * @param strIdentityId 手机标识
     * @param iPushTag 推送编号
     * @param strGcmToken 推送 token
     */
    private void startServerConnect(String strServerIp, int iServerPort, String strAccount, String strPsw, String strIdentityId, int iPushTag, String strGcmToken) {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(strServerIp);
        structNetInfo.setPort(iServerPort);
        // Replaces the field without closing a previous handle. onStart only reaches this method
        // while m_s64AlivePush is zero.
        m_s64AlivePush = PushCore.TPOpenHandle();
        PushCore.TPSetCallBack(m_s64AlivePush, this);
        try {
            ByteArrayOutputStream os = structNetInfo.getByteArrayOutputStream();
            PushCore.TPSetNetInfo(m_s64AlivePush, os.toByteArray(), os.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        //设置推送参数
        HashMap<String, String> mapPara = new HashMap<String, String>();
        // Each value is wrapped by the XmlDevice setter for its type. The password goes through
        // setPwdValue rather than setStrValue.
        mapPara.put("Account", XmlDevice.setStrValue(strAccount));
        mapPara.put("Psw", XmlDevice.setPwdValue(strPsw));
        mapPara.put("RegType",XmlDevice.setStrValue("android"));
        mapPara.put("IdentityId",XmlDevice.setStrValue(strIdentityId));
        mapPara.put("Pem",XmlDevice.setS32Value(iPushTag));
        mapPara.put("Uuid",XmlDevice.setStrValue(strGcmToken));
        // PushEn is sent as true on every login, and the token travels under the Uuid key.
        mapPara.put("PushEn",XmlDevice.setBolValue(true));
        mapPara.put("LangCode",XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        // Builds a Login request under Pat from the map, with R.array.Login passed along as the
        // resource array.
        byte[] data = XmlDevice.setSimplePara("Pat","Login",mapPara,R.array.Login);
        PushCore.TPSetTapInfo(m_s64AlivePush, data, data.length);
        PushCore.TPStartRun(m_s64AlivePush);
    }

    /**
     * @description 关闭推送服务
     */
    private void stopServerConnect() {
        // Stops, closes and then zeroes the handle, so that a later onStart connects again. With
        // no handle open this does nothing.
        if (0 != m_s64AlivePush) {
            PushCore.TPStopRun(m_s64AlivePush);
            PushCore.TPCloseHandle(m_s64AlivePush);
            m_s64AlivePush = 0;
        }
    }

    /**
     * 推送回调数据，先判断数据格式（xml/json），后判断事件类型，进行推送处理
     */
    public void TPCallBack(byte[] data) {
        LogUtil.e("美安推送");
        // Decoded with the platform default charset. This same string is what gets forwarded as
        // IT_ALARM_INFO.
        String xmlData = new String(data);
        String aid = "";
        String devId = "";

        int nMsgType = -1;
        int iRet = 0;
        int nAlarmStatus = 0;
        ArrayList<HashMap<String, String>> listPath = new ArrayList<HashMap<String, String>>();
        // The first and last bytes choose the format: '<' with '>' is parsed as XML, '{' with '}'
        // as JSON, and anything else is logged and dropped.
        if (data[0] == 0x3c && data[data.length - 1] == 0x3e) {
            Document document = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(data));
            if (null != document) {
                String[] xmlPath = XmlDevice.getXmlLabel(document);
                // The last label names the message kind. A document that fails to parse, or has
                // fewer than three labels, falls through to the switch below with nMsgType -1 and
                // is ignored.
                if (xmlPath.length >= 3) {
                    String keyFirst = xmlPath[xmlPath.length - 1];
                    if ("InfoPush".equals(keyFirst)) {
                        HashMap<String, String> mapHm = XmlDevice.parseThird(document);
                        int nInfoType = XmlDevice.getS32Value(mapHm.get("InfoType"));
                        // InfoType 1 is handed to PushUtil.sendPushData keyed by AlarmId. Every
                        // other type is broadcast directly from here.
                        if (nInfoType == 1) {
                            aid = XmlDevice.getStrValue(mapHm.get("AlarmId"));
                            PushUtil.sendPushData(aid, "ACTION_ALARM_XML", xmlData, mapHm);
                            return;
                        } else {
                            LogUtil.e(xmlData);

                            int nEventType = XmlDevice.getS32Value(mapHm.get("AlarmEvent"));
                            devId = XmlDevice.getStrValue(mapHm.get("DevId"));

                            int nAreaId = 0;
                            // When AreaId is absent, the area sent with the broadcast is 0.
                            if (mapHm.containsKey("AreaId")) {
                                nAreaId = XmlDevice.getS32Value(mapHm.get("AreaId"));
                            }
                            final Intent iAlarm = new Intent();
                            iAlarm.setAction("ACTION_ALARM_XML");
                            iAlarm.setPackage(getPackageName());
                            iAlarm.putExtra("IT_ALARM_INFO", xmlData);
                            iAlarm.putExtra("IT_HMDATA",mapHm);
                            // Only events 1401, 3401 and 3441 carry the device id and a status:
                            // 1401 maps to disarm, 3401 to arm and 3441 to stay. For example,
                            // AlarmEvent 3401 adds IT_DEV_ID and ARM_STATUS_ARM, while any other
                            // event is broadcast without either.
                            if(nEventType == 1401 || nEventType == 3401 || nEventType == 3441) {
                                iAlarm.putExtra("IT_DEV_ID", devId);
                            }
                            if (nEventType == 1401) {
                                iAlarm.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_DISARM);
                            } else if (nEventType == 3401) {
                                iAlarm.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_ARM);
                            }

                            if (nEventType == 3441) {
                                iAlarm.putExtra("IT_ALARM_STATUS", MsgDefined.ARM_STATUS_STAY);
                            }

                            iAlarm.putExtra("IT_DEV_AREA", nAreaId);
                            this.sendBroadcast(iAlarm);
                            return;
                        }
                    } else if ("Login".equals(keyFirst)){
                        // A failed Login reply shuts push down through PushUtil.stopMeianPush. A
                        // successful reply needs no further action.
                        if(!XmlDevice.parseReqIsSuccess(document,xmlPath)){
                            PushUtil.stopMeianPush();
                        }
                        return;
                    } else {
                        // XML kinds other than InfoPush and Login are only logged.
                        LogUtil.e(keyFirst);
                        LogUtil.e(xmlData);
                        return;
                    }
                }
            }
        } else if (data[0] == '{' && data[data.length - 1] == '}') {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(xmlData);
                // Keys are tested in this order, so a message holding both aid and Action is
                // treated as type 0.
                if (!jsonObject.isNull("aid")) {
                    aid = jsonObject.getString("aid");
                    nMsgType = 0;
                } else if (!jsonObject.isNull("Status") || !jsonObject.isNull("S")) {
                    nMsgType = 1;
                } else if (!jsonObject.isNull("Action")) {
                    devId = jsonObject.getString("Id");
                    JSONObject jObj = jsonObject.getJSONObject("Action");
                    // Only Cmd 1 is used: the S of the first entry in L becomes the new alarm
                    // status and the type becomes 2. Any other Cmd leaves the type at -1.
                    iRet = jObj.getInt("Cmd");
                    if (iRet == 1) {
                        JSONArray alist = jObj.getJSONArray("L");
                        JSONObject j = alist.getJSONObject(0);
                        iRet = j.getInt("S");
                        nAlarmStatus = iRet;
                        nMsgType = 2;
                    }
                } else if (!jsonObject.isNull("Cmd")) {
                    int cmd = jsonObject.getInt("Cmd");
                    switch (cmd){
                        case MsgDefined.JSON_PUSH_FACE_PIC:
                            jsonObject.getString("Def");
                            break;
                        case MsgDefined.JSON_PUSH_PASSWORD_MODIFY://密码被修改，重新登录
                            nMsgType = 4;
                            break;
                        case MsgDefined.JSON_PUSH_PERMISSION_MODIFY: //用户权限被修改
                            nMsgType = 5;
                            break;
                        case MsgDefined.JSON_PUSH_ACCOUNT_DEL: //该账号被删除
                            nMsgType = 6;
                            break;
                    }
                }
            } catch (Exception e) {
                // An exception keeps whatever type was set before it. For example, Action with Cmd
                // 1 but no L throws at getJSONArray and leaves -1, so nothing is sent.
                e.printStackTrace();
            }
        } else {
            LogUtil.e("未处理数据");
            LogUtil.e(xmlData);
            return;
        }

        // A type of -1 matches no case, so unrecognised or failed messages end here silently.
        switch (nMsgType) {
            case 0: //美安
                // Messages carrying aid go through PushUtil.sendPushData like XML InfoType 1, but
                // without a parsed map.
                PushUtil.sendPushData(aid, "ACTION_ALARM_JSON", xmlData);
                break;
            case 1:
                // Status pushes (Status or S) are broadcast straight to the app without any
                // database check.
                Intent iNowAlarm = new Intent("ACTION_SUB_DEV_ALARM_JSON");
                iNowAlarm.setPackage(getPackageName());
                iNowAlarm.putExtra("IT_ALARM_INFO", xmlData);
                this.sendBroadcast(iNowAlarm);
                break;
            case 2:
                MaDataBase db = new MaDataBase();
                // Acts only for a device stored locally whose pushed status differs from the
                // stored one. For example, stored 1 and pushed 1 is ignored.
                if (db.isExistDevId(devId) && db.getDevAlarmStatus(devId) != nAlarmStatus){  //判断推送是否属于当前账号下
                    // When the main thread is not alive, nothing is stored or broadcast, so the
                    // next push is still compared with the old status.
                    if (AppUtil.isAppMainThreadAlive()) {
                        // The main thread stores the status only when it handles the broadcast, so it
                        // is stored here too: the next push is compared with this one, not an older one.
                        db.updateDevAlarmState(devId, nAlarmStatus);
                        final Intent iAlarm = new Intent("ACTION_ALARM_JSON");
                        iAlarm.setPackage(getPackageName());
                        iAlarm.putExtra("IT_ALARM_INFO", xmlData);
                        this.sendBroadcast(iAlarm);
                    }
                }
                break;
            case 3:
                if(new MaDataBase().isExistDevId(devId) && SharedPreferencesUtil.isPushSwitchFace()){  //判断推送是否属于当前账号下
                    // Needs FLAG_ACTIVITY_NEW_TASK because the activity is started from a service
                    // rather than an activity. It opens only for a known device with face pushes
                    // switched on.
                    Intent in = new Intent(PushService.this, MaFaceDialogActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("IT_DEV_ID", devId);
                    in.putExtra("IT_DATA_KEY", listPath);
                    startActivity(in);
                }
                break;
            case 4:
                // Cases 4, 5 and 6 send the same ACTION_APP_LOGOUT broadcast and differ only in
                // the string resource that gives the reason.
                final Intent iPswChanged = new Intent("ACTION_APP_LOGOUT");
                iPswChanged.setPackage(getPackageName());
                iPswChanged.putExtra("IT_DATA_KEY", R.string.login_password_changed);
                sendBroadcast(iPswChanged);
                break;
            case 5:
                final Intent iLogout = new Intent("ACTION_APP_LOGOUT");
                iLogout.setPackage(getPackageName());
                iLogout.putExtra("IT_DATA_KEY", R.string.login_permission_changed);
                sendBroadcast(iLogout);
                break;
            case 6:
                final Intent iDelete = new Intent("ACTION_APP_LOGOUT");
                iDelete.setPackage(getPackageName());
                iDelete.putExtra("IT_DATA_KEY", R.string.login_account_deleted);
                sendBroadcast(iDelete);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the native handle before the service is torn down, so no connection outlives
        // the service.
        stopServerConnect();
        super.onDestroy();
    }
}
