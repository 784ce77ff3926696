/*
 * Stand-in for the cloud server and the panels/cameras behind the native SDK (used by NetCore and
 * PushCore): a small in-memory model of accounts (with password, areas, devices, shares), devices
 * (XML parameters by group, JSON parameters by command name, list data, binary parameters) and
 * alarm records. Requests are answered generically: XML Root/<2nd>/<3rd> Get/Set read and write
 * the per-device (Host/Client) or per-account (Pat) parameter store, JSON requests read and write a
 * per-device store keyed by the Def name (_GET_ and _SET_ share one entry). A few server commands
 * (login with the account's user type, db id and alias and the server version SERVER_VERSION, registration, area/device lists, add/delete device, device sharing, alarm queries by device,
 * type and time, app alarms, one-key arm; a panel's arm/stay/disarm is recorded and its state, 1 disarm 2 stay 3 arm, pushed) act on the model; server lists of spaces (rooms), organisation areas and sub-accounts are counted, paged,
 * added, edited and deleted generically (serverList). Seed data: account "demo" / password "demo123" with two areas, one panel and one camera;
 * account "guest" / "guest123" with no devices (receives shares); account "mail@example.com" / "mail123" with no devices (e-mail password reset); account "smart" / "smart123" (user type 9) with a smart-remote hub, a gateway, a door station, an Android host, a
 * fence controller, a 4-channel JSON NVR (with a temperature/humidity sensor; its radio peripherals: SimPeripheral), a 4-channel XML (SIA) recorder, an offline Wi-Fi panel and a sleeping (offline) low-power camera, which Pat/Waken brings online with an InfoType 2 push (SimSmartHome, SimAndroidHost, SimFence, SimVideoChannels); installer "installer" / "installer123" with sub-account "shop" (SimInstaller); "max" / "max123" with a Max panel, a WiFi-GSM 66 panel with a linked camera and a GSM-6D panel (SimMaxPanel).
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

final class SimCloud {
    static final String ERR_OK = "00";
    static final String ERR_PSW = "01";         // wrong password
    static final String ERR_NO_ACCOUNT = "02";  // unknown account
    static final String ERR_NOT_LOGIN = "03";   // request before login
    static final String ERR_NO_DEV = "04";      // unknown device
    static final String ERR_EXIST = "05";       // already exists
    static final String ERR_CODE = "06";        // wrong security code
    static final int ACK_NO_DEV = 4;
    private static final int PAGE_SIZE = 20;
    /** 服务器版本 (登录回复的 Version): 1002 后报警时间为 UTC, 1010 起有统计, 1011 起有房间 (空间) */
    static final int SERVER_VERSION = 1011;

    static final SimCloud INSTANCE = new SimCloud();

    static final class Account {
        String m_strPsw;
        final List<Map<String, String>> m_listArea = new ArrayList<>();
        final List<String> m_listDevId = new ArrayList<>();
        final Map<String, Map<String, String>> m_mapParam = new HashMap<>();
        final JSONArray m_arrayFunction = new JSONArray();
        /** 服务器端的列表 (空间 SPACE, 组织区域 AREA, 下级账号 ACCOUNT), 每项为一个 JSON 对象 */
        final Map<String, List<JSONObject>> m_mapCollection = new HashMap<>();
        int m_s32NextNodeId = 100;
        private static int m_s32LastDbId = 1000;
        int m_s32UserType = 1;   // 登录回复的用户类型: 9 进入 St 主界面
        final int m_s32DbId = ++m_s32LastDbId;   // 服务器数据库里的用户 ID

        Account(String psw) {
            m_strPsw = psw;
        }
    }

    static final class Device {
        final String m_strId;
        String m_strAlias;
        long m_s64Type;
        int m_s32ParentId;
        int m_s32NodeId;
        int m_s32Channels = 1;
        String m_strP2pId = "";
        String m_strP2pPsw = "";
        int m_s32AlarmState = 1;  // 1 撤防 2 留守 3 布防 (设备列表的 AlarmState, 状态推送的 S)
        int m_s32Space;       // 所在空间(房间), 0 为默认
        int m_s32DevState = 1;   // 1 在线, 0 离线
        final Map<String, Map<String, String>> m_mapXml = new HashMap<>();
        final Map<String, List<Map<String, String>>> m_mapList = new HashMap<>();
        final Map<String, JSONObject> m_mapJson = new HashMap<>();
        final Map<String, byte[]> m_mapBin = new HashMap<>();

        Device(String id) {
            m_strId = id;
        }
    }

    private final Map<String, Account> m_mapAccount = new HashMap<>();
    private final Map<String, Device> m_mapDevice = new HashMap<>();
    private final List<Map<String, String>> m_listAlarm = new ArrayList<>();
    /** 设备共享: {设备, 分享者, 接收者} */
    private final List<String[]> m_listShare = new ArrayList<>();
    private final Map<String, String> m_mapSecurityCode = new HashMap<>();
    private final List<PushListener> m_listPush = new CopyOnWriteArrayList<>();
    private final Random m_random = new Random();
    private int m_s32NextAlarmId = 1;

    interface PushListener {
        void onPush(String account, byte[] data);
    }

    private SimCloud() {
        Account account = new Account("demo123");
        m_mapAccount.put("demo", account);
        Account guest = new Account("guest123");   // 第二个账号, 可接收共享
        guest.m_listArea.add(area(0, 1, 0, "Home"));
        m_mapAccount.put("guest", guest);
        Account mail = new Account("mail123");   // 以邮箱为账号, 可经邮箱找回密码
        mail.m_listArea.add(area(0, 1, 0, "Home"));
        m_mapAccount.put("mail@example.com", mail);
        account.m_listArea.add(area(0, 1, 0, "Home"));
        account.m_listArea.add(area(1, 2, 1, "Living room"));
        account.m_mapParam.put("Jurisdiction", single("Jurisdiction", "STR,128|" + repeat('1', 128)));
        account.m_arrayFunction.put("NbIot"); // 缴费: 短信电话套餐 (QuotaServer)
        account.m_arrayFunction.put("Sms");   // 服务器短信提醒: 设备长按菜单有短信号码一项
        Device panel = addDevice(account, "0001-000001-00001", "Panel", 0x01000000L, 1);
        panel.m_strP2pId = "P2P0000000001";
        panel.m_strP2pPsw = "admin";
        List<Map<String, String>> switches = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Name", text("Switch " + i));
            row.put("OnTime", "HMA,5|00:00");   // 定时开、关的时刻
            row.put("OffTime", "HMA,5|00:00");
            row.put("Status", "TYP,NONE|0");
            switches.add(row);
        }
        panel.m_mapList.put("SwitchInfo", switches);
        List<Map<String, String>> bypass = new ArrayList<>();   // 8 个防区的旁路状态字: bit0 有效, bit2 旁路
        for (int i = 0; i < 8; i++) {
            bypass.add(single("", "S32,0,255|1"));
        }
        panel.m_mapList.put("ByWay", bypass);
        List<Map<String, String>> overlap = new ArrayList<>();   // 关联(重叠)防区组: 两个防区都触发才报警
        for (int i = 0; i < 2; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Zone1", "S32,1,64|" + (2 * i + 1));
            row.put("Zone2", "S32,1,64|" + (2 * i + 2));
            overlap.add(row);
        }
        panel.m_mapList.put("OverlapZone", overlap);
        List<Map<String, String>> phones = new ArrayList<>();   // 大型主机的报警电话: 号码和所属分区(每位一个分区)
        for (int i = 0; i < 4; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Num", text(""));
            row.put("Area", "STR,4|1000");
            phones.add(row);
        }
        panel.m_mapList.put("PhoneEx", phones);
        SimPanelPhone.seed(panel);   // 普通主机的报警电话: 一行一个号码
        List<Map<String, String>> xmlZones = new ArrayList<>();   // 防区: 名称, 类型, 报警声音, 分区
        for (int i = 1; i <= 8; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Name", text("Zone " + i));
            row.put("Type", "TYP,NO|0");
            row.put("Voice", "TYP,CONTINUE|0");
            row.put("Area", "BIT,4|1000");   // 分区位串, 最右一位是第 1 分区
            xmlZones.add(row);
        }
        panel.m_mapList.put("Zone", xmlZones);
        List<Map<String, String>> zoneTypes = new ArrayList<>();   // 面板支持的防区类型和报警声音
        for (String type : new String[]{"NO", "DE1", "DE2", "SI", "IN", "HO24"}) {
            zoneTypes.add(single("", str(type)));
        }
        panel.m_mapList.put("ZoneType", zoneTypes);
        List<Map<String, String>> voiceTypes = new ArrayList<>();
        for (String voice : new String[]{"CONTINUE", "PULSE", "MUTE"}) {
            voiceTypes.add(single("", str(voice)));
        }
        panel.m_mapList.put("VoiceType", voiceTypes);
        List<Map<String, String>> pgms = new ArrayList<>();   // PGM 输出: 动作时间(秒), 触发事件序号, 分区, 开关状态
        for (int i = 0; i < 2; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Time", "S32,0,999|10");
            row.put("Event", "S32,0,15|" + i);
            row.put("Area", "STR,4|1000");
            row.put("Status", "TYP,NONE|0");
            pgms.add(row);
        }
        panel.m_mapList.put("Pgm", pgms);
        List<Map<String, String>> events = new ArrayList<>();   // 可设置上报方式的报警事件 (CID)
        for (String cid : new String[]{"1120", "1131", "1134"}) {
            events.add(single("", str(cid)));
        }
        panel.m_mapList.put("Events", events);
        List<Map<String, String>> keypads = new ArrayList<>();   // 键盘所属分区 (每位一个分区)
        for (int i = 0; i < 4; i++) {
            keypads.add(single("Area", "STR,4|1000"));
        }
        panel.m_mapList.put("Keyboard", keypads);
        List<Map<String, String>> rfids = new ArrayList<>();   // RFID 卡与无线探测器: 名称, 编码
        List<Map<String, String>> sensors = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, String> rfid = new LinkedHashMap<>();
            rfid.put("Name", text("Card " + i));
            rfid.put("Code", text("0000000" + i));
            rfids.add(rfid);
            Map<String, String> sensor = new LinkedHashMap<>();
            sensor.put("Name", text("Sensor " + i));
            sensor.put("Code", text("00000" + i));
            sensor.put("Type", "TYP,NO|0");
            sensors.add(sensor);
        }
        panel.m_mapList.put("Rfid", rfids);
        panel.m_mapList.put("SensorEx", sensors);
        List<Map<String, String>> languages = new ArrayList<>();   // 主机显示语言, SetSysLanguage 的 Pos 为所选一项
        String[] names = {"English", "Chinese", "Greek"};
        for (int i = 0; i < names.length; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Pos", "S32,0,255|" + i);
            row.put("Language", str(names[i]));
            languages.add(row);
        }
        panel.m_mapList.put("SysLanguage", languages);
        Map<String, String> versions = new HashMap<>();   // 固件版本 (GetVersion)
        versions.put("SoftVer", str("V2.1.0"));
        versions.put("HardVer", str("V1.0"));
        panel.m_mapXml.put("Version", versions);
        List<Map<String, String>> areas = new ArrayList<>();   // 4 个分区, 都已撤防 (Status 0 布防, 1 撤防, 2 留守)
        for (int i = 0; i < 4; i++) {
            areas.add(single("Status", "S32,0,3|1"));
        }
        panel.m_mapList.put("Area", areas);
        JSONArray zones = new JSONArray();   // JSON 主机的防区: N 名称, X 报警类型, K 声音, M 分区, H 门磁, W 接入方式, B 旁路
        for (int i = 1; i <= 8; i++) {
            try {
                zones.put(new JSONObject().put("N", "Zone " + i).put("X", 0).put("K", 0).put("M", "1")
                        .put("H", false).put("W", 0).put("B", false));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            panel.m_mapJson.put("JSON_HOST_LIST_ZONE", new JSONObject().put("L", zones));
            // JSON 主机的无线设备: I 编号, N 名称, M 分区, 探测器另有 X 报警类型, K 声音
            JSONArray remotes = new JSONArray();
            JSONArray wlSensors = new JSONArray();
            JSONArray wlSwitches = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                remotes.put(new JSONObject().put("I", "R000" + i).put("N", "Remote " + i).put("M", "1000"));
                wlSensors.put(new JSONObject().put("I", "S000" + i).put("N", "Sensor " + i).put("M", "1000").put("X", 0).put("K", 0));
                wlSwitches.put(new JSONObject().put("I", "W000" + i).put("N", "Switch " + i));
            }
            panel.m_mapJson.put("JSON_HOST_LIST_REMOTE", new JSONObject().put("L", remotes));
            panel.m_mapJson.put("JSON_HOST_LIST_SENSOR", new JSONObject().put("L", wlSensors));
            panel.m_mapJson.put("JSON_HOST_LIST_SWITCH", new JSONObject().put("L", wlSwitches));
            // JSON 主机的多路智能开关: I 编号, N 名称, S 各路状态位, U 路数, E 启用
            panel.m_mapJson.put("JSON_HOST_LIST_SWITCH_STATUS", new JSONObject().put("L", new JSONArray()
                    .put(new JSONObject().put("I", "P0001").put("N", "Light 1").put("S", 0).put("U", 3).put("E", true))
                    .put(new JSONObject().put("I", "P0002").put("N", "Light 2").put("S", 0).put("U", 3).put("E", true))));
            // JSON 主机的情景: N 名称, E 启用, K 类型, B 备注
            panel.m_mapJson.put("JSON_SCENE_LIST", new JSONObject().put("L", new JSONArray()
                    .put(new JSONObject().put("N", "Home").put("E", true).put("K", 0).put("B", ""))
                    .put(new JSONObject().put("N", "Away").put("E", false).put("K", 1).put("B", ""))));
            // JSON 主机的报警电话: T 号码, M 分区 (每位一个分区), DialCount 拨号次数
            JSONArray tels = new JSONArray();
            for (int i = 0; i < 4; i++) {
                tels.put(new JSONObject().put("T", "").put("M", "10000000"));
            }
            panel.m_mapJson.put("JSON_HOST_LIST_AREA_TEL", new JSONObject().put("L", tels).put("DialCount", 3));
            // JSON 主机事件日志: T 时间 (UTC), C 事件码, A 分区, Z 防区
            panel.m_mapJson.put("JSON_HOST_LIST_LOG", new JSONObject().put("L", new JSONArray()
                    .put(new JSONObject().put("T", "2026-01-02 08:00:00").put("C", "3401").put("A", 1).put("Z", 0))
                    .put(new JSONObject().put("T", "2026-01-01 20:00:00").put("C", "1131").put("A", 1).put("Z", 3))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Device ipc = addDevice(account, "0002-000002-00002", "Camera", 0x02000000L, 2);
        account.m_mapParam.put("RelateIpc", SimAlarmPush.relate(panel.m_strId, ipc.m_strId, 0));   // 面板联动摄像机通道 1
        ipc.m_strP2pId = "P2P0000000002";
        ipc.m_strP2pPsw = "admin";
        // 第二个种子账号 "smart" / "smart123": 智能遥控器、网关、门口机、安卓主机、电子围栏控制键盘
        Account smart = new Account("smart123");
        smart.m_s32UserType = 9;   // 智能家居用户: 登录后进入 St 主界面
        m_mapAccount.put("smart", smart);
        smart.m_listArea.add(area(0, 1, 0, "Home"));
        smart.m_mapParam.put("Jurisdiction", single("Jurisdiction", "STR,128|" + repeat('1', 128)));
        List<JSONObject> areaTree = new ArrayList<>();   // 运营商的区域树: 一个根区域
        try {
            areaTree.add(new JSONObject().put("AreaId", 1).put("ParentId", 0).put("Depth", 0).put("Name", "Home"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        smart.m_mapCollection.put("AREA", areaTree);
        addDevice(smart, "0007-000007-00007", "Remote", 0x07000000L, 1);
        addDevice(smart, "0008-000008-00008", "Gateway", 0x08000000L, 1);
        addDevice(smart, SimDoorStation.DOOR_ID, "Door", 0x09000000L, 1);
        addDevice(smart, "000A-00000A-0000A", "Android host", 0x0A000000L, 1);
        try {
            SimFence.seed(addDevice(smart, "000C-00000C-0000C", "Fence", 0x0C000000L, 1));
            addDevice(smart, "00B0-0000B0-000B0", "NVR", 0xB0000000L, 1).m_s32Channels = 4;   // JSON 录像机, 4 个通道
            Device xmlNvr = addDevice(smart, "0030-000030-00030", "SIA recorder", 0x30000000L, 1);   // XML (SIA) 录像机, 4 个通道, 2 个分区
            xmlNvr.m_s32Channels = 4;
            addDevice(smart, "0020-000020-00020", "WiFi panel", 0x20000000L, 1).m_s32DevState = 0;   // 离线的 WiFi 主机 (需重新配网)
            Device lowPower = addDevice(smart, "00CB-0000CB-000CB", "Battery camera", 0xCB000000L, 1);   // 低功耗设备 (休眠, 列表中离线): 电量 3 格 (Battery 13 位以上), 信号 55, 状态 0
            lowPower.m_s32DevState = 0;
            lowPower.m_mapJson.put("JSON_CMD_SET_DEV_INFO", new JSONObject().put("Battery", 3 << 13).put("Signal", 55).put("Status", 0));
            xmlNvr.m_mapList.put("Area", new ArrayList<>(java.util.Arrays.asList(single("Status", "S32,0,3|1"), single("Status", "S32,0,3|1"))));
            addDevice(smart, SimDoorStation.GATE_ID, "Gate", 0x09000000L, 1);   // 单元门口机: 访客呼叫时推送 InfoType 6 (SimDoorStation)
            // 高斯 S2 的参数组 {组, 标签, 值}: 网络参数 (Client/GetNetPara), 报警选项、4G 网络控制、系统选项 (Gaosi/GetAlarmOption, GetNetCtrl4G, GetHostExPara)
            String[][] gsSeed = {{"NetPara", "Ip", text("192.168.1.60")}, {"NetPara", "Mask", text("255.255.255.0")}, {"NetPara", "GateWay", text("192.168.1.1")},
                    {"NetPara", "Dns1", text("8.8.8.8")}, {"NetPara", "Dns2", text("8.8.4.4")},
                    {"AlarmOption", "AlarmEnable", "BOL|T"}, {"AlarmOption", "AlarmDelay", "S32,0,255|10"}, {"AlarmOption", "AlarmDuration", "S32,0,900|180"},
                    {"NetCtrl4G", "NetControlPara1", "BOL|T"}, {"NetCtrl4G", "NetControlPara2", "BOL|F"}, {"NetCtrl4G", "NetControlPara3", "BOL|T"},
                    {"NetCtrl4G", "NetControlPara4", "BOL|F"}, {"HostExPara", "AlarmTone", "S32,0,3|1"}, {"HostExPara", "SysSettingPara2", "S32,0,255|30"},
                    {"HostExPara", "SysSettingPara3", "S32,0,255|5"}, {"HostExPara", "SysSettingPara4", "S32,0,255|0"}};
            Device gs = addDevice(smart, "0006-000006-00006", "Gaosi S2", 0x06000000L, 1);
            for (String[] seed : gsSeed) {
                gs.m_mapXml.computeIfAbsent(seed[0], k -> new HashMap<>()).put(seed[1], seed[2]);
            }
            SimHebi.seed(addDevice(smart, "0025-000025-00025", "Hebi host", 0x25000000L, 1));   // 河北 WiFi 主机与它的开关
            m_mapDevice.get("00B0-0000B0-000B0").m_mapJson.put("JSON_SCENE_LIST", new JSONObject(panel.m_mapJson.get("JSON_SCENE_LIST").toString()));   // 录像机的情景 (同面板)
            SimPeripheral.seed(m_mapDevice.get("00B0-0000B0-000B0"));   // 录像机的温湿度外设 (类型 6) 与它的高级参数
            SimInstaller.seed(m_mapAccount, m_mapDevice);   // 安装商 installer 与下级账号 shop
            SimMaxPanel.seed(m_mapAccount, m_mapDevice, account, panel);   // 账号 max 与一台大型主机
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void addPushListener(PushListener listener) {
        m_listPush.add(listener);
    }

    void removePushListener(PushListener listener) {
        m_listPush.remove(listener);
    }

    synchronized boolean deviceExists(String devId) {
        return devId != null && m_mapDevice.containsKey(devId);
    }

    /** 设备类型, 没有该设备时为 0. */
    synchronized long deviceType(String devId) {
        Device dev = devId == null ? null : m_mapDevice.get(devId);
        return dev == null ? 0 : dev.m_s64Type;
    }

    synchronized Device findByP2pId(String did) {
        for (Device dev : m_mapDevice.values()) {
            // DorvoBex 摄像机以设备 ID 作 P2P DID (没有单独的 P2pId)
            if (dev.m_strP2pId.equals(did) || (dev.m_strP2pId.isEmpty() && dev.m_strId.equals(did))) {
                return dev;
            }
        }
        return null;
    }

    /** 设备的二进制参数, 未设置过时为 size 个 0 字节. */
    synchronized byte[] getBin(String devId, String key, int size) {
        Device dev = m_mapDevice.get(devId);
        if (dev == null) {
            return null;
        }
        byte[] data = dev.m_mapBin.get(key);
        return data != null ? data.clone() : new byte[size];
    }

    synchronized boolean setBin(String devId, String key, byte[] data) {
        Device dev = m_mapDevice.get(devId);
        if (dev == null) {
            return false;
        }
        dev.m_mapBin.put(key, data.clone());
        return true;
    }

    /** 登录检查, 返回错误码. */
    synchronized String checkLogin(String account, String psw) {
        Account acc = m_mapAccount.get(account);
        if (acc == null) {
            return ERR_NO_ACCOUNT;
        }
        return acc.m_strPsw.equals(psw) ? ERR_OK : ERR_PSW;
    }

    /*============================== XML ==============================*/

    /** 会话: 每个句柄登录的账号. */
    static final class Session {
        String m_strAccount;
        String m_strDevId;
    }

    /**
     * 处理一条 XML 请求, 返回回复文本(无 XML 声明), 报文无法解析时返回 null.
     */
    synchronized String handleXml(byte[] xml, Session session) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            root = doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
        Element second = firstChild(root);
        Element third = second == null ? null : firstChild(second);
        if (third == null) {
            return null;
        }
        String strSecond = second.getNodeName();
        String strCmd = third.getNodeName();
        LinkedHashMap<String, String> req = new LinkedHashMap<>();
        for (Node n = third.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                req.put(n.getNodeName(), n.getTextContent());
            }
        }
        req.remove("Err");
        String strDevId = null;
        for (Node n = second.getNextSibling(); n != null; n = n.getNextSibling()) {
            if ("DevId".equals(n.getNodeName())) {
                strDevId = value(n.getTextContent());
            }
        }
        if (isEmpty(strDevId) && session != null) {
            strDevId = session.m_strDevId;
        }
        Reply reply = new Reply(strSecond, strCmd);
        if ("Pat".equals(strSecond)) {
            handleServer(strCmd, req, session, reply);
        } else {
            handleDevice(strCmd, req, strDevId, reply);
        }
        return reply.toXml();
    }

    private void handleServer(String cmd, LinkedHashMap<String, String> req, Session session, Reply reply) {
        String strAccount = session == null ? null : session.m_strAccount;
        switch (cmd) {
            case "Login": {
                String account = value(req.get("Account"));
                String err = checkLogin(account, value(req.get("Psw")));
                if (ERR_OK.equals(err) && session != null) {
                    session.m_strAccount = account;
                    Account acc = m_mapAccount.get(account);
                    reply.put("UserType", "S32,0,99|" + acc.m_s32UserType);
                    reply.put("UserDbId", "S32,0,2147483647|" + acc.m_s32DbId);
                    reply.put("Alias", str(account));   // 没有昵称时别名即账号
                    reply.put("Version", "S32,0,65535|" + SERVER_VERSION);
                    reply.put("Account", str(account));
                    SimInstaller.login(account, reply);
                }
                reply.err(err);
                return;
            }
            case "GetSecurityCode": {
                if (xmlInt(req.get("Mode")) == 2) {   // 邮箱注册: 带密码开户, 已有的账号拒绝
                    String account = value(req.get("Account"));
                    if (m_mapAccount.containsKey(account)) {
                        reply.err("32");   // 邮箱已注册 (app 提示 register_email_verification_finish)
                    } else {
                        Account acc = new Account(value(req.get("Psw")));
                        acc.m_listArea.add(area(0, 1, 0, "Home"));
                        m_mapAccount.put(account, acc);
                        reply.err(ERR_OK);
                    }
                    return;
                }
                String code = String.format(Locale.ENGLISH, "%06d", m_random.nextInt(1000000));
                m_mapSecurityCode.put(value(req.get("Account")), code);
                System.out.println("SimCloud security code for " + value(req.get("Account")) + ": " + code);
                reply.err(ERR_OK);
                return;
            }
            case "Register": {
                String account = value(req.get("Account"));
                String code = m_mapSecurityCode.get(account);
                if (code == null || !code.equals(value(req.get("SecurityCode")))) {
                    reply.err(ERR_CODE);
                } else if (xmlInt(req.get("Mode")) == 0 && m_mapAccount.containsKey(account)) {
                    reply.err(ERR_EXIST);
                } else if (xmlInt(req.get("Mode")) != 0 && !m_mapAccount.containsKey(account)) {
                    reply.err(ERR_NO_ACCOUNT);
                } else {
                    Account acc = m_mapAccount.get(account);
                    if (acc == null) {
                        acc = new Account(value(req.get("Psw")));
                        acc.m_listArea.add(area(0, 1, 0, "Home"));
                        m_mapAccount.put(account, acc);
                    } else {
                        acc.m_strPsw = value(req.get("Psw"));
                    }
                    m_mapSecurityCode.remove(account);
                    reply.err(ERR_OK);
                }
                return;
            }
            default:
                break;
        }
        Account acc = strAccount == null ? null : m_mapAccount.get(strAccount);
        if (acc == null) {
            reply.err(ERR_NOT_LOGIN);
            return;
        }
        // 列表回复带回请求的 ReqMark 与 UserData, 调用方据此认出是哪一次请求的回复
        if (cmd.equals("GetAreaList") || cmd.equals("GetDevList")) {
            for (String label : new String[]{"ReqMark", "UserData"}) {
                if (req.containsKey(label)) {
                    reply.put(label, req.get(label));
                }
            }
        }
        switch (cmd) {
            case "GetAreaList":
                reply.list(acc.m_listArea, 0, Integer.MAX_VALUE);
                return;
            case "GetDevList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String id : acc.m_listDevId) {
                    rows.add(devRow(m_mapDevice.get(id)));
                }
                reply.list(rows, xmlInt(req.get("OffPos")), PAGE_SIZE);
                return;
            }
            case "AddNewDev": {
                String devId = value(req.get("DevId"));
                if (isEmpty(devId)) {
                    reply.err(ERR_NO_DEV);
                } else if (m_mapDevice.containsKey(devId)) {
                    reply.err(ERR_EXIST);
                } else {
                    Device dev = addDevice(SimInstaller.owner(m_mapAccount, acc, value(req.get("DevOwnerId"))), devId, value(req.get("Alias")),
                            parseLong(value(req.get("DevType"))), 1);
                    dev.m_strP2pPsw = value(req.get("P2pUserPwd"));
                    reply.err(ERR_OK);
                }
                return;
            }
            case "ShareTo": {
                String devId = value(req.get("DevId"));
                String to = value(req.get("ToAccount"));
                if (!acc.m_listDevId.contains(devId)) {
                    reply.err(ERR_NO_DEV);
                } else if (!m_mapAccount.containsKey(to) || to.equals(strAccount)) {
                    reply.err(ERR_NO_ACCOUNT);
                } else if (findShare(devId, strAccount, to) != null) {
                    reply.err(ERR_EXIST);
                } else {
                    m_listShare.add(new String[]{devId, strAccount, to});
                    reply.err(ERR_OK);
                }
                return;
            }
            case "UnShareTo":   // 收回自己分享出去的设备, ToAccount 可为逗号分隔的多个账号
                for (String to : value(req.get("ToAccount")).split(",")) {
                    m_listShare.remove(findShare(value(req.get("DevId")), strAccount, to.trim()));
                }
                reply.err(ERR_OK);
                return;
            case "DelShare":    // 删除别人分享给自己的设备
                m_listShare.remove(findShare(value(req.get("DevId")), value(req.get("FromAccount")), strAccount));
                reply.err(ERR_OK);
                return;
            case "GetShareDevList": {   // ReqMark 2: 我分享给别人的 (带接收者 Sn), 1: 别人分享给我的 (带 FromAccount)
                boolean bMine = xmlInt(req.get("ReqMark")) == 2;
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (String devId : bMine ? acc.m_listDevId : sharedTo(strAccount)) {
                    StringBuilder sn = new StringBuilder();
                    int count = 0;
                    String from = "";
                    for (String[] share : m_listShare) {
                        if (share[0].equals(devId) && (bMine ? share[1].equals(strAccount) : share[2].equals(strAccount))) {
                            from = share[1];
                            sn.append("<S").append(count).append('>');
                            element(sn, "ToAccount", str(share[2]));
                            element(sn, "ToName", str(share[2]));
                            sn.append("</S").append(count++).append('>');
                        }
                    }
                    if (count == 0 || m_mapDevice.get(devId) == null) {
                        continue;
                    }
                    sb.append("<L").append(n).append('>');
                    for (Map.Entry<String, String> entry : devRow(m_mapDevice.get(devId)).entrySet()) {
                        element(sb, entry.getKey(), entry.getValue());
                    }
                    if (bMine) {
                        element(sb, "Sn", "S32,0,65535|" + count);
                        sb.append(sn);
                    } else {
                        element(sb, "FromAccount", str(from));
                    }
                    sb.append("</L").append(n++).append('>');
                }
                reply.put("ReqMark", req.get("ReqMark"));
                reply.put("Total", "S32,0,65535|" + n);
                reply.put("Offset", "S32,0,65535|0");
                reply.put("Ln", "S32,0,65535|" + n);
                reply.putXml(sb.toString());
                return;
            }
            case "DelDev": {
                String devId = value(req.get("DevId"));
                if (!acc.m_listDevId.remove(devId)) {
                    reply.err(ERR_NO_DEV);
                } else {
                    m_mapDevice.remove(devId);
                    reply.err(ERR_OK);
                }
                return;
            }
            case "ModifyPsw":   // 修改登录密码: 旧密码对才换成新密码
                if (acc.m_strPsw.equals(value(req.get("OldPsw")))) {
                    acc.m_strPsw = value(req.get("Psw"));
                    reply.err(ERR_OK);
                } else {
                    reply.err(ERR_PSW);
                }
                return;
            case "SetAlarmState": {   // 旧面板: State 0 布防, 1 留守, 2 撤防 (与一键操作一样记入报警记录), 3 清除警报
                Device dev = m_mapDevice.get(value(req.get("DevId")));
                int s32State = xmlInt(req.get("State"));
                if (dev == null || !acc.m_listDevId.contains(dev.m_strId)) {
                    reply.err(ERR_NO_DEV);
                    return;
                }
                if (s32State >= 0 && s32State < 3) {
                    try {
                        oneKey(dev, new String[]{"ARM", "STAY", "DISARM"}[s32State]);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                reply.err(ERR_OK);
                return;
            }
            case "GetAlarmSwitch":   // 推送开关: 服务器会推的事件 (报警, 撤防, 布防, 留守) 各一行, 默认开, SetAlarmSwitch 按设备和事件改
            case "SetAlarmSwitch": {
                Map<String, String> switches = acc.m_mapParam.computeIfAbsent("AlarmSwitch", k -> new HashMap<>());
                String devId = value(req.get("DevId"));
                if ("SetAlarmSwitch".equals(cmd)) {
                    switches.put(devId + "/" + value(req.get("AlarmEvent")), String.valueOf(xmlInt(req.get("AlarmSwitch"))));
                    reply.err(ERR_OK);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (String event : new String[]{"1120", "1401", "3401", "3441"}) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("AlarmEvent", str(event));
                    row.put("AlarmSwitch", "S32,0,1|" + switches.getOrDefault(devId + "/" + event, "1"));
                    rows.add(row);
                }
                reply.list(rows, 0, rows.size());
                return;
            }
            case "GetServerList": {   // 服务器列表: Type 4 为摄像机云(报警事件服务器), 即本机运行的 CameraCloudServer
                List<Map<String, String>> rows = new ArrayList<>();
                int s32Port = cloud.p2pcam.CameraCloudServer.runningPort();
                if (xmlInt(req.get("Type")) == 4 && s32Port > 0) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("Type", str("4"));
                    row.put("Ip", str("127.0.0.1"));
                    row.put("Port", str(String.valueOf(s32Port)));
                    rows.add(row);
                }
                reply.list(rows, 0, PAGE_SIZE);
                return;
            }
            case "GetAccountInfo":   // 设备的账号信息 (AccountId 为本账号的设备): 别名等, 改后设备列表用新别名 (SimDevAccount)
            case "ModifyAccountInfo":
                if (!SimDevAccount.handle(cmd, req, acc.m_listDevId.contains(value(req.get("AccountId")))
                        ? m_mapDevice.get(value(req.get("AccountId"))) : null, reply)) {
                    genericGetSet(acc.m_mapParam, cmd, req, reply);
                }
                return;
            case "AppAlarm": {   // 应用发起的紧急报警 (AlarmEvent): 记入设备的报警记录
                Device dev = m_mapDevice.get(value(req.get("DevId")));
                if (dev == null || !acc.m_listDevId.contains(dev.m_strId)) {
                    reply.err(ERR_NO_DEV);
                } else {
                    addAlarm(dev, value(req.get("AlarmEvent")));
                    reply.err(ERR_OK);
                }
                return;
            }
            case "Waken": {   // 唤醒账号的 (休眠) 设备: 上线, 向持有它的账号推送 InfoType 2 (State 1); 应用连发十次, 只在离线变在线时推一次
                Device dev = m_mapDevice.get(value(req.get("DevId")));
                if (dev == null || !acc.m_listDevId.contains(dev.m_strId)) {
                    reply.err(ERR_NO_DEV);
                    return;
                }
                if (dev.m_s32DevState == 1) {   // 已在线: 不再推送
                    reply.err(ERR_OK);
                    return;
                }
                dev.m_s32DevState = 1;
                Reply push = new Reply("Pat", "InfoPush");
                push.put("InfoType", "S32,0,10|2");
                push.put("DevId", str(dev.m_strId));
                push.put("DevType", "S64,0,0|" + dev.m_s64Type);
                push.put("State", "S32,0,1|1");
                push.put("AlarmState", "S32,0,3|" + dev.m_s32AlarmState);
                push.put("Alias", str(dev.m_strAlias));
                pushToHolders(dev, push.toXml().replace("<Err>STR,2|00</Err>", "").getBytes(StandardCharsets.UTF_8));
                reply.err(ERR_OK);
                return;
            }
            case "GetRelateIpcList": {   // 与设备 DevId 联动的摄像机 (Pat/SetRelateIpc 存的), IsOnlyTotal 时只要 Total
                List<Map<String, String>> rows = SimAlarmPush.relateList(acc, value(req.get("DevId")));
                reply.list(rows, xmlInt(req.get("Index0")), xmlInt(req.get("Index1")) <= 0 ? PAGE_SIZE : xmlInt(req.get("Index1")));
                return;
            }
            case "QueryAlarmInfo": {
                String devId = value(req.get("DevId"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> alarm : m_listAlarm) {
                    String alarmDev = value(alarm.get("DevId"));
                    if (acc.m_listDevId.contains(alarmDev) && (isEmpty(devId) || devId.equals(alarmDev))
                            && isAlarmType(xmlInt(req.get("AlarmType")), value(alarm.get("AlarmCodeId")))
                            && inRange(value(alarm.get("AlarmTime")), value(req.get("StartTime")), value(req.get("EndTime")))) {
                        rows.add(alarm);
                    }
                }
                int count = req.containsKey("Index1") ? xmlInt(req.get("Index1")) : PAGE_SIZE;
                reply.list(rows, xmlInt(req.get("Index0")), count <= 0 ? PAGE_SIZE : count);
                return;
            }
            default:
                genericGetSet(acc.m_mapParam, cmd, req, reply);
        }
    }

    private void handleDevice(String cmd, LinkedHashMap<String, String> req, String devId, Reply reply) {
        Device dev = devId == null ? null : m_mapDevice.get(devId);
        if (dev == null) {
            reply.err(ERR_NO_DEV);
            return;
        }
        if ("EmergencyAlarm".equals(cmd)) {   // 主机紧急报警: 记报警记录, 推送 (SimAlarmPush)
            try {
                oneKey(dev, "ALARM");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (SimVideoChannels.handleXml(dev, cmd, req, reply)) {   // 录像机的视频通道
            return;
        }
        if ((dev.m_s64Type >>> 24) == 0x25 && SimHebi.handle(this, dev, cmd, req, reply)) {   // 河北 WiFi 主机的开关 (Home/DevList, CtrlDev, EditDev)
            return;
        }
        if (SimPanelPhone.handleXml(dev, cmd, req, reply)) {   // 面板的报警电话 (一行一个号码)
            return;
        }
        if ("GetLog".equals(cmd) && req.containsKey("TimeS") && xmlInt(req.get("Type")) != 0) {   // 操作/系统日志 (SimLog)
            reply.list(SimLog.xmlRows(devId, xmlInt(req.get("Type")), value(req.get("TimeS")), value(req.get("TimeE"))),
                    xmlInt(req.get("Offset")), PAGE_SIZE);
            return;
        }
        SimLog.onXml(devId, cmd);
        if ("GetLog".equals(cmd) && req.containsKey("TimeS")) {   // 设备日志 (带时间段): Type 0 报警为该设备在 TimeS..TimeE 内的事件 (Time, Cid, DevName); 面板日志 (不带时间段) 走通用列表
            List<Map<String, String>> rows = new ArrayList<>();
            String from = value(req.get("TimeS")).replaceAll("\\D", "");
            String to = value(req.get("TimeE")).replaceAll("\\D", "");
            for (Map<String, String> alarm : m_listAlarm) {
                String time = value(alarm.get("AlarmTime")).replaceAll("\\D", "");
                if (xmlInt(req.get("Type")) == 0 && devId.equals(value(alarm.get("DevId")))
                        && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("Time", alarm.get("AlarmTime"));
                    row.put("Cid", alarm.get("AlarmCodeId"));
                    row.put("DevName", alarm.get("DevAlias"));
                    rows.add(row);
                }
            }
            reply.list(rows, xmlInt(req.get("Offset")), PAGE_SIZE);
            return;
        }
        if ("FormatHardDisk".equals(cmd)) {   // 格式化第 Pos 块硬盘: 剩余容量回到总容量
            try {
                JSONArray disks = hardDisks(dev);
                int s32Pos = xmlInt(req.get("Pos"));
                if (s32Pos < 0 || s32Pos >= disks.length()) {
                    reply.err(ERR_NO_DEV);
                    return;
                }
                disks.getJSONObject(s32Pos).put("Free", disks.getJSONObject(s32Pos).getInt("Total"));
                reply.err(ERR_OK);
            } catch (Exception e) {
                reply.err(ERR_NO_DEV);
            }
            return;
        }
        if ("CheckUpdate".equals(cmd) || "Update".equals(cmd)) {   // 升级检查: 设备升级 (Update, JSON 为 SURE_UPGRADE) 之前有新固件
            if ("Update".equals(cmd)) {
                dev.m_mapJson.put("JSON_CMD_SURE_UPGRADE", new JSONObject());
            } else {
                reply.put("Update", dev.m_mapJson.containsKey("JSON_CMD_SURE_UPGRADE") ? "BOL|F" : "BOL|T");
            }
            reply.err(ERR_OK);
            return;
        }
        if ("SetAlarmState".equals(cmd)) {   // 经设备(锐视摄像机)布撤防: State 0 布防, 1 留守, 2 撤防, 与一键操作一样记入报警记录
            int s32State = xmlInt(req.get("State"));
            if (s32State >= 0 && s32State < 3) {
                try {
                    oneKey(dev, new String[]{"ARM", "STAY", "DISARM"}[s32State]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reply.err(ERR_OK);
            return;
        }
        if ("GetReplayList".equals(cmd) || "GetDevRdDateTimeInfo".equals(cmd)) {   // 录像段 (SimRecorder): S, E 为 HH:mm:ss
            List<Map<String, String>> rows = new ArrayList<>();
            for (int[] seg : SimRecorder.segments(m_listAlarm, devId, value(req.get("Date")))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("S", str(SimRecorder.hms(seg[0], ":")));
                row.put("E", str(SimRecorder.hms(seg[1], ":")));
                if ("GetDevRdDateTimeInfo".equals(cmd)) {   // 录像文件: 起止为当天秒数, 大小 KB
                    row.clear();
                    row.put("StartTime", "S32,0,86399|" + seg[0]);
                    row.put("EndTime", "S32,0,86399|" + seg[1]);
                    row.put("FileSize", "S32,0,2147483647|" + (seg[1] - seg[0]) * 64);
                    row.put("Name", str(devId + "_" + SimRecorder.hms(seg[2], "") + ".264"));
                    row.put("FileType", "S32,0,9|0");
                }
                rows.add(row);
            }
            reply.list(rows, xmlInt(req.get("Offset")), PAGE_SIZE);
            return;
        }
        if ("AreaList".equals(cmd) || ("SetArea".equals(cmd) && req.containsKey("AreaNo"))) {   // 区域名表 (Home/AreaList): 分区表 Area 的各项, AreaNo 为序号, 没改过名的名字为空; 带 AreaNo 的 SetArea 改该分区名
            List<Map<String, String>> areas = dev.m_mapList.getOrDefault("Area", new ArrayList<Map<String, String>>());
            int s32No = xmlInt(req.get("AreaNo"));
            if ("SetArea".equals(cmd)) {
                if (s32No < 0 || s32No >= areas.size() || isEmpty(value(req.get("Name")))) {
                    reply.err(ERR_NO_DEV);
                    return;
                }
                areas.get(s32No).put("Name", saved(areas.get(s32No).get("Name"), req.get("Name")));
                reply.err(ERR_OK);
                return;
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (int i = 0; i < areas.size(); i++) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("AreaNo", "S32,0,255|" + i);
                row.put("Name", areas.get(i).getOrDefault("Name", text("")));
                row.put("Type", "S32,0,255|0");
                rows.add(row);
            }
            reply.list(rows, xmlInt(req.get("Offset")), PAGE_SIZE);
            return;
        }
        if (req.containsKey("Ln") && req.containsKey("Offset")) {
            List<Map<String, String>> rows = dev.m_mapList.get(key(cmd));
            reply.list(rows == null ? new ArrayList<Map<String, String>>() : rows,
                    xmlInt(req.get("Offset")), PAGE_SIZE);
            if (req.containsKey("Select")) {   // 带 Select 的列表 (如显示语言): 上次设置的 Pos, 默认第一项
                Map<String, String> set = dev.m_mapXml.get(key(cmd));
                reply.put("Select", set != null && set.containsKey("Pos") ? set.get("Pos") : "S32,0,255|0");
            }
            return;
        }
        if (!cmd.startsWith("Get") && req.containsKey("Pos")) {   // 带 Pos 的设置写列表中的第 Pos 项, 列表读取时可见
            int s32Pos = xmlInt(req.get("Pos"));
            if (s32Pos >= 0 && s32Pos < 256) {
                List<Map<String, String>> rows = dev.m_mapList.get(key(cmd));
                if (rows == null) {
                    rows = new ArrayList<>();
                    dev.m_mapList.put(key(cmd), rows);
                }
                while (rows.size() <= s32Pos) {
                    rows.add(new LinkedHashMap<String, String>());
                }
                for (Map.Entry<String, String> entry : req.entrySet()) {
                    if (!"Pos".equals(entry.getKey()) && !isEmpty(entry.getValue())) {   // 文本保持字段声明的长度
                        rows.get(s32Pos).put(entry.getKey(), saved(rows.get(s32Pos).get(entry.getKey()), entry.getValue()));
                    }
                }
            }
        }
        if ("SwScan".equals(cmd)) {   // 扫描无线开关: 每次发现一个新开关 (编号, MAC), 加入开关列表 SwList
            List<Map<String, String>> rows = dev.m_mapList.computeIfAbsent("SwList", k -> new ArrayList<>());
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Num", "S32,0,255|" + rows.size());
            row.put("Mac", str(String.format(Locale.ENGLISH, "00:11:22:33:44:%02X", rows.size() + 1)));
            rows.add(row);
            reply.err(ERR_OK);
            return;
        }
        if ("SetByWay".equals(cmd)) {   // 旁路(En BOL|T)或恢复第 Pos 个防区
            List<Map<String, String>> rows = dev.m_mapList.get("ByWay");
            int s32Pos = xmlInt(req.get("Pos"));
            if (rows == null || s32Pos < 0 || s32Pos >= rows.size()) {
                reply.err(ERR_NO_DEV);
                return;
            }
            int s32Flag = xmlInt(rows.get(s32Pos).get(""));
            s32Flag = "T".equalsIgnoreCase(value(req.get("En"))) ? s32Flag | 4 : s32Flag & ~4;
            rows.get(s32Pos).put("", "S32,0,255|" + s32Flag);
            reply.put("Pos", req.get("Pos"));
            reply.put("En", req.get("En"));
            reply.err(ERR_OK);
            return;
        }
        if ("OpSwitch".equals(cmd) || "OpPgm".equals(cmd)) {   // 开关第 Pos 个智能开关 / PGM 输出: En BOL|T 开, BOL|F 关
            List<Map<String, String>> rows = dev.m_mapList.get("OpPgm".equals(cmd) ? "Pgm" : "SwitchInfo");
            int s32Pos = xmlInt(req.get("Pos"));
            if (rows == null || s32Pos < 0 || s32Pos >= rows.size()) {
                reply.err(ERR_NO_DEV);
                return;
            }
            rows.get(s32Pos).put("Status", "TYP,NONE|" + ("T".equalsIgnoreCase(value(req.get("En"))) ? 1 : 0));
            reply.put("Pos", req.get("Pos"));
            reply.err(ERR_OK);
            return;
        }
        if ("SetAlarmStatus".equals(cmd) || "SetArea".equals(cmd)) {   // DevStatus TYP,ARM|0 / DISARM|1 / STAY|2 / CLEAR|3; 分区 Status 同
            int s32Status = xmlInt(req.get("SetArea".equals(cmd) ? "Status" : "DevStatus"));
            if (s32Status >= 0 && s32Status < 3) {   // 与一键操作一样改设备状态, 记入报警记录并推送状态
                try {
                    if ("SetArea".equals(cmd)) {   // 分区布撤防: 记入报警记录, 主机状态由各分区得出 (第 Pos 个分区已在上面写入)
                        Map<String, String> alarm = addAlarm(dev, new String[]{"3401", "1401", "3441"}[s32Status]);
                        dev.m_s32AlarmState = SimMaxPanel.state(dev.m_mapList.get("Area"));
                        pushState(dev, alarm, xmlInt(req.get("Pos")) + 1);   // 状态推送 (不变时应用不理) 之外推这个分区的布撤防事件, 首页重读分区
                    } else {
                        oneKey(dev, new String[]{"ARM", "DISARM", "STAY"}[s32Status]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            panelLog(dev, s32Status, "SetArea".equals(cmd) ? xmlInt(req.get("Pos")) + 1 : 0);
        }
        genericGetSet(dev.m_mapXml, cmd, req, reply);
    }

    /** 面板事件日志(列表 Log, 新的在前): 0 布防 3401, 1 撤防 1401, 2 留守 3441, 3 清除警报 1406. */
    private static void panelLog(Device dev, int s32Action, int s32Area) {
        String[] codes = {"3401", "1401", "3441", "1406"};
        if (s32Action < 0 || s32Action >= codes.length) {
            return;
        }
        List<Map<String, String>> rows = dev.m_mapList.get("Log");
        if (rows == null) {
            rows = new ArrayList<>();
            dev.m_mapList.put("Log", rows);
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("Time", str(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
        row.put("Event", str(codes[s32Action]));
        row.put("Area", "S32,0,64|" + s32Area);
        row.put("Zone", "S32,0,255|0");
        rows.add(0, row);
    }

    /**
     * Get 命令: 按请求中的标签回填已保存的值, 并附上组内其它已保存的标签; Set、Modify、Update 及其它命令: 保存非空的值并回显.
     */
    private void genericGetSet(Map<String, Map<String, String>> store, String cmd,
                               LinkedHashMap<String, String> req, Reply reply) {
        // 带 AlarmIndex 的参数组 (如报警上报方式) 每个报警各存一份
        String groupKey = key(cmd) + (req.containsKey("AlarmIndex") ? "#" + value(req.get("AlarmIndex"))
                : req.containsKey("Cid") ? "#" + value(req.get("Cid")) : "");
        Map<String, String> group = store.get(groupKey);
        if (cmd.startsWith("Get")) {
            for (String label : req.keySet()) {
                String stored = group == null ? null : group.get(label);
                // 未设置过且请求没带值的参数回空字符串(出厂状态)
                // 报警上报方式 (Sendby) 出厂为全部关闭
                reply.put(label, stored != null ? stored : !isEmpty(req.get(label)) ? req.get(label)
                        : "Sendby".equals(key(cmd)) ? "BOL|F" : text(""));
            }
            if (group != null) {
                for (Map.Entry<String, String> entry : group.entrySet()) {
                    if (!req.containsKey(entry.getKey())) {
                        reply.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } else {
            if (group == null) {
                group = new HashMap<>();
                store.put(groupKey, group);
            }
            for (Map.Entry<String, String> entry : req.entrySet()) {
                String strValue = entry.getValue();
                if (!isEmpty(strValue)) {
                    strValue = saved(group.get(entry.getKey()), strValue);   // 文本保持字段声明的长度
                    group.put(entry.getKey(), strValue);
                }
                reply.put(entry.getKey(), strValue);
            }
        }
        reply.err(ERR_OK);
    }

    /** Device XML login over the P2P channel (Client/Login with UserId/UserPsw). */
    synchronized String handleDeviceLogin(String did, byte[] xml) {
        Device dev = findByP2pId(did);
        String strXml = new String(xml, StandardCharsets.UTF_8);
        Reply reply = new Reply("Client", "Login");
        if (dev == null) {
            reply.err(ERR_NO_DEV);
        } else {
            String psw = value(between(strXml, "<UserPsw>", "</UserPsw>"));
            reply.err(dev.m_strP2pPsw.equals(psw) ? ERR_OK : ERR_PSW);
            if (dev.m_strP2pPsw.equals(psw)) {
                SimLog.onLogin(dev.m_strId, "admin");
            }
        }
        return reply.toXml();
    }

    /*============================== JSON ==============================*/

    /**
     * 处理一条 JSON 请求并返回回复; server 为 true 时是发给服务器的请求.
     */
    synchronized String handleJson(byte[] json, boolean server, Session session) {
        JSONObject req;
        try {
            req = new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
        if (SimSmartHome.isEnvelope(req)) {   // 网关/智能遥控器的信封命令
            Device hub = m_mapDevice.get(req.optString("Id"));
            try {
                int s32State = hub == null ? 0 : hub.m_s32AlarmState;
                String strReply = hub == null ? null : SimSmartHome.INSTANCE.handle(hub, req);
                if (hub != null && hub.m_s32AlarmState != s32State) {   // 网关布撤防后推送新状态
                    pushState(hub, null);
                }
                return strReply;
            } catch (Exception e) {
                return null;
            }
        }
        JSONObject res = new JSONObject();
        try {
            int cmd = req.optInt("Cmd");
            String id = req.optString("Id");
            String def = req.optString("Def");
            res.put("Cmd", cmd);
            res.put("Id", id);
            if (!isEmpty(def)) {
                res.put("Def", def);
            }
            Account acc = session == null || session.m_strAccount == null ? null
                    : m_mapAccount.get(session.m_strAccount);
            if (server) {
                if (acc == null) {
                    res.put("Ack", Integer.parseInt(ERR_NOT_LOGIN));
                } else if (cmd >= 8550 && cmd <= 8579) { // 短信电话套餐/订单: QuotaServer, 按会话账号
                    return QuotaServer.handle(req.put("Account", session.m_strAccount));
                } else if (SimInstaller.handles(def)) {   // 安装商看/删下级账号的设备
                    SimInstaller.handle(m_mapAccount, m_mapDevice, acc, def, req, res);
                } else if (def.startsWith("JSON_SERVER_") && serverList(acc, session.m_strAccount, def.substring(12), req, res)) {
                    return res.toString();
                } else if ("JSON_SERVER_GET_FUNCTION".equals(def)) {
                    res.put("Function", new JSONArray(acc.m_arrayFunction.toString()));
                    res.put("Ack", 0);
                } else if ("JSON_CMD_SURE_UPGRADE".equals(def) && acc.m_listDevId.contains(id)) {   // 服务器给设备升级: 之后升级检查答已是最新
                    m_mapDevice.get(id).m_mapJson.put(def, new JSONObject());
                    res.put("Ack", 0);
                } else if (def.startsWith("JSON_SERVER_") && acc.m_listDevId.contains(req.optString("UserId"))
                        && (def.contains("_GET_") || def.contains("_SET_"))) {   // 服务器为设备 (UserId) 存的参数: SET 存, GET 读回
                    Device dev = m_mapDevice.get(req.optString("UserId"));
                    JSONObject stored = dev.m_mapJson.get(def.replace("_GET_", "_SET_"));
                    if (stored == null) {
                        stored = new JSONObject();
                        dev.m_mapJson.put(def.replace("_GET_", "_SET_"), stored);
                    }
                    JSONObject from = def.contains("_SET_") ? req : stored;
                    JSONObject to = def.contains("_SET_") ? stored : res;
                    for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                        String k = it.next();
                        if (!"Cmd".equals(k) && !"Id".equals(k) && !"User".equals(k) && !"Def".equals(k)) {
                            to.put(k, from.get(k));
                        }
                    }
                    res.put("Ack", 0);
                } else {
                    res.put("Ack", 0);
                }
                return res.toString();
            }
            if ((isEmpty(id) || SimAndroidHost.handles(cmd, def)) && session != null) {   // 安卓主机命令的 Id 是外设编号
                id = session.m_strDevId;
            }
            Device dev = id == null ? null : m_mapDevice.get(id);
            if (dev == null) {
                res.put("Ack", ACK_NO_DEV);
                return res.toString();
            }
            if (SimLog.handleJson(dev.m_strId, def, req, res)) {   // 设备日志; 重启、设置等记入日志
                return res.toString();
            }
            if ((dev.m_s64Type >>> 24) == 0x0C && SimFence.handle(dev, def, req, res)) {
                return res.toString();
            }
            if (SimVideoChannels.handleJson(dev, def, req, res)) {   // 录像机的视频通道
                return res.toString();
            }
            if (SimRecorder.handleJson(m_listAlarm, dev.m_strId, def, req, res)) {   // 录像回放的日期、时间轴、文件
                return res.toString();
            }
            if (SimAndroidHost.handles(cmd, def)) {
                SimAndroidHost.handle(dev, cmd, req, res);
                return res.toString();
            }
            if (SimOnvif.handles(cmd, def)) {   // 录像机的 ONVIF 摄像机搜索与绑定 (SimOnvif)
                SimOnvif.handle(dev, cmd, req, res, m_mapDevice.values());
                return res.toString();
            }
            if (SimPeripheral.handle(dev, def, req, res)) {   // 无线外设的编辑、添加、删除、搜索与高级参数 (SimPeripheral)
                return res.toString();
            }
            if ("JSON_CMD_GET_HARD_DISK_LIST".equals(def)) {   // 录像机硬盘: 总容量/剩余(MB), State 1 已格式化
                res.put("L", hardDisks(dev));
            } else if ("JSON_CMD_GET_CID".equals(def)) {   // 录像机可上报的报警事件码 (CID)
                res.put("Cid", new JSONArray().put("1100").put("1101").put("1110").put("1113").put("1120").put("1121")
                        .put("1131").put("1132"));
            } else if ("JSON_CMD_AREA_STATUS_LIST".equals(def) || "JSON_CMD_AREA_CTRL".equals(def)
                    || "JSON_CMD_AREA_LIST".equals(def) || "JSON_CMD_AREA_EDIT".equals(def) || "JSON_AREA_LIST".equals(def)) {
                areaJson(dev, def, req, res);
            } else if ("JSON_CMD_GET_LOG_ALARM".equals(def)) {   // 设备报警日志: 该设备在 Date 那天的事件 (T 时间, C 事件码, N 设备名), 每页 8 条
                JSONArray logs = new JSONArray();
                for (Map<String, String> alarm : m_listAlarm) {
                    if (dev.m_strId.equals(value(alarm.get("DevId"))) && value(alarm.get("AlarmTime")).startsWith(req.optString("Date"))) {
                        logs.put(new JSONObject().put("T", value(alarm.get("AlarmTime"))).put("C", value(alarm.get("AlarmCodeId")))
                                .put("N", value(alarm.get("DevAlias"))));
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = req.optInt("Offset") * 8; i < logs.length() && page.length() < 8; i++) {
                    page.put(logs.get(i));
                }
                res.put("L", page);
            } else if (def.endsWith("_ARMING_SCHEDULE")) {   // 每周布防时间表: 按星期 W 存, 没设过的一天为 4 段关闭的 00:00-00:00
                String key = "ARMING_SCHEDULE#" + req.optInt("W");
                if (def.contains("_SET_")) {
                    dev.m_mapJson.put(key, new JSONObject().put("L", req.optJSONArray("L")));
                } else {
                    JSONArray periods = new JSONArray();
                    for (int i = 0; i < 4; i++) {
                        periods.put(new JSONObject().put("I", "false").put("S", "00:00").put("E", "00:00"));
                    }
                    res.put("W", req.optInt("W")).put("L", dev.m_mapJson.containsKey(key) ? dev.m_mapJson.get(key).get("L") : periods);
                }
            } else if ("JSON_DEV_LIST".equals(def)) {   // 外设: 多路智能开关 (I 编号, N 名称, S 状态位, E 启用), 都在分区 A 0, 类型 T 0, C 路数
                JSONObject store = dev.m_mapJson.get("JSON_HOST_LIST_SWITCH_STATUS");
                JSONArray list = store == null ? new JSONArray() : new JSONArray(store.getJSONArray("L").toString());
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("A", 0).put("T", 0).put("C", list.getJSONObject(i).optInt("U", 1));
                }
                JSONObject others = dev.m_mapJson.get("WL_DEV");   // 其后是其它无线外设 (I, N, A 分区, T 类型, E 启用, C 通道; SimPeripheral 改、加、删)
                for (int i = 0; others != null && i < others.getJSONArray("L").length(); i++) {
                    list.put(new JSONObject(others.getJSONArray("L").getJSONObject(i).toString()));
                }
                res.put("L", list).put("Total", list.length());
            } else if ("JSON_SCENE_LIST".equals(def) || "JSON_SCENE_CTRL".equals(def)) {   // 情景表 (N 名称, E 启用, K 类型, B 备注); 控制第 G 个情景的启用 S
                JSONObject store = dev.m_mapJson.get("JSON_SCENE_LIST");
                JSONArray list = store == null ? new JSONArray() : store.getJSONArray("L");
                int s32Group = req.optInt("G", -1);
                if ("JSON_SCENE_LIST".equals(def)) {
                    res.put("L", new JSONArray(list.toString()));
                } else if (s32Group < 0 || s32Group >= list.length()) {
                    res.put("Ack", ACK_NO_DEV);
                } else {
                    list.getJSONObject(s32Group).put("E", req.optBoolean("S"));
                }
            } else if ("JSON_CMD_SWITCH_CTRL_EX".equals(def)) {   // 多路开关 I 的各路状态: S 为新的状态位 (第 i 位为第 i 路)
                JSONObject store = dev.m_mapJson.get("JSON_HOST_LIST_SWITCH_STATUS");
                JSONArray list = store == null ? new JSONArray() : store.getJSONArray("L");
                res.put("Ack", ACK_NO_DEV);
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).optString("I").equals(req.optString("I"))) {
                        Object state = req.opt("S");   // 外设页只带开 (true) / 关 (false): 各路全开或全关
                        list.getJSONObject(i).put("S", state instanceof Boolean ? ((Boolean) state ? (1 << list.getJSONObject(i).optInt("U", 1)) - 1 : 0) : req.optInt("S"));
                        res.put("Ack", 0);
                    }
                }
            } else if (def.contains("_GET_") && req.has("Offset")) {
                listJsonGet(dev, def.replace("_GET_", "_LIST_"), req, res);
            } else if (def.contains("_SET_") && req.has("Num")) {
                listJsonSet(dev, def.replace("_SET_", "_LIST_"), req);
            } else if ("JSON_CMD_GET_VIDEO_STATUS".equals(def)) {   // 每个通道: 有视频信号 (1); 布防/留守时在录像 (1)
                JSONArray video = new JSONArray();
                JSONArray record = new JSONArray();
                for (int i = 0; i < dev.m_s32Channels; i++) {
                    video.put(1);
                    record.put(dev.m_s32AlarmState != 1 ? 1 : 0);
                }
                res.put("Video", video).put("Record", record);
            } else if ("JSON_USER_EDIT".equals(def)) {   // 改设备用户 admin 的密码 (N 用户, K 旧密码, X 新密码), 即设备登录密码
                boolean bOk = "admin".equals(req.optString("N")) && dev.m_strP2pPsw.equals(req.optString("K"))
                        && !isEmpty(req.optString("X"));
                if (bOk) {
                    dev.m_strP2pPsw = req.optString("X");
                }
                res.put("Ack", bOk ? 0 : Integer.parseInt(ERR_PSW));
            } else if ("JSON_CMD_CHECK_UPGRADE".equals(def)) {   // 升级检查: 确认升级 (SURE_UPGRADE) 之前固件不是最新
                res.put("Update", !dev.m_mapJson.containsKey("JSON_CMD_SURE_UPGRADE"));
            } else if ("JSON_CMD_RESET_FACTORY".equals(def)) {   // 恢复出厂: 设置过的参数回到出厂状态
                dev.m_mapXml.clear();
                dev.m_mapJson.keySet().removeIf(k -> k.contains("_SET_"));
            } else if (def.startsWith("JSON_CMD_ONE_KEY_")) {
                oneKey(dev, def.substring("JSON_CMD_ONE_KEY_".length()));
            } else if (isEmpty(def) && cmd >= 112 && cmd <= 114) {   // 安卓主机一键布防/留守/撤防 (只带 Cmd)
                oneKey(dev, new String[]{"ARM", "STAY", "DISARM"}[cmd - 112]);
            } else if (def.contains("_GET_")) {
                JSONObject stored = dev.m_mapJson.get(def.replace("_GET_", "_SET_") + cidKey(req));
                if (stored == null) {
                    stored = factoryDefault(def);
                }
                if (stored != null) {
                    for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
                        String k = it.next();
                        res.put(k, stored.get(k));
                    }
                }
            } else if (!isEmpty(def)) {
                JSONObject stored = dev.m_mapJson.get(def + cidKey(req));
                if (stored == null) {
                    stored = new JSONObject();
                    dev.m_mapJson.put(def + cidKey(req), stored);
                }
                for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!"Cmd".equals(k) && !"Id".equals(k) && !"User".equals(k) && !"Def".equals(k)) {
                        stored.put(k, req.get(k));
                    }
                }
                if (def.contains("_SET_") && req.has("L")) {   // 整表设置 (不带 Num): 带 Offset 的读取读到这张表
                    dev.m_mapJson.put(def.replace("_SET_", "_LIST_"), new JSONObject().put("L", req.getJSONArray("L")));
                }
            }
            if (!res.has("Ack")) {
                res.put("Ack", 0);
            }
        } catch (Exception e) {
            return null;
        }
        return res.toString();
    }

    /**
     * 服务器端列表命令 JSON_SERVER_<动词>_<名词> 或 <名词>_<动词> (名词 SPACE/AREA/ACCOUNT/FEEDBACK, QUERY_FEEDBACK_COUNT/INFO 同 COUNT/INFO; 筛选值 -1 为不限): COUNT 计数 (COUNT_DEV 为账号的设备数), QUERY/INFO 分页
     * (Offset, Count), ADD 新增 (没带编号时分配 名词Id), EDIT/SET 按编号改, DEL 按编号删; 请求中与列表项同名的非空字段作筛选。
     * SPACE_INFO_SET 把设备 (UserId) 放进空间, DAY_FAULT 按天统计报警数。不是这类命令时返回 false
     */
    /** 报警记录按类型: 2 布防/留守(3401, 3441), 3 撤防(1401), 4 故障(CID 3xx), 其它不过滤 */
    private static boolean isAlarmType(int type, String code) {
        switch (type) {
            case 2:
                return "3401".equals(code) || "3441".equals(code);
            case 3:
                return "1401".equals(code);
            case 4:
                return code.length() == 4 && code.charAt(1) == '3';
            default:
                return true;
        }
    }

    /** 报警时间 time 在 from..to 内 (都是 UTC, 只比较数字; 边界按它的长度比较, 空的不限) */
    private static boolean inRange(String time, String from, String to) {
        String t = time.replaceAll("\\D", "");
        String e = to.replaceAll("\\D", "");
        return t.compareTo(from.replaceAll("\\D", "")) >= 0 && (e.isEmpty() || t.substring(0, Math.min(t.length(), e.length())).compareTo(e) <= 0);
    }

    private boolean serverList(Account acc, String account, String def, JSONObject req, JSONObject res) throws Exception {
        if ("SPACE_INFO_SET".equals(def)) {
            Device dev = m_mapDevice.get(req.optString("UserId"));
            if (dev == null || !acc.m_listDevId.contains(dev.m_strId)) {
                res.put("Ack", ACK_NO_DEV);
            } else {
                dev.m_s32Space = req.optInt("SpaceId");
                res.put("Ack", 0);
            }
            return true;
        }
        if ("DAY_FAULT".equals(def)) {
            int s32Days = Math.max(1, req.optInt("Day", 7));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date end = req.optString("StartTime").length() >= 10 ? sdf.parse(req.optString("StartTime").substring(0, 10)) : new Date();
            JSONArray dayCount = new JSONArray();
            for (int i = 0; i < s32Days; i++) {
                String day = sdf.format(new Date(end.getTime() - i * 86400000L));
                int n = 0;
                for (Map<String, String> alarm : m_listAlarm) {
                    if (acc.m_listDevId.contains(value(alarm.get("DevId"))) && value(alarm.get("AlarmTime")).startsWith(day)) {
                        n++;
                    }
                }
                dayCount.put(n);
            }
            res.put("DayCount", dayCount);
            res.put("Ack", 0);
            return true;
        }
        def = def.replaceAll("^QUERY_FEEDBACK_(COUNT|INFO)$", "$1_FEEDBACK");   // 问题反馈: 计数 / 分页
        String verb = null;
        String noun = null;
        for (String v : new String[]{"COUNT", "QUERY", "INFO", "ADD", "EDIT", "SET", "DEL"}) {
            if (def.startsWith(v + "_")) {
                verb = v;
                noun = def.substring(v.length() + 1);
            } else if (def.endsWith("_" + v)) {
                verb = v;
                noun = def.substring(0, def.length() - v.length() - 1);
            }
        }
        if (verb == null || !(noun.equals("SPACE") || noun.equals("AREA") || noun.equals("ACCOUNT") || noun.equals("ISOLATE") || noun.equals("FEEDBACK")
                || (noun.equals("DEV") && verb.equals("COUNT")))) {
            return false;
        }
        if ("COUNT".equals(verb) && "DEV".equals(noun)) {
            res.put("Count", acc.m_listDevId.size());
            res.put("Ack", 0);
            return true;
        }
        List<JSONObject> list = acc.m_mapCollection.get(noun);
        if (list == null) {
            list = new ArrayList<>();
            acc.m_mapCollection.put(noun, list);
            if ("AREA".equals(noun)) {   // 组织区域树的根: 账号自己
                list.add(new JSONObject().put("AreaId", 1).put("ParentId", 0).put("Depth", 0).put("Name", account));
            }
        }
        String idKey = "ACCOUNT".equals(noun) || "ISOLATE".equals(noun) ? "UserId" : "FEEDBACK".equals(noun) ? "FeedBackId"
                : noun.charAt(0) + noun.substring(1).toLowerCase(Locale.ENGLISH) + "Id";
        JSONObject item = null;
        for (JSONObject o : list) {
            if (req.has(idKey) && o.optString(idKey).equals(req.optString(idKey))) {
                item = o;
            }
        }
        switch (verb) {
            case "COUNT":
            case "QUERY":
            case "INFO": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : list) {
                    boolean match = true;
                    for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                        String k = it.next();
                        Object want = req.get(k);
                        if (!o.has(k) || "".equals(want) || Integer.valueOf(0).equals(want) || Integer.valueOf(-1).equals(want) || "Id".equals(k)) {
                            continue;
                        }
                        match &= want instanceof String ? o.optString(k).contains((String) want) : o.get(k).toString().equals(want.toString());
                    }
                    if (match) {
                        rows.add(o);
                    }
                }
                if ("COUNT".equals(verb)) {
                    res.put("Count", rows.size());
                } else {
                    int offset = Math.max(0, Math.min(req.optInt("Offset"), rows.size()));
                    int count = req.optInt("Count", PAGE_SIZE) <= 0 ? PAGE_SIZE : req.optInt("Count", PAGE_SIZE);
                    JSONArray array = new JSONArray();
                    for (int i = offset; i < rows.size() && i < offset + count; i++) {
                        array.put(rows.get(i));
                    }
                    res.put("Total", rows.size());
                    res.put("Offset", offset);
                    res.put("L", array);
                }
                break;
            }
            case "ADD": {
                if (item != null) {
                    res.put("Ack", Integer.parseInt(ERR_EXIST));
                    return true;
                }
                item = new JSONObject();
                for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!"Cmd".equals(k) && !"Id".equals(k) && !"User".equals(k) && !"Def".equals(k) && !"Account".equals(k)) {
                        item.put(k, req.get(k));
                    }
                }
                if (!item.has(idKey)) {
                    int next = 1;
                    for (JSONObject o : list) {
                        next = Math.max(next, o.optInt(idKey) + 1);
                    }
                    item.put(idKey, next);
                }
                if ("FEEDBACK".equals(noun)) {   // 新反馈: 提交时间, 未处理 (Status 0), 还没有处理单号
                    item.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                            .put("Status", 0).put("ProcessId", "");
                }
                if (item.has("ParentId") && !item.has("Depth")) {
                    int depth = 0;
                    for (JSONObject o : list) {
                        if (o.optInt(idKey) == item.optInt("ParentId")) {
                            depth = o.optInt("Depth") + 1;
                        }
                    }
                    item.put("Depth", depth);
                }
                list.add(item);
                res.put(idKey, item.get(idKey));
                break;
            }
            case "EDIT":
            case "SET":
                if (item == null) {
                    res.put("Ack", Integer.parseInt(ERR_NO_ACCOUNT));
                    return true;
                }
                for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!"Cmd".equals(k) && !"Id".equals(k) && !"User".equals(k) && !"Def".equals(k) && !"Account".equals(k)) {
                        item.put(k, req.get(k));
                    }
                }
                break;
            case "DEL":
                if ("ACCOUNT".equals(noun) && account.equals(req.optString(idKey))) {
                    m_mapAccount.remove(account); // 注销自己的账号
                } else if (item == null || !list.remove(item)) {
                    res.put("Ack", Integer.parseInt(ERR_NO_ACCOUNT));
                    return true;
                }
                if ("SPACE".equals(noun)) {
                    for (String id : acc.m_listDevId) {
                        if (m_mapDevice.get(id).m_s32Space == req.optInt(idKey)) {
                            m_mapDevice.get(id).m_s32Space = 0;
                        }
                    }
                }
                break;
            default:
                return false;
        }
        res.put("Ack", 0);
        return true;
    }

    /** 按报警事件码 (Cid) 分开存的参数 (如报警的通知方式) 在存储键后加 "#Cid" */
    private static String cidKey(JSONObject req) {
        return req.has("Cid") ? "#" + req.optString("Cid") : "";
    }

    /** JSON 列表(防区、无线设备、日志...): 按 Offset 分页读出 Total 与 L. */
    /** 设备上从未设过的参数读出出厂值: 手势/统计功能关, PIR 关 (间隔 30 秒, 每天 10 次, 4 个未启用的时段); 版本与设备状态 */
    private static JSONObject factoryDefault(String def) throws Exception {
        switch (def) {
            case "JSON_CMD_GET_GESTURE_PARA":
            case "JSON_CMD_GET_STATISTICS_PARA":
                return new JSONObject().put("Enable", false);
            case "JSON_CMD_GET_DEV_PIR_PARA": {
                JSONArray periods = new JSONArray();
                for (int i = 0; i < 4; i++) {
                    periods.put(new JSONObject().put("Start", "00:00:00").put("End", "00:00:00").put("Work", false));
                }
                return new JSONObject().put("Enable", false).put("AlarmInterval", 30).put("AlarmCntPerDay", 10).put("L", periods);
            }
            case "JSON_CMD_GET_TEL": {   // 报警拨号电话: 4 个空号码, 拨号 3 次, 未启用
                JSONArray tels = new JSONArray();
                for (int i = 0; i < 4; i++) {
                    tels.put(new JSONObject().put("T", ""));
                }
                return new JSONObject().put("Enable", false).put("Count", 3).put("L", tels);
            }
            case "JSON_CMD_GET_IRCUT_PARAM":   // 日夜切换: 按光敏 (模式 0), 光敏/亮度上下限, 定时模式的起止时间
                return new JSONObject().put("Mode", 0).put("Up", 50).put("Down", 30).put("EvUp", 60).put("EvDown", 40)
                        .put("Start", "18:00").put("End", "06:00");
            case "JSON_CMD_GET_OSD":   // 通道 OSD: 显示通道名与时间, 时间格式表
                return new JSONObject().put("Title", "CH1").put("TitleEnable", true).put("TimeEnable", true).put("TimeIndex", 0)
                        .put("L", new JSONArray().put("YYYY-MM-DD hh:mm:ss").put("MM-DD-YYYY hh:mm:ss").put("DD-MM-YYYY hh:mm:ss"));
            case "JSON_CMD_GET_ALARM_FUNC": {   // 报警主机功能: 延时(秒)与开关, FuncHas 每位 1 表示主机有该项
                JSONObject func = new JSONObject().put("InDelay", 10).put("OutDelay", 10).put("InDelay2", 20).put("OutDelay2", 20)
                        .put("BellDelay", 180).put("DetectorLost", 0).put("AcLoss", 0).put("BellMode", 0).put("ComTest", 0);
                for (String k : new String[]{"Report", "Tone", "ForceArm", "AlarmLimit", "EmergencyTip", "DoorDetect",
                        "TamperCheck", "BatteryLowReport", "SysTamperCheck", "LineCheck", "QuickArm"}) {
                    func.put(k, false);
                }
                return func.put("FuncHas", repeat('1', 20));
            }
            case "JSON_HOST_GET_ZONE_TYPE": {   // JSON 主机支持的防区类型 (L 为类型码, 防区的 X 是它的序号)
                JSONArray types = new JSONArray();
                for (String type : new String[]{"NO", "DE1", "DE2", "SI", "IN", "FO", "HO24", "FI", "KE", "GAS", "WT", "TAM"}) {
                    types.put(type);
                }
                return new JSONObject().put("L", types);
            }
            case "JSON_CMD_GET_SEND_BY":   // 报警事件的上报方式: 电话, 语音, 短信都关
                return new JSONObject().put("Tel", false).put("Voice", false).put("Sms", false);
            case "JSON_CMD_GET_FUNCTION_INFO":   // 设备功能: 每个字符一位, 位 17 手势, 18 统计为 1, 其余 (如 2 PoE, 14 隐私遮挡) 为 0
                return new JSONObject().put("Func", repeat('0', 17) + "11" + repeat('0', 13));
            case "JSON_CMD_GET_VERSION":    // 版本信息: 软件与硬件版本
                return new JSONObject().put("SoftVer", "V1.0.0").put("HardVer", "V1.0");
            case "JSON_CMD_GET_DEV_SHOW":   // 设备状态: Wi-Fi 在线 (强度 75), 电池 3 格, 没有移动网络
                return new JSONObject().put("IsWifi", true).put("Wifi", 75).put("IsBattery", true).put("Battery", 3)
                        .put("IsSignal1", false).put("Signal1", 0);
            default:
                return null;
        }
    }

    private static void listJsonGet(Device dev, String key, JSONObject req, JSONObject res) throws Exception {
        JSONObject store = dev.m_mapJson.get(key);
        JSONArray list = store == null ? new JSONArray() : store.getJSONArray("L");
        int s32Offset = Math.max(0, req.optInt("Offset"));
        int s32Count = req.optInt("Count") > 0 ? req.optInt("Count") : PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = s32Offset; i < list.length() && i < s32Offset + s32Count; i++) {
            page.put(new JSONObject(list.getJSONObject(i).toString()));
        }
        res.put("Total", list.length());
        res.put("Offset", s32Offset);
        res.put("L", page);
        for (Iterator<String> it = store == null ? new JSONObject().keys() : store.keys(); it.hasNext(); ) {   // 表外的字段 (如拨号次数) 一并读出
            String k = it.next();
            if (!"L".equals(k)) {
                res.put(k, store.get(k));
            }
        }
    }

    /** JSON 列表的第 Num 项: 写入请求中的字段. */
    private static void listJsonSet(Device dev, String key, JSONObject req) throws Exception {
        int s32Num = req.optInt("Num", -1);
        if (s32Num < 0 || s32Num >= 256) {
            return;
        }
        JSONObject store = dev.m_mapJson.get(key);
        if (store == null) {
            store = new JSONObject().put("L", new JSONArray());
            dev.m_mapJson.put(key, store);
        }
        JSONArray list = store.getJSONArray("L");
        while (list.length() <= s32Num) {
            list.put(new JSONObject());
        }
        JSONObject item = list.getJSONObject(s32Num);
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"Cmd".equals(k) && !"Id".equals(k) && !"User".equals(k) && !"Def".equals(k) && !"Num".equals(k)) {
                item.put(k, req.get(k));
            }
        }
    }

    /**
     * JSON 主机的分区: 列表 L 为 {A 分区号, S 状态 1 撤防 2 留守 3 布防}, 未设置过时为 4 个撤防的分区;
     * 控制 A 分区为 S, S 为 4(清除警报)时状态不变, 回复带 S. 编辑 (JSON_CMD_AREA_EDIT) 改了区域状态时设备状态由各区域得出,
     * 改变时推送 (录像机的视频页打开时按设备状态亮图标).
     */
    private void areaJson(Device dev, String def, JSONObject req, JSONObject res) throws Exception {
        JSONObject areas = dev.m_mapJson.get("AREA");
        if (areas == null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < 4; i++) {
                list.put(new JSONObject().put("A", i).put("S", 1));
            }
            areas = new JSONObject().put("L", list);
            dev.m_mapJson.put("AREA", areas);
        }
        JSONArray list = areas.getJSONArray("L");
        if ("JSON_CMD_AREA_STATUS_LIST".equals(def)) {
            res.put("L", new JSONArray(list.toString()));
            return;
        }
        if ("JSON_CMD_AREA_LIST".equals(def) || "JSON_AREA_LIST".equals(def)) {   // 区域名表: 从 Offset 起 count 个, 未改过名的叫 "Area n", 类型 T 默认 0
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, req.optInt("Offset")); i < list.length() && page.length() < Math.max(1, req.optInt("count", 5)); i++) {
                JSONObject area = list.getJSONObject(i);
                page.put(new JSONObject().put("A", i).put("S", area.getInt("S"))
                        .put("N", area.optString("N", "Area " + (i + 1))).put("T", area.optInt("T")));
            }
            res.put("L", page);
            return;
        }
        if ("JSON_CMD_AREA_EDIT".equals(def)) {   // 区域 A 改名为 N (类型 T 一并存), 带 S (1-3) 时改区域状态 (改变时记报警记录, 设备状态随之); 回复带区域的 S
            int s32Area = req.optInt("A", -1);
            if (s32Area < 0 || s32Area >= list.length() || req.optString("N").isEmpty()) {
                res.put("Ack", 1);
            } else {
                list.getJSONObject(s32Area).put("N", req.getString("N")).put("T", req.optInt("T"));
                if (req.optInt("S") >= 1 && req.optInt("S") <= 3 && req.getInt("S") != list.getJSONObject(s32Area).getInt("S")) {
                    addAlarm(dev, new String[]{"1401", "3441", "3401"}[req.getInt("S") - 1]);   // 撤防/留守/布防
                    list.getJSONObject(s32Area).put("S", req.getInt("S"));
                    int s32State = 1;   // 设备状态由各区域得出 (同大型主机): 有布防为 3, 否则有留守为 2, 否则 1 撤防; 改变时推送
                    for (int i = 0; i < list.length(); i++) {
                        s32State = Math.max(s32State, list.getJSONObject(i).optInt("S", 1));
                    }
                    if (s32State != dev.m_s32AlarmState) {
                        dev.m_s32AlarmState = s32State;
                        pushState(dev, null);
                    }
                }
                res.put("S", list.getJSONObject(s32Area).getInt("S"));
            }
            return;
        }
        int s32Area = req.optInt("A", -1);
        int s32Status = req.optInt("S", -1);
        if (s32Area < 0 || s32Area >= list.length() || s32Status < 1 || s32Status > 4) {
            res.put("Ack", 1);
            return;
        }
        if (s32Status != 4) {
            list.getJSONObject(s32Area).put("S", s32Status);
        }
        res.put("A", s32Area);
        res.put("S", s32Status);
    }

    private String[] findShare(String devId, String from, String to) {
        for (String[] share : m_listShare) {
            if (share[0].equals(devId) && share[1].equals(from) && share[2].equals(to)) {
                return share;
            }
        }
        return null;
    }

    /** 别人分享给 account 的设备 */
    private List<String> sharedTo(String account) {
        List<String> list = new ArrayList<>();
        for (String[] share : m_listShare) {
            if (share[2].equals(account) && !list.contains(share[0])) {
                list.add(share[0]);
            }
        }
        return list;
    }

    /** 设备的硬盘表(首次读时为一块 2 TB 硬盘, 已用一部分) */
    private static JSONArray hardDisks(Device dev) throws Exception {
        JSONObject disks = dev.m_mapJson.get("HDD");
        if (disks == null) {
            disks = new JSONObject().put("L", new JSONArray().put(new JSONObject().put("Total", 1907729).put("Free", 1520000).put("State", 1)));
            dev.m_mapJson.put("HDD", disks);
        }
        return disks.getJSONArray("L");
    }

    /** 一键布防/撤防/留守/报警/清除: 改变设备状态, 记报警记录, 推送状态. */
    private void oneKey(Device dev, String action) throws Exception {
        String code;
        switch (action) {
            case "ARM":
                dev.m_s32AlarmState = 3;
                code = "3401";
                break;
            case "DISARM":
                dev.m_s32AlarmState = 1;
                code = "1401";
                break;
            case "STAY":
                dev.m_s32AlarmState = 2;
                code = "3441";
                break;
            case "ALARM":
                code = "1120";
                break;
            default:
                return;
        }
        Map<String, String> alarm = addAlarm(dev, code);
        pushState(dev, "ALARM".equals(action) ? alarm : null);
    }

    /** 记一条报警记录 (新的在前): 设备 dev 的事件 code, 时间为服务器的 UTC 时间 */
    private Map<String, String> addAlarm(Device dev, String code) {
        Map<String, String> alarm = new LinkedHashMap<>();
        alarm.put("AlarmId", "S32,0,0|" + m_s32NextAlarmId++);
        alarm.put("DevId", str(dev.m_strId));
        alarm.put("DevAlias", str(dev.m_strAlias));
        alarm.put("AlarmCodeId", str(code));
        alarm.put("AlarmType", "S32,0,9|" + ("1401".equals(code) ? 3 : "3401".equals(code) || "3441".equals(code) ? 2 : 1));   // 日志类型: 1 报警, 2 布防/留守, 3 撤防
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));   // 服务器版本 1002 后报警时间为 UTC
        alarm.put("AlarmTime", str(utc.format(new Date())));
        alarm.put("IsAlarmVideo", "BOL|F");
        alarm.put("AlarmState", "S32,0,1|0");
        m_listAlarm.add(0, alarm);
        return alarm;
    }

    /** 向持有设备的账号推送它的状态 (Action Cmd 1, S 为 1 撤防 2 留守 3 布防); alarm 不为空时另推这条报警 (带账号联动的摄像机) */
    private void pushState(Device dev, Map<String, String> alarm) throws Exception {
        pushState(dev, alarm, 1);
    }

    /** 同上, 报警消息带分区号 s32Area (1 起; 整机的报警为 1) */
    private void pushState(Device dev, Map<String, String> alarm, int s32Area) throws Exception {
        JSONObject push = new JSONObject();
        push.put("Id", dev.m_strId);
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("Cmd", 1);
        jsonAction.put("L", new JSONArray().put(new JSONObject().put("S", dev.m_s32AlarmState)));
        push.put("Action", jsonAction);
        byte[] data = push.toString().getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, Account> entry : m_mapAccount.entrySet()) {
            if (entry.getValue().m_listDevId.contains(dev.m_strId)) {
                for (PushListener listener : m_listPush) {
                    listener.onPush(entry.getKey(), data);
                    if (alarm != null) {
                        listener.onPush(entry.getKey(), SimAlarmPush.message(alarm, dev, entry.getValue(), s32Area));
                    }
                }
            }
        }
    }

    /** 推给持有设备 dev 的各账号 (推送连接) */
    void pushToHolders(Device dev, byte[] data) {
        for (Map.Entry<String, Account> entry : m_mapAccount.entrySet()) {
            if (entry.getValue().m_listDevId.contains(dev.m_strId)) {
                for (PushListener listener : m_listPush) {
                    listener.onPush(entry.getKey(), data);
                }
            }
        }
    }

    /** 门口机 devId 上有人按呼叫: 推送 InfoType 6, DevId 为门禁服务器上这扇门的 id; 没有这台门口机时返回 false */
    synchronized boolean callFromDoor(String devId) {
        Device dev = m_mapDevice.get(devId);
        if (dev == null || (dev.m_s64Type >>> 24) != 0x09) {
            return false;
        }
        Reply push = new Reply("Pat", "InfoPush");
        push.put("InfoType", "S32,0,10|6");
        push.put("DevId", str(devId));
        push.put("Alias", str(dev.m_strAlias));
        pushToHolders(dev, push.toXml().replace("<Err>STR,2|00</Err>", "").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /*============================== helpers ==============================*/

    /** XML 回复: Root/<2nd>/<cmd>/{字段..., Err}, 列表时带 Total/Offset/Ln/L0.... */
    static final class Reply {
        private final String m_strSecond;
        private final String m_strCmd;
        private final StringBuilder m_sb = new StringBuilder();
        private String m_strErr = ERR_OK;

        Reply(String second, String cmd) {
            m_strSecond = second;
            m_strCmd = cmd;
        }

        void put(String label, String value) {
            element(m_sb, label, value);
        }

        void err(String err) {
            m_strErr = err;
        }

        void list(List<Map<String, String>> rows, int offset, int count) {
            offset = Math.max(0, Math.min(offset, rows.size()));
            int end = (int) Math.min((long) offset + count, rows.size());
            element(m_sb, "Total", "S32,0,65535|" + rows.size());
            element(m_sb, "Offset", "S32,0,65535|" + offset);
            element(m_sb, "Ln", "S32,0,65535|" + (end - offset));
            for (int i = offset; i < end; i++) {
                m_sb.append("<L").append(i - offset).append('>');
                for (Map.Entry<String, String> entry : rows.get(i).entrySet()) {
                    if (entry.getKey().isEmpty()) {   // 只有一个值的列表项
                        m_sb.append(entry.getValue());
                    } else {
                        element(m_sb, entry.getKey(), entry.getValue());
                    }
                }
                m_sb.append("</L").append(i - offset).append('>');
            }
        }

        /** 已拼好的 XML 片段, 原样放入 */
        void putXml(String xml) {
            m_sb.append(xml);
        }

        String toXml() {
            return "<Root><" + m_strSecond + "><" + m_strCmd + ">" + m_sb
                    + "<Err>STR,2|" + m_strErr + "</Err></" + m_strCmd + "></" + m_strSecond + "></Root>";
        }
    }

    private static void element(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>');
        if (value != null) {
            sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    private Device addDevice(Account acc, String id, String alias, long type, int parentId) {
        Device dev = new Device(id);
        dev.m_strAlias = isEmpty(alias) ? id : alias;
        dev.m_s64Type = type;
        dev.m_s32ParentId = parentId;
        dev.m_s32NodeId = acc.m_s32NextNodeId++;
        if ((type >>> 24) == 0x02 || (type >>> 24) == 0x03 || (type >>> 24) == 0x9F) {   // XML 摄像机 (含红外, AI) 的移动侦测与镜像 (GetCameraPara 第 0 项)
            dev.m_mapList.put("CameraPara", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("MdSwitch", "BOL|F", "Mirror", "TYP,MIRROR|0")))));
        }
        m_mapDevice.put(id, dev);
        acc.m_listDevId.add(id);
        SimLog.onStart(id);
        return dev;
    }

    private static Map<String, String> devRow(Device dev) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ParentId", "S32,0,65535|" + dev.m_s32ParentId);
        row.put("NodeId", "S32,0,65535|" + dev.m_s32NodeId);
        row.put("DevId", str(dev.m_strId));
        row.put("DevAlias", str(dev.m_strAlias));
        row.put("DevType", "S64,0,0|" + dev.m_s64Type);
        row.put("Channels", "S32,0,64|" + dev.m_s32Channels);
        row.put("OperateAuth", "S32,0,1|1");
        row.put("P2pId", str(dev.m_strP2pId));
        row.put("P2pUserPwd", str(dev.m_strP2pPsw));
        row.put("DevState", "S32,0,1|" + dev.m_s32DevState);
        row.put("AlarmState", "S32,0,3|" + dev.m_s32AlarmState);
        row.put("Privacy", "S32,0,1|0");
        row.put("Space", "S32,0,65535|" + dev.m_s32Space);
        row.put("SourceType", "S32,0,9|0"); // 连接方式: 0 有线
        return row;
    }

    private static Map<String, String> area(int parentId, int nodeId, int depth, String name) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ParentId", "S32,0,65535|" + parentId);
        row.put("NodeId", "S32,0,65535|" + nodeId);
        row.put("Depth", "S32,0,16|" + depth);
        row.put("NodeName", str(name));
        return row;
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** 去掉 Get/Set/Modify/Update 前缀后的参数组名. */
    private static String key(String cmd) {
        for (String prefix : new String[]{"Get", "Set", "Modify", "Update"}) {
            if (cmd.startsWith(prefix) && cmd.length() > prefix.length()) {
                return cmd.substring(prefix.length());
            }
        }
        return cmd;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** "TYPE,args|value" 中 '|' 之后的值. */
    static String value(String typed) {
        if (typed == null) {
            return "";
        }
        int index = typed.indexOf('|');
        return index < 0 ? typed : typed.substring(index + 1);
    }

    static int xmlInt(String typed) {
        try {
            return Integer.parseInt(value(typed).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s) {
        s = s == null ? "" : s;
        return "STR," + s.getBytes(StandardCharsets.UTF_8).length + "|" + s;
    }

    /** 文本字段 (名称、号码、编码、地址) 声明的长度 (字节): 应用把 "STR,n|" 的 n 当作字段的长度, 编辑器按它限制输入 */
    static final int TEXT_ROOM = 32;

    /** 文本字段的值: 种子值和空值都声明 TEXT_ROOM (值更长时为值的长度) */
    static String text(String s) {
        s = s == null ? "" : s;
        return "STR," + Math.max(TEXT_ROOM, s.getBytes(StandardCharsets.UTF_8).length) + "|" + s;
    }

    /**
     * 应用保存的值 sent 存在原值 stored 处: STR 值保持字段已声明的长度 (原值的 n; 没有原值时 TEXT_ROOM 与 sent 的 n
     * 中较大者), 按输入长度写的 n 不缩小字段; 其它类型照存.
     */
    static String saved(String stored, String sent) {
        if (sent == null || !sent.startsWith("STR,") || sent.indexOf('|') < 0) {
            return sent;
        }
        String s = value(sent);
        int s32Room = declared(stored);
        if (s32Room <= 0) {
            s32Room = Math.max(TEXT_ROOM, declared(sent));
        }
        return "STR," + Math.max(s32Room, s.getBytes(StandardCharsets.UTF_8).length) + "|" + s;
    }

    /** "STR,n|..." 声明的 n; 不是 STR 值或没有 n 时为 0 */
    private static int declared(String typed) {
        int bar = typed == null ? -1 : typed.indexOf('|');
        if (bar < 0 || !typed.startsWith("STR,")) {
            return 0;
        }
        try {
            return Integer.parseInt(typed.substring(4, bar).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        int j = i < 0 ? -1 : s.indexOf(end, i);
        return i < 0 || j < 0 ? "" : s.substring(i + start.length(), j);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }
}
