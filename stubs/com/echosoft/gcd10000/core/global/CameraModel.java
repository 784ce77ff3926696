// Stand-in for the echosoft gcd10000 P2P camera SDK: the in-process camera behind a DID (its settings, PTZ,
// Wi-Fi and SD card; the SD card records by the plan of /Record/1/RecordScheduleV2, a time range "HH:mm-HH:mm"). Settings are XML documents per HTTP-style path: a PUT merges its elements into the
// stored document, a GET reads it back.
package com.echosoft.gcd10000.core.global;

import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CameraModel {
    private static final Map<String, CameraModel> s_cameras = new HashMap<>();
    private static final String ALL_DAY = "111111111111111111111111111111111111111111111111";
    static final int DISK_TOTAL_MB = 30436;

    final String m_strDid;
    final String m_strUser = "admin";
    String m_strPassword;              // learnt at the first login, like a camera set up by its owner
    boolean m_bOnline = true;
    final int m_s32Channels = 1;
    final Map<String, String> m_mapDocs = new HashMap<>();
    final Map<Integer, String> m_mapQuality = new HashMap<>();
    String m_strMirrorMode = "disable";
    String m_strWifiSsid = "";
    String m_strWifiPwd = "";
    String m_strRandom = "";
    final String m_strWiredMac;
    final String m_strWirelessMac;
    int m_s32Pan, m_s32Tilt;           // PTZ position in steps
    String m_strPtzMove = "";          // direction while a PTZ button is held
    final TreeMap<Integer, int[]> m_mapPresets = new TreeMap<>();
    final List<Integer> m_listCruise = new ArrayList<>();
    boolean m_bCruising;
    boolean m_bTracking;
    int m_s32Reboots;
    long m_s64ClockOffset;             // camera clock minus phone clock, ms
    final long m_s64InstallDay;        // midnight of the day the SD card started recording
    long m_s64FormatTime;              // recordings before this were erased by a format
    final Set<String> m_setSessions = new LinkedHashSet<>();

    private CameraModel(String did) {
        m_strDid = did;
        int h = Math.abs(did.hashCode());
        m_strWiredMac = mac(0x10, h);
        m_strWirelessMac = mac(0x20, h);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -2);
        m_s64InstallDay = c.getTimeInMillis();
    }

    public static synchronized CameraModel get(String did) {
        if (did == null || did.isEmpty()) {
            return null;
        }
        CameraModel camera = s_cameras.get(did);
        if (camera == null) {
            camera = new CameraModel(did);
            s_cameras.put(did, camera);
        }
        return camera;
    }

    /** Forgets every camera (a fresh start). */
    public static synchronized void resetAll() {
        s_cameras.clear();
    }

    public void setOnline(boolean online) {
        m_bOnline = online;
        if (!online) {
            m_setSessions.clear();
        }
    }

    private static String mac(int kind, int h) {
        return String.format(Locale.US, "00:1A:%02X:%02X:%02X:%02X", kind, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    /** Checks user and password; a camera without a password takes the first one it is given. */
    synchronized boolean login(String user, String pwd) {
        if (!m_bOnline || !m_strUser.equals(user)) {
            return false;
        }
        String p = pwd == null ? "" : pwd;
        if (m_strPassword == null) {
            m_strPassword = p;
        }
        if (!m_strPassword.equals(p)) {
            m_setSessions.clear();   // a failed login leaves this client unauthenticated
            return false;
        }
        m_setSessions.add(m_strDid);
        return true;
    }

    boolean isLoggedIn() {
        return m_bOnline && !m_setSessions.isEmpty();
    }

    String getQuality(int ch) {
        String q = m_mapQuality.get(ch);
        return q == null ? "5" : q;
    }

    String nextRandom() {
        m_strRandom = String.format(Locale.US, "%08x", new Random().nextInt());
        return m_strRandom;
    }

    String clockNow() {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(System.currentTimeMillis() + m_s64ClockOffset);
    }

    // ------------------------------------------------------------------ HTTP-style requests

    /** Handles "GET|PUT /path[\r\n\r\nbody]" and returns the HTTP reply text. */
    synchronized String http(String request) {
        String line = request;
        String body = "";
        int sep = request.indexOf("\r\n\r\n");
        if (sep >= 0) {
            line = request.substring(0, sep);
            body = request.substring(sep + 4);
        }
        line = line.trim();
        int sp = line.indexOf(' ');
        if (sp < 0) {
            return reply(400, status(line, 4, "Invalid Operation"));
        }
        String method = line.substring(0, sp).toUpperCase(Locale.US);
        String path = line.substring(sp + 1).trim();
        if ("GET".equals(method)) {
            String doc = getDoc(path);
            if (doc == null) {
                return reply(404, status(path, 4, "Invalid XML Content"));
            }
            return reply(200, doc);
        } else if ("PUT".equals(method)) {
            int code = put(path, body);
            return reply(200, status(path, code, code == 0 ? "OK" : "Invalid Operation"));
        }
        return reply(405, status(path, 4, "Invalid Operation"));
    }

    private static String reply(int code, String xml) {
        String text = code == 200 ? "OK" : (code == 404 ? "Not Found" : "Bad Request");
        return "HTTP/1.1 " + code + " " + text + "\r\nContent-Type: application/xml; charset=\"UTF-8\"\r\nContent-Length: "
                + xml.length() + "\r\n\r\n" + xml + "\n";
    }

    private static String status(String path, int code, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ResponseStatus version=\"1.0\">\n<requestURL>" + esc(path)
                + "</requestURL>\n<statusCode>" + code + "</statusCode>\n<statusString>" + text + "</statusString>\n</ResponseStatus>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String getDoc(String path) {
        if ("/System/Time".equals(path)) {
            Document d = parse(docFor(path));
            setChild(d.getDocumentElement(), "SystemTime", clockNow());
            return write(d);
        }
        if ("/Disk".equals(path)) {
            Document d = parse(docFor(path));
            NodeList list = d.getElementsByTagName("AvailableCapacity");
            if (list.getLength() > 0) {
                list.item(0).setTextContent(String.valueOf(availableMb()));
            }
            return write(d);
        }
        if ("/System/PTZCap".equals(path)) {
            return "<PTZCap version=\"1.0\"><Pan>true</Pan><Tilt>true</Tilt><Zoom>false</Zoom><PresetMax>6</PresetMax>"
                    + "<Presets>" + m_mapPresets.keySet() + "</Presets><Cruising>" + m_bCruising + "</Cruising>"
                    + "<PositionPan>" + m_s32Pan + "</PositionPan><PositionTilt>" + m_s32Tilt + "</PositionTilt></PTZCap>";
        }
        return docFor(path);
    }

    /** The stored document of a path, or its factory value; null for an unknown path. */
    private String docFor(String path) {
        String doc = m_mapDocs.get(path);
        if (doc == null) {
            doc = factoryDoc(path);
            if (doc != null) {
                m_mapDocs.put(path, doc);
            }
        }
        return doc;
    }

    private int put(String path, String body) {
        Map<String, String> params = params(body);
        // A forced key frame is only acknowledged here and no frame is sent, whereas a real camera
        // answers by sending an I-frame on that channel.
        if (path.matches("/System/\\d+/RemoteForceIFrame")) {
            return 0;
        }
        // A reboot here only counts, drops the sessions and stops cruise and tracking; the camera
        // stays online and answers at once, whereas a real camera drops off the network until it
        // has restarted.
        if (path.equals("/System/Reboot")) {
            m_s32Reboots++;
            m_setSessions.clear();
            m_bCruising = false;
            m_bTracking = false;
            return 0;
        }
        if (path.equals("/Record/Format/Call")) {
            m_s64FormatTime = System.currentTimeMillis();
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Presets/Set")) {
            int id = intParam(params, "Param1");
            if (id < 0) return 4;
            m_mapPresets.put(id, new int[]{m_s32Pan, m_s32Tilt});
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Presets/Goto")) {
            int[] pos = m_mapPresets.get(intParam(params, "Param1"));
            if (pos == null) return 4;
            m_s32Pan = pos[0];
            m_s32Tilt = pos[1];
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Presets/Remove")) {
            Integer id = intParam(params, "Param1");
            if (m_mapPresets.remove(id) == null) return 4;
            m_listCruise.remove(id);
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Cruise/AddPresetToCruise")) {
            int id = intParam(params, "Param2");
            if (!m_mapPresets.containsKey(id)) return 4;
            if (!m_listCruise.contains(id)) m_listCruise.add(id);
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Cruise/StartCruise")) {
            if (m_listCruise.isEmpty()) return 4;
            m_bCruising = true;
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Cruise/StopCruise")) {
            m_bCruising = false;
            return 0;
        }
        if (path.matches("/PTZ/\\d+/Calibration")) {
            m_s32Pan = 0;
            m_s32Tilt = 0;
            return 0;
        }
        if (path.matches("/PTZ/\\d+/HumanTrack/StartHumanTrack")) {
            m_bTracking = true;
            return 0;
        }
        if (path.matches("/PTZ/\\d+/HumanTrack/StopHumanTrack")) {
            m_bTracking = false;
            return 0;
        }
        // settings documents: the body's elements replace the stored ones of the same name
        String stored = docFor(path);
        if (stored == null) {
            return 4;
        }
        Document put = parse(body);
        if (put == null) {
            return 5;
        }
        Document doc = parse(stored);
        Element root = doc.getDocumentElement();
        if (!root.getNodeName().equalsIgnoreCase(put.getDocumentElement().getNodeName())) {
            return 5;
        }
        Set<String> names = new LinkedHashSet<>();
        for (Node n = put.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) names.add(n.getNodeName());
        }
        for (String name : names) {
            for (Element old : children(root, name)) {
                root.removeChild(old);
            }
            for (Element e : children(put.getDocumentElement(), name)) {
                root.appendChild(doc.importNode(e, true));
            }
        }
        if (path.equals("/System/Time")) {
            Element t = children(root, "SystemTime").isEmpty() ? null : children(root, "SystemTime").get(0);
            if (t != null) {
                try {
                    long set = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(t.getTextContent().trim()).getTime();
                    m_s64ClockOffset = set - System.currentTimeMillis();
                } catch (Exception e) {
                    return 5;
                }
            }
        }
        m_mapDocs.put(path, write(doc));
        return 0;
    }

    private static Map<String, String> params(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null || body.trim().startsWith("<")) {
            return map;
        }
        for (String kv : body.trim().split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) map.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
        }
        return map;
    }

    private static int intParam(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ SD card and recordings

    private int usedMb() {
        // Every recording counts as a fixed 60 MB whatever its length, whereas a real card's usage
        // grows with the bytes actually recorded.
        return Math.min(DISK_TOTAL_MB, recordings(0, Long.MAX_VALUE).size() * 60);
    }

    private int availableMb() {
        return DISK_TOTAL_MB - usedMb();
    }

    /** Recordings the schedule of channel 1 made between the install day (or the last format) and now. */
    synchronized List<RecordListVO> recordings(long from, long to) {
        List<RecordListVO> list = new ArrayList<>();
        Document d = parse(docFor("/Record/1/RecordScheduleV2"));
        Element root = d.getDocumentElement();
        if (children(root, "Enable").isEmpty() || !"true".equalsIgnoreCase(children(root, "Enable").get(0).getTextContent().trim())) {
            return list;
        }
        String blocks = slots(children(root, "TimeBlock_0").isEmpty() ? "" : children(root, "TimeBlock_0").get(0).getTextContent().trim());
        long now = System.currentTimeMillis();
        long start = Math.max(from, Math.max(m_s64InstallDay, m_s64FormatTime));
        long end = Math.min(to, now);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(m_s64InstallDay);
        while (day.getTimeInMillis() < end) {
            long midnight = day.getTimeInMillis();
            int i = 0;
            while (i < 48 && i < blocks.length()) {
                if (blocks.charAt(i) != '1') { i++; continue; }
                int j = i;
                while (j < 48 && j < blocks.length() && blocks.charAt(j) == '1') j++;
                long s = Math.max(midnight + i * 1800000L, start);
                long e = Math.min(midnight + j * 1800000L - 1000L, end);
                if (e > s) list.add(new RecordListVO(f.format(s), f.format(e)));
                i = j;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** The record plan as 48 half-hour flags: from a range "HH:mm-HH:mm" (past midnight when the end is earlier) or 48 flags. */
    static String slots(String plan) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})-(\\d{1,2}):(\\d{2})").matcher(plan);
        if (!m.matches()) {
            return plan;
        }
        int from = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) / 30;
        int to = (Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4))) / 30;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            boolean on = from < to ? (i >= from && i < to) : (i >= from || i < to);
            sb.append(on ? '1' : '0');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ factory settings

    private String factoryDoc(String path) {
        String ch = "1";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/[A-Za-z]+/(\\d+)/").matcher(path);
        if (m.find()) {
            ch = m.group(1);
            if (Integer.parseInt(ch) < 1 || Integer.parseInt(ch) > m_s32Channels) return null;
            path = path.replaceFirst("/\\d+/", "/n/");
        }
        switch (path) {
            case "/System/DeviceCap":
                return "<Device version=\"1.0\"><FunctionListAboutChannel><ChannelList><Channel id=\"1\">"
                        + "<MotionSenstive><Highest>true</Highest><High>true</High><Middle>true</Middle><Low>true</Low><Lowest>true</Lowest></MotionSenstive>"
                        + "<IrCutMode><VariableInfrared>true</VariableInfrared><VariableWhite>true</VariableWhite></IrCutMode>"
                        + "<SmartEvent><PeopleDetect>true</PeopleDetect><PeopleTrack>true</PeopleTrack></SmartEvent>"
                        + "<PTZ_Advance_Cruise>true</PTZ_Advance_Cruise><PTZ_Advance_Watch>true</PTZ_Advance_Watch>"
                        + "</Channel></ChannelList></FunctionListAboutChannel>"
                        + "<FunctionList><Motor>true</Motor><SD>true</SD><FTP>false</FTP><Email>false</Email>"
                        + "<FullDuplexTalkback><Config>true</Config></FullDuplexTalkback>"
                        + "<RecordPlanV2><Support>true</Support><Main>true</Main><Sub>true</Sub></RecordPlanV2>"
                        + "</FunctionList></Device>";
            case "/Network/P2PV2":
                return "<P2PV2 version=\"1.0\"><Enable>true</Enable><UID>" + esc(m_strDid) + "</UID><Status>online</Status></P2PV2>";
            case "/System/DeviceBindConfig":
                return "<DeviceBindConfig version=\"1.0\"><SCode></SCode><SCodeValid>false</SCodeValid></DeviceBindConfig>";
            case "/System/HTTPEventServerConfigV2":
                return "<HttpEventServerCfgV2 version=\"1.0\"><Enable>false</Enable><Protocol>http</Protocol><Host></Host>"
                        + "<URLPath>/push</URLPath><Port>0</Port><UserName>admin</UserName><Password></Password>"
                        + "<DataTransfer2ServerTimeout>10</DataTransfer2ServerTimeout><AuthMode>none</AuthMode>"
                        + "<DeviceToken>" + esc(m_strDid) + "</DeviceToken><Secret></Secret></HttpEventServerCfgV2>";
            case "/System/Time":
                return "<Time version=\"1.0\"><DateTimeFormat>YYYYMMDD</DateTimeFormat><TimeFormat>24</TimeFormat><SystemTime></SystemTime></Time>";
            case "/System/NTP":
                return "<NTP version=\"1.0\"><Enable>true</Enable><ServerName>pool.ntp.org</ServerName><TimeZone>CST-8</TimeZone><TimeSyncInterval>60</TimeSyncInterval></NTP>";
            case "/System/n/PushEventInterval":
                return "<PushEventInterval version=\"1.0\"><Motion>60</Motion><People>60</People></PushEventInterval>";
            case "/Pictures/n/OSD":
                return "<OSD version=\"1.0\"><DisplayTime Version=\"1.0\"><Enable>true</Enable><PosX>100</PosX><PosY>100</PosY></DisplayTime>"
                        + "<DisplayName Version=\"1.0\"><Enable>true</Enable><PosX>100</PosX><PosY>9000</PosY><Name>CH" + ch + "</Name></DisplayName></OSD>";
            case "/Pictures/n/Motion":
                return "<Motion version=\"1.0\"><Enable>true</Enable><Sensitivity>Middle</Sensitivity></Motion>";
            case "/Pictures/n/PeopleDetect":
                return "<PeopleDetect version=\"1.0\"><Enable>false</Enable><Sensitivity>Middle</Sensitivity><OverlayRule>false</OverlayRule>"
                        + "<OverlayTarget>false</OverlayTarget><Track>false</Track></PeopleDetect>";
            case "/Pictures/n/PeopleDetectStayTime":
                return "<PeopleDetectStayTime version=\"1.0\"><StayTime>10</StayTime></PeopleDetectStayTime>";
            case "/PTZ/n/WatchCarePreset":
                return "<WatchCarePreset version=\"1.0\"><Enable>false</Enable><Preset>0</Preset></WatchCarePreset>";
            case "/Images/n/IrCutFilter":
                return "<IrCutFillter version=\"1.0\"><Mode>intelligent</Mode><ImageMode>normal</ImageMode></IrCutFillter>";
            case "/Images/n/Basic":
                return "<Basic version=\"1.0\"><Brightness>50</Brightness><Contrast>50</Contrast><powerLineFrequencyMode>50HZ</powerLineFrequencyMode></Basic>";
            case "/Alarm/n/PolygonConfig":
                return "<PolygonConfig version=\"1.0\"><Enable>true</Enable><PolygonLineNum>4</PolygonLineNum>"
                        + "<Point><PosX>0</PosX><PosY>0</PosY></Point><Point><PosX>10000</PosX><PosY>0</PosY></Point>"
                        + "<Point><PosX>10000</PosX><PosY>10000</PosY></Point><Point><PosX>0</PosX><PosY>10000</PosY></Point></PolygonConfig>";
            case "/Alarm/n/PolygonSchedule":
                StringBuilder sb = new StringBuilder("<PolygonDetectPlan version=\"1.0\"><Enable>true</Enable><TimeBlockList>");
                for (int i = 0; i < 7; i++) sb.append("<TimeBlock_").append(i).append('>').append(ALL_DAY).append("</TimeBlock_").append(i).append('>');
                return sb.append("</TimeBlockList></PolygonDetectPlan>").toString();
            case "/AI/CryScreamDetect":
                return "<CryScreamDetect version=\"1.0\"><Enable>false</Enable><Sensitivity>Middle</Sensitivity></CryScreamDetect>";
            case "/Disk":
                return "<DiskList version=\"1.0\"><Disk><DiskID>1</DiskID><DiskTypeName>SD</DiskTypeName><TotalCapacity>" + DISK_TOTAL_MB
                        + "</TotalCapacity><AvailableCapacity>" + DISK_TOTAL_MB + "</AvailableCapacity><DiskStorageType>Record</DiskStorageType>"
                        + "<DiskStorageAttribute>ReadWrite</DiskStorageAttribute><PictureCapacityPercent>10</PictureCapacityPercent>"
                        + "<RecordCapacityPercent>90</RecordCapacityPercent><DiskFormatStatus>Formatted</DiskFormatStatus></Disk></DiskList>";
            case "/Record/n/RecordScheduleV2":
                return "<RecordScheduleV2 version=\"1.0\"><ChannelID>" + ch + "</ChannelID><Enable>true</Enable><RecordType>SequenceRecord</RecordType>"
                        + "<StreamType>sub</StreamType><TimeBlock_0>00:00-24:00</TimeBlock_0></RecordScheduleV2>";
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ XML helpers

    static Document parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    static String write(Document doc) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name)) list.add((Element) n);
        }
        return list;
    }

    private static void setChild(Element parent, String name, String text) {
        List<Element> list = children(parent, name);
        Element e;
        if (list.isEmpty()) {
            e = parent.getOwnerDocument().createElement(name);
            parent.appendChild(e);
        } else {
            e = list.get(0);
        }
        e.setTextContent(text);
    }

    /** SCode of the bind config, "" when none. */
    synchronized String bindCode() {
        Document d = parse(docFor("/System/DeviceBindConfig"));
        List<Element> l = children(d.getDocumentElement(), "SCode");
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }
}
