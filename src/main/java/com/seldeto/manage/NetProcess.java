/*
 * Opens and closes the app's server connections from saved settings. setup points the main
 * NetManage channel at the saved server and sends a login built from the saved account, password,
 * push and language values. It also opens the P2P channels when the settings say P2P is present.
 * initP2P opens the same P2P channels if needed, registers each listed device that has a P2pId,
 * and records a connection mode per device. destroy closes the main channel and resets both P2P
 * managers. The public methods are static synchronized, so they never overlap.
 */
package com.seldeto.manage;

import android.text.TextUtils;

import com.MaApplication;
import com.midelin.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 网络通道的开启与关闭: 前台且自动登录时用保存的服务器和账号打开主通道并登录,
 * 后台/息屏时关闭; 设备列表刷新后把带 P2P 的设备登记到 P2P 通道.
 */
public class NetProcess {
    /** 连接方式: 自动 / P2P / 转发 */
    public static final int CONNECT_MODE_AUTO = 45;
    public static final int CONNECT_MODE_P2P = 4;
    public static final int CONNECT_MODE_RELAY = 5;

    /**
     * 打开主通道并以保存的账号登录; 支持 P2P 时同时打开 P2P 通道.
     */
    public static synchronized void setup() {
        String strAccount = SharedPreferencesUtil.getAccount();
        // Without a saved account nothing is opened, so neither login nor P2P setup happens.
        if (TextUtils.isEmpty(strAccount)) {
            LogUtil.d("NetProcess.setup: no account");
            return;
        }
        NetManage netManage = NetManage.getSingleton();
        // The server info must be set on this channel before the login request below is sent.
        netManage.setNetInfo(getServerNetInfo());

        HashMap<String, String> mapPara = new HashMap<String, String>();
        mapPara.put("Account", XmlDevice.setStrValue(strAccount));
        mapPara.put("Psw", XmlDevice.setPwdValue(SharedPreferencesUtil.getPassword()));
        mapPara.put("RegType", XmlDevice.setStrValue("android"));
        mapPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapPara.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        mapPara.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        mapPara.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        mapPara.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        // Builds the Login XML from the tagged values. If building fails, no login is sent, but
        // P2P may still be opened below.
        byte[] data = XmlDevice.setSimplePara("Pat", "Login", mapPara, R.array.Login);
        if (data != null) {
            netManage.reqReqXmlLogin(data);
        }

        if (SharedPreferencesUtil.isHaveP2p()) {
            openP2p();
        }
    }

    /**
     * 关闭主通道, 忘记 P2P 通道及其设备.
     */
    public static synchronized void destroy() {
        NetManage netManage = NetManage.getSingleton();
        // Closes only when the main handle is open, so destroy may be called repeatedly or before
        // setup.
        if (netManage.getManageEx() != 0) {
            netManage.close();
        }
        NetManageAll.getSingleton().resetManageAll();
        NetManageDorvoBex.getSingleton().resetManageAll();
    }

    /**
     * 把当前账号下带 P2pId 的设备登记到对应的 P2P 通道, 并保存每个设备的连接方式.
     */
    public static synchronized void initP2P() {
        // Opens the P2P channels even when the device list is missing.
        openP2p();
        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
        if (listDev == null) {
            return;
        }
        for (HashMap<String, Object> mapDev : listDev) {
            String strDevId = (String) mapDev.get("DevId");
            String strP2pId = (String) mapDev.get("P2pId");
            String strP2pPsw = (String) mapDev.get("P2pUserPwd");
            // Entries without DevId are skipped, since the connection mode is saved by DevId.
            if (TextUtils.isEmpty(strDevId)) {
                continue;
            }
            // A device with no P2pId is saved as relay and added to no P2P channel.
            if (TextUtils.isEmpty(strP2pId)) {
                SharedPreferencesUtil.saveConnectionMode(strDevId, CONNECT_MODE_RELAY);
                continue;
            }
            long s64DevType = XmlDevice.changeStrToS64((String) mapDev.get("DevType"));
            // The device type string decides which of the two P2P managers gets the device.
            if (DeviceUtil.checkIsDorvoBex(s64DevType)) {
                NetManageDorvoBex.getSingleton().addDevice(strP2pId, strP2pPsw);
            } else {
                NetManageAll.getSingleton().addDevice(strP2pId, strP2pPsw);
            }
            SharedPreferencesUtil.saveConnectionMode(strDevId, CONNECT_MODE_AUTO);
        }
    }

    /**
     * Reads the saved server address, port and account into a fresh StructNetInfo on each call, so
     * later changes to the settings are picked up.
     */
    private static StructNetInfo getServerNetInfo() {
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(SharedPreferencesUtil.getAccount());
        return netInfo;
    }

    private static void openP2p() {
        NetManageAll netManageAll = NetManageAll.getSingleton();
        // Each manager is opened only while its handle is 0, so repeated calls reuse a running
        // channel. Both use the same order: open, set server, set net info, then start.
        if (netManageAll.getManageAll() == 0) {
            netManageAll.openHandle();
            netManageAll.setServer(SharedPreferencesUtil.getRegAddress());
            netManageAll.setNetInfo(getServerNetInfo());
            netManageAll.startRun();
        }
        NetManageDorvoBex netManageDorvoBex = NetManageDorvoBex.getSingleton();
        if (netManageDorvoBex.getManageAll() == 0) {
            netManageDorvoBex.openHandle();
            netManageDorvoBex.setServer(SharedPreferencesUtil.getRegAddress());
            netManageDorvoBex.setNetInfo(getServerNetInfo());
            netManageDorvoBex.startRun();
        }
    }
}
