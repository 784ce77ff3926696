/*
 * Turns server and device replies into values the app can use. The JSON helpers pull one field
 * (token, code, data, entries, error, email, user id) or a device list out of a response body. The
 * XML helpers parse device configuration documents into bean objects. Each XML parser reads the
 * string through dom4j with the shared entity resolver, checks the root element name against a
 * REQ_* constant, and copies recognised child values into its bean. Most of them then remove the
 * children they consumed and store the rest of the root, pretty-printed, as the bean's "other"
 * text; several take their child names by position from Android string-array resources.
 */
package com.dorrifen.http;

import android.text.TextUtils;

import com.MaApplication;
import com.dorrifen.bean.BindConfig;
import com.dorrifen.bean.CardInfo;
import com.dorrifen.bean.CryDetectInfo;
import com.dorrifen.bean.Flicker;
import com.dorrifen.bean.MoveInfo;
import com.dorrifen.bean.NightInfo;
import com.dorrifen.bean.OsdInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PeopleInfo;
import com.dorrifen.bean.Point;
import com.dorrifen.bean.PushInfo;
import com.dorrifen.bean.RecordSchedule;
import com.dorrifen.bean.SysTimeInfo;
import com.dorrifen.bean.TimeInfo;
import com.midelin.R;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Has only static members, and no method writes a static field, so calls share no state beyond the
 * constant names and the resolver.
 */
public class HttpDataUtils {

    /**
     * Reads "token" from the nested "data" object. Null input gives null; malformed JSON or a
     * missing "data" object gives "". Example: {"data":{"token":"abc"}} yields "abc".
     */
    public static String getToken(String data) {

        if (data == null) {

            return null;
        }
        try {
            JSONObject objects = new JSONObject(data);

            // optJSONObject returns null when "data" is absent or is not an object, which is why
            // the read below is guarded.
            JSONObject objects1 = objects.optJSONObject("data");

            String token = "";

            if (objects1 != null) {
                // optString returns "" for a missing key, so a "data" object without "token" also
                // gives "".
                token = objects1.optString("token");
            }

            return token;

        } catch (JSONException e) {
            // Parse failures are only printed, so a malformed reply and a reply without a token
            // both reach the caller as "".
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Returns the top-level "data" member as text whatever its JSON type. optString renders an
     * object value as its JSON text, so {"data":{"a":1}} yields {"a":1}. Null input gives null; a
     * missing key or malformed JSON gives "".
     */
    public static String getData(String data) {

        if (data == null) {

            return null;
        }

        try {
            JSONObject objects = new JSONObject(data);
            String entries = objects.optString("data");
            return entries;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }


    /**
     * Same contract as getData for "code". A numeric code comes back as text, so {"code":200}
     * yields "200".
     */
    public static String getCode(String data) {

        if (data == null) {

            return null;
        }

        try {
            JSONObject objects = new JSONObject(data);
            String entries = objects.optString("code");
            return entries;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Same contract for "entries". An array value is returned as its JSON text, which getDevices
     * can parse again as a whole reply only if it is wrapped back into an object.
     */
    public static String getEntries(String data) {

        if (data == null) {

            return null;
        }

        try {
            JSONObject objects = new JSONObject(data);

            String entries = objects.optString("entries");

            return entries;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Parses "code" into an int and returns -5000 for null input, malformed JSON, a missing "code"
     * or a non-integer code. Example: {"code":"403"} gives 403. {"code":"4.5"} gives -5000. {}
     * gives -5000 because optString yields "" and parseInt("") throws.
     */
    public static int getCodeInt(String data) {

        // -5000 is the value on every failure path of this method, so callers can compare against
        // it to spot an unreadable code.
        int tag = -5000;

        if (data == null) {

            return tag;
        }

        try {
            JSONObject objects = new JSONObject(data);

            String codeStr = objects.optString("code");

            tag = Integer.parseInt(codeStr);

            return tag;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;

    }

    /**
     * Reads top-level "error" as text. Null input gives null; a missing key or malformed JSON
     * gives "".
     */
    public static String getErrorMsg(String data) {

        if (data == null) {

            return null;
        }

        try {
            JSONObject objects = new JSONObject(data);

            String error = objects.optString("error");
            return error;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Reads top-level "email" as text, with the same null and failure results as getErrorMsg.
     */
    public static String getEmail(String data) {

        if (data == null) {

            return null;
        }

        try {
            JSONObject objects = new JSONObject(data);

            String error = objects.optString("email");
            return error;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Builds one P2pDevice for each usable object in the "entries" array and fills only did, attr1
     * and attr3. A reply without an "entries" array gives an empty list. Malformed JSON prints the
     * stack trace and also gives an empty list, because the constructor throws before any device
     * is added.
     */
    public static List<P2pDevice> getDevices(String jsonString) {
        List<P2pDevice> deviceList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray devList = json.optJSONArray("entries");
            // A missing or non-array "entries" is treated as length 0, so the loop is skipped
            // instead of failing.
            int iCount = devList == null ? 0 : devList.length();
            for (int i = 0; i < iCount; i++) {
                JSONObject obj = devList.optJSONObject(i);

                String encrypt = "";

                String did = obj.optString("did");

                // Devices whose did begins with "p6s---" never reach the result list.
                if (did.startsWith("p6s---")) {
                    continue;
                }

                String alias = obj.optString("alias");
                String username = obj.optString("username");
                String shareNumber = obj.optString("shareNumber");
                String pwd = obj.optString("pwd");
                // optString turns a JSON null into the text "null", so attr3 can arrive as that
                // literal word.
                String port = obj.optString("attr3");
                // Normalising "null" to "" means attr3 ends up either empty or holding the port
                // text.
                if ("null".equals(port)) {
                    port = "";
                }
                Integer p2pPort;
                // Parsing runs only for non-empty text. A non-numeric attr3 such as "80a" throws
                // NumberFormatException, which the JSONException handler below does not catch, so
                // it leaves the method.
                if (!TextUtils.isEmpty(port) && !"null".equals(port)) {
                    p2pPort = Integer.parseInt(port);
                }


                String connectType = "";
                if (obj.has("attr2")) {
                    connectType = obj.optString("attr2");
                }

                if (obj.has("host")) {
                    String host = obj.optString("host");
                }

                // attr1 comes from "encrypt", and only falls back to "attr1" when "encrypt" is
                // present but empty or "null". Example: encrypt "" and attr1 "K" gives "K". If
                // "encrypt" is absent, "attr1" is never read and the value stays "".
                if (obj.has("encrypt")) {
                    encrypt = obj.optString("encrypt");
                    if (TextUtils.isEmpty(encrypt) || "null".equals(encrypt)) {
                        if (obj.has("attr1")) {

                            encrypt = obj.optString("attr1");
                        }
                    }
                }

                // Of the fields read above, only did, the encrypt value (as attr1) and the
                // normalised port (as attr3) are stored on the device.
                P2pDevice device = new P2pDevice();
                device.did = did;
                device.attr1 = encrypt;
                device.attr3 = port;

                deviceList.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Reads top-level "userId" as text; malformed JSON prints the stack trace and gives "".
     */
    public static String getUserIdByData(String jsonString) {

        try {
            JSONObject json = new JSONObject(jsonString);

            String userId = json.optString("userId");

            return userId;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 是否管理员
     *
     * @param role 用户角色信息
     */
    public static boolean isHost(String role) {

        //0,管理员
        if (TextUtils.isEmpty(role))
            return false;

        // A role that is not an integer, such as "admin", leaves roleInt at -1, so it counts as
        // neither host nor guest.
        int roleInt = -1;
        try {
            roleInt = Integer.parseInt(role);
        } catch (Exception e) {
        }

        // Only a role that parses to exactly 0 is host; "00" parses to 0 and also counts.
        if (roleInt == 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否访客
     *
     * @param role 用户角色信息
     */
    public static boolean isGuest(String role) {
        //>0,访客

        if (TextUtils.isEmpty(role))
            return false;

        // Same parsing as isHost, with -1 standing for an unparseable role.
        int roleInt = -1;
        try {
            roleInt = Integer.parseInt(role);
        } catch (Exception e) {
        }

        // Any positive integer, such as "3", counts as guest. Zero and negative values do not, so
        // isHost and isGuest are never both true for one role.
        if (roleInt > 0) {
            return true;
        }

        return false;
    }

    /**
     * Each REQ_* value is the root element name one parser expects, compared without regard to
     * case. A document with a different root leaves that parser's bean unfilled.
     */
    private static String REQ_BIND_CONFIG = "DeviceBindConfig";

    private static String REQ_SYS_TIME = "Time";

    private static String REQ_TIME_INFO = "NTP";

    private static String REQ_CARD_INFO = "DiskList";

    private static String REQ_RECORD_INFO = "RecordScheduleV2";

    private static String REQ_PUSH_INFO = "HttpEventServerCfgV2";

    private static String REQ_MOVE_INFO = "Motion";

    /**
     * Shared by GetPeopleInfo and GetPeopleTrack, which read different children of the same
     * PeopleDetect root.
     */
    private static String REQ_PEOPLE_INFO = "PeopleDetect";

    /**
     * Root name checked by GetPeopleTrackLooK.
     */
    private static String REQ_PEOPLE_STRACK_SENCE = "WatchCarePreset";

    /**
     * Root name checked by GetPeopleTrackTime.
     */
    private static String REQ_PEOPLE_STRACK_TIME = "PeopleDetectStayTime";

    private static String REQ_PUSH_TIME = "PushEventInterval";

    private static String REQ_NIGHT_INFO = "IrCutFillter";

    /**
     * Root name checked by GetFlicker; the flicker value is one child of this "Basic" document.
     */
    private static String REQ_FLICKER_INFO = "Basic";

    private static String REQ_DETECT_AREA = "PolygonConfig";

    private static String REQ_DETECT_TIME = "PolygonDetectPlan";

    private static String REQ_DETECT_CRY = "CryScreamDetect";

    private static String REQ_OSD_INFO = "OSD";

    // Resolves every external entity to empty content so device replies cannot pull in outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = (publicId, systemId) -> new InputSource(new StringReader(""));

    /**
     * Builds the request body by putting SCode as the text of the SCode element inside a
     * DeviceBindConfig root with version 1.0. %1$s refers to the first format argument. Example:
     * "12" gives a body whose middle line is <SCode>12</SCode>. A null SCode is formatted as the
     * text "null".
     */
    public static String getBindConfig(String SCode) {

        String OPCode = String.format("<DeviceBindConfig version=\"1.0\">\n" +
                "<SCode>%1$s</SCode>\n" +
                "</DeviceBindConfig>", SCode);
        return OPCode;
    }

    /**
     * Returns null when the XML cannot be parsed or its root is not DeviceBindConfig. Otherwise it
     * returns a BindConfig whose SCode and SCodeValid hold the matching child texts; a child that
     * is absent leaves its field unset, and a repeated child overwrites the earlier value.
     */
    public static BindConfig parseBindConfig(String xmlStr) {
        BindConfig bindConfig = null;
        try {
            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            // The resolver has to be set before reader.read; setting it afterwards would not
            // affect this parse.
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            // The root name match ignores case, so "devicebindconfig" is accepted too.
            if (REQ_BIND_CONFIG.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                // The bean is created only after the root matches, which is how a wrong root
                // results in null.
                bindConfig = new BindConfig();

                while (iter.hasNext()) {

                    Element ele = iter.next();
                    if ("SCode".equalsIgnoreCase(ele.getName())) {

                        String SCode = ele.getText();
                        bindConfig.SCode = SCode;
                    } else if ("SCodeValid".equalsIgnoreCase(ele.getName())) {

                        String SCodeValid = ele.getText();

                        bindConfig.SCodeValid = SCodeValid;
                    }

                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return bindConfig;
    }

    /**
     * Uses the same null-on-failure contract as parseBindConfig, for a Time root. DateTimeFormat,
     * SystemTime and TimeFormat are copied as raw text with no date parsing, so their format is
     * whatever the device sent.
     */
    public static TimeInfo GetSysTime(String xmlStr) {
        TimeInfo timeInfo = null;

        try {
            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_SYS_TIME.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                timeInfo = new TimeInfo();

                while (iter.hasNext()) {

                    Element ele = iter.next();
                    if ("DateTimeFormat".equalsIgnoreCase(ele.getName())) {

                        String DateTimeFormat = ele.getText();

                        timeInfo.setDateTimeFormat(DateTimeFormat);

                    } else if ("SystemTime".equalsIgnoreCase(ele.getName())) {

                        String SystemTime = ele.getText();

                        timeInfo.setSystemTime(SystemTime);

                    } else if ("TimeFormat".equalsIgnoreCase(ele.getName())) {

                        String TimeFormat = ele.getText();

                        timeInfo.setTimeFormat(TimeFormat);

                    }

                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return timeInfo;
    }

    /**
     * Parses an NTP root into a SysTimeInfo, or returns null when parsing fails or the root
     * differs. ServerName and TimeZone are copied as text; Enable and TimeSyncInterval are
     * converted as described below.
     */
    public static SysTimeInfo GetSysTimeInfo(String xmlStr) {

        SysTimeInfo netTimeInfo = null;

        try {
            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_TIME_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                netTimeInfo = new SysTimeInfo();

                while (iter.hasNext()) {

                    Element ele = iter.next();
                    if ("Enable".equalsIgnoreCase(ele.getName())) {

                        String enable = ele.getText();

                        // The comparison is exact and case-sensitive: "true" enables, while
                        // "True", "1" or an empty element all disable.
                        if (enable.toString().equals("true")) {
                            netTimeInfo.setEnable(true);
                        } else {
                            netTimeInfo.setEnable(false);
                        }
                    } else if ("ServerName".equalsIgnoreCase(ele.getName())) {

                        String serverName = ele.getText();
                        netTimeInfo.setServerName(serverName);

                    } else if ("TimeZone".equalsIgnoreCase(ele.getName())) {

                        String timeZone = ele.getText();
                        netTimeInfo.setTimeZone(timeZone);

                    } else if ("TimeSyncInterval".equalsIgnoreCase(ele.getName())) {

                        String timeSyncInterval = ele.getText();
                        // A non-numeric or empty interval throws NumberFormatException. Only
                        // DocumentException is caught, so that exception leaves the method instead
                        // of yielding null.
                        netTimeInfo.setTimeSyncInterval(Integer.parseInt(timeSyncInterval));

                    }

                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return netTimeInfo;

    }

    /**
     * Reads a DiskList root two levels deep: every child of the root, then every child of those,
     * matching the grandchild names by position against the RuishiStorageInfo array. Unlike the
     * parsers above, an unparseable document or a different root returns an empty CardInfo rather
     * than null.
     */
    public static CardInfo GetCardInfo(String xmlStr) {

        CardInfo cardInfo = null;
        //[]{"DiskID","DiskTypeName","TotalCapacity","AvailableCapacity","DiskStorageType","DiskStorageAttribute","PictureCapacityPercent","RecordCapacityPercent","DiskFormatStatus"};
        String[] CARD_INFO_IDS = MaApplication.getContext().getResources().getStringArray(R.array.RuishiStorageInfo);

        try {

            // The bean is created before parsing, which is why failures return an empty object
            // rather than null.
            cardInfo = new CardInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_CARD_INFO.equalsIgnoreCase(rootElement.getName())) {
                Iterator<Element> iter = rootElement.elementIterator();

                // When the root has several disk children, each grandchild overwrites the same
                // field, so the bean ends with the last disk's value for each field.
                while (iter.hasNext()) {

                    Element ele = iter.next();

                    Iterator<Element> iter2 = ele.elementIterator();

                    while (iter2.hasNext()) {
                        Element ele1 = iter2.next();
                        if (CARD_INFO_IDS[0].equalsIgnoreCase(ele1.getName())) {

                            String diskID = ele1.getText();
                            // Integer fields go through Integer.parseInt. Text such as "12.5", or
                            // a number beyond the int range, throws NumberFormatException, which
                            // is not caught here.
                            cardInfo.setDiskID(Integer.parseInt(diskID));

                        } else if (CARD_INFO_IDS[1].equalsIgnoreCase(ele1.getName())) {

                            String diskTypeName = ele1.getText();
                            cardInfo.setDiskTypeName(diskTypeName);

                        } else if (CARD_INFO_IDS[2].equalsIgnoreCase(ele1.getName())) {

                            String totalCapacity = ele1.getText();
                            cardInfo.setTotalCapacity(Integer.parseInt(totalCapacity));

                        } else if (CARD_INFO_IDS[3].equalsIgnoreCase(ele1.getName())) {

                            String availableCapacity = ele1.getText();
                            cardInfo.setAvailableCapacity(Integer.parseInt(availableCapacity));
                        } else if (CARD_INFO_IDS[4].equalsIgnoreCase(ele1.getName())) {

                            String diskStorageType = ele1.getText();
                            cardInfo.setDiskStorageType(diskStorageType);

                        } else if (CARD_INFO_IDS[5].equalsIgnoreCase(ele1.getName())) {

                            String diskStorageAttribute = ele1.getText();
                            cardInfo.setDiskStorageAttribute(diskStorageAttribute);
                        } else if (CARD_INFO_IDS[6].equalsIgnoreCase(ele1.getName())) {

                            String pictureCapacityPercent = ele1.getText();
                            cardInfo.setPictureCapacityPercent(Integer.parseInt(pictureCapacityPercent));
                        } else if (CARD_INFO_IDS[7].equalsIgnoreCase(ele1.getName())) {

                            String recordCapacityPercent = ele1.getText();

                            cardInfo.setRecordCapacityPercent(Integer.parseInt(recordCapacityPercent));
                        } else if (CARD_INFO_IDS[8].equalsIgnoreCase(ele1.getName())) {

                            String diskFormatStatus = ele1.getText();
                            cardInfo.setDiskFormatStatus(diskFormatStatus);

                        }

                    }

                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return cardInfo;
    }

    /**
     * Reads the direct children of a RecordScheduleV2 root, named by the RuishiRecordInfo array
     * indexes 0 to 4, into a RecordSchedule. An unparseable document or a different root returns
     * an empty RecordSchedule.
     */
    public static RecordSchedule GetRecordInfo(String xmlStr) {

        RecordSchedule recordSchedule = null;

        String[] RECORD_INFO_IDS = MaApplication.getContext().getResources().getStringArray(R.array.RuishiRecordInfo);

        try {

            recordSchedule = new RecordSchedule();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_RECORD_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {

                    Element element = iter.next();

                    if (RECORD_INFO_IDS[0].equalsIgnoreCase(element.getName())) {

                        String channelID = element.getText();

                        // An empty or non-integer channel text throws NumberFormatException out of
                        // the method.
                        recordSchedule.setChannelID(Integer.parseInt(channelID));

                    } else if (RECORD_INFO_IDS[1].equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();
                        // Boolean.parseBoolean ignores case, so "TRUE" enables here even though
                        // the other Enable checks in this class need exactly "true". Any other
                        // text gives false.
                        recordSchedule.setEnable(Boolean.parseBoolean(enable));
                    } else if (RECORD_INFO_IDS[2].equalsIgnoreCase(element.getName())) {

                        String recordType = element.getText();
                        recordSchedule.setRecordType(recordType);
                    } else if (RECORD_INFO_IDS[3].equalsIgnoreCase(element.getName())) {

                        String streamType = element.getText();
                        recordSchedule.setStreamType(streamType);

                    } else if (RECORD_INFO_IDS[4].equalsIgnoreCase(element.getName())) {

                        String timeBlock_0 = element.getText();
                        // Only the block matching the array's fifth entry is stored; other
                        // children of the root are ignored and not kept anywhere.
                        recordSchedule.setTimeBlock_0(timeBlock_0);

                    }

                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return recordSchedule;
    }

    /**
     * Reads only the child that matches the first RuishiPush entry of an HttpEventServerCfgV2 root
     * and stores it as enable. No other text is stored for this document, unlike the parsers
     * below.
     */
    public static PushInfo GetPushInfo(String xmlStr) {

        PushInfo pushInfo = null;

        String[] PUSH_INFO_IDS = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPush);

        try {

            pushInfo = new PushInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_PUSH_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (PUSH_INFO_IDS[0].equalsIgnoreCase(element.getName())) {
                        //Enable
                        String enable = element.getText();

                        // For a String, toString returns the same string, so this is an exact,
                        // case-sensitive match on "true".
                        if (enable.toString().equals("true")) {
                            pushInfo.setEnable(true);
                        } else {
                            pushInfo.setEnable(false);
                        }

                    }


                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return pushInfo;
    }

    /**
     * Reads a Motion root. The children matching the first two RuishiMove entries become enable
     * and sensitivity and are removed from the tree. What remains of the root is serialized into
     * the bean's other text. Example: a Motion root with three children, two of them matched,
     * yields other text that holds only the third.
     */
    public static MoveInfo GetMoveInfo(String xmlStr) {
        MoveInfo moveInfo = null;
        String[] MOVER_INFO_IDS = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);

        try {

            moveInfo = new MoveInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_MOVE_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (MOVER_INFO_IDS[0].equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();

                        if (enable.toString().equals("true")) {
                            moveInfo.setEnable(true);
                        } else {
                            moveInfo.setEnable(false);

                        }

                        // Removing the consumed element keeps it out of the serialized remainder
                        // written below.
                        rootElement.remove(element);

                    } else if (MOVER_INFO_IDS[1].equalsIgnoreCase(element.getName())) {

                        // 灵敏度
                        String sensitivity = element.getText();

                        // Empty sensitivity text leaves the bean's sensitivity unset instead of
                        // storing "".
                        if (!sensitivity.isEmpty()) {
                            moveInfo.setSenstive(sensitivity);

                        }

                        rootElement.remove(element);


                    }


                }

                // Serialization happens only when the root matched; for any other root, other is
                // never set.
                StringWriter strWri = new StringWriter();

                // Pretty-print adds indentation and newlines, so the other text is not
                // byte-identical to the device's original formatting.
                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                // Writing the element alone emits just the root and its remaining children, with
                // no XML declaration.
                xw.write(rootElement);
                xw.close();
                moveInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException from the writer is rethrown unchecked, so the caller gets an
            // exception rather than a half-filled bean.
            throw new RuntimeException(e);
        }
        return moveInfo;
    }

    /**
     * Reads a PeopleDetect root using four names from RuishiPeople. The first child sets enable
     * and the second sets sensitivity. The third and fourth each switch the overlay flag on when
     * their text is exactly "true". All four are removed before the remainder is serialized into
     * the other text.
     */
    public static PeopleInfo GetPeopleInfo(String xmlStr) {
        PeopleInfo peopleInfo = null;
        String[] PEOPLE_INFOS_IDS = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPeople);
        try {

            peopleInfo = new PeopleInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_PEOPLE_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                // The flag only ever moves from false to true, so EnableOver ends true if either
                // the third or the fourth child says "true", in any order.
                boolean overlayEnable = false;

                while (iter.hasNext()) {

                    Element element = iter.next();

                    if (PEOPLE_INFOS_IDS[0].equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();

                        if (enable.toString().equals("true")) {
                            peopleInfo.setEnable(true);
                        } else {
                            peopleInfo.setEnable(false);
                        }
                        // Removed so that the other text carries only the children this method
                        // does not model.
                        rootElement.remove(element);

                    } else if (PEOPLE_INFOS_IDS[1].equalsIgnoreCase(element.getName())) {

                        // 灵敏度
                        String sensitivity_str = element.getText();

                        if (!sensitivity_str.isEmpty()) {
                            peopleInfo.setSenstive(sensitivity_str);
                        }

                        rootElement.remove(element);


                    } else if (PEOPLE_INFOS_IDS[2].equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();

                        if (enable.toString().equals("true")) {
                            overlayEnable = true;
                        }

                        rootElement.remove(element);


                    } else if (PEOPLE_INFOS_IDS[3].equalsIgnoreCase(element.getName())) {

                        String stayTime = element.getText();

                        if (stayTime.toString().equals("true")) {
                            overlayEnable = true;
                        }
                        rootElement.remove(element);


                    }

                    // This runs after every child, matched or not, and the last call carries the
                    // accumulated value. With no children it never runs and EnableOver keeps the
                    // bean's initial value.
                    peopleInfo.setEnableOver(overlayEnable);


                }


                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                peopleInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return peopleInfo;
    }

    /**
     * Reads the same PeopleDetect root as GetPeopleInfo but looks only at its Track child, which
     * it stores as enable and removes. Every other child, including the ones GetPeopleInfo
     * consumes, stays in the other text.
     */
    public static PeopleInfo GetPeopleTrack(String xmlStr) {
        PeopleInfo peopleInfo = null;
        try {

            peopleInfo = new PeopleInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            // The root name is REQ_PEOPLE_INFO, the same as GetPeopleInfo, so both methods accept
            // the same document.
            if (REQ_PEOPLE_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if ("Track".equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();

                        if (enable.toString().equals("true")) {
                            peopleInfo.setEnable(true);
                        } else {
                            peopleInfo.setEnable(false);
                        }

                        rootElement.remove(element);

                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                peopleInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return peopleInfo;
    }

    /**
     * Reads a WatchCarePreset root and stores the Preset child's integer text as index. The Preset
     * element is not removed, so the other text still contains it.
     */
    public static PeopleInfo GetPeopleTrackLooK(String xmlStr) {
        PeopleInfo peopleInfo = null;
        try {

            peopleInfo = new PeopleInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_PEOPLE_STRACK_SENCE.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if ("Preset".equalsIgnoreCase(element.getName())) {

                        String Index = element.getText();


                        // Empty text skips the parse. Text with spaces such as " 3" still throws
                        // NumberFormatException, which is not caught here.
                        if (!Index.isEmpty()) {
                            peopleInfo.setIndex(Integer.parseInt(Index));

                        }


                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                peopleInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return peopleInfo;
    }

    /**
     * Reads a PeopleDetectStayTime root and stores the StayTime child's integer text as stayTime.
     * The element stays in the serialized other text, as in GetPeopleTrackLooK.
     */
    public static PeopleInfo GetPeopleTrackTime(String xmlStr) {
        PeopleInfo peopleInfo = null;
        try {

            peopleInfo = new PeopleInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_PEOPLE_STRACK_TIME.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if ("StayTime".equalsIgnoreCase(element.getName())) {

                        String time = element.getText();


                        // Empty text leaves stayTime unset; non-numeric text throws
                        // NumberFormatException out of the method.
                        if (!time.isEmpty()) {
                            peopleInfo.setStayTime(Integer.parseInt(time));

                        }


                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                peopleInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return peopleInfo;
    }

    /**
     * Reads a PushEventInterval root and stores its Motion child's integer text as time. The child
     * is kept in the other text. Here "Motion" is a child name, unrelated to the Motion root that
     * GetMoveInfo checks.
     */
    public static PushInfo GetPushTime(String xmlStr) {
        PushInfo pushInfo = null;
        try {

            pushInfo = new PushInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_PUSH_TIME.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if ("Motion".equalsIgnoreCase(element.getName())) {


                        String time = element.getText();

                        // There is no empty check here, so an empty Motion element throws
                        // NumberFormatException out of the method.
                        pushInfo.setTime(Integer.parseInt(time));

                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                pushInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return pushInfo;
    }


    /**
     * Reads an IrCutFillter root. The children matching NightInfo entries 0 and 1 set mode and
     * imageMode when their text is not empty. Neither child is removed, so both also appear in the
     * other text.
     */
    public static NightInfo GetNightInfo(String xmlStr) {
        NightInfo nightInfo = null;

        String[] NIGHT_INFOS_IDS = MaApplication.getContext().getResources().getStringArray(R.array.NightInfo);

        try {

            nightInfo = new NightInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_NIGHT_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (NIGHT_INFOS_IDS[0].equalsIgnoreCase(element.getName())) {


                        //日夜模式
                        String text = element.getText();

                        if (!text.isEmpty()) {
                            nightInfo.setMode(text);
                        }


                    } else if (NIGHT_INFOS_IDS[1].equalsIgnoreCase(element.getName())) {

                        //夜视黑白模式

                        String text = element.getText();

                        if (!text.isEmpty()) {
                            nightInfo.setImageMode(text);

                        }
                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                nightInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return nightInfo;
    }

    /**
     * Reads a Basic root and stores the child matching NightInfo entry 2 as the power-line
     * frequency mode. The value is stored even when empty, and the element stays in the other
     * text.
     */
    public static Flicker GetFlicker(String xmlStr) {

        Flicker flicker = null;

        // Shares the NightInfo array with GetNightInfo and uses its third entry, so that array
        // needs at least three items.
        String[] NIGHT_INFOS_IDS = MaApplication.getContext().getResources().getStringArray(R.array.NightInfo);

        try {

            flicker = new Flicker();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_FLICKER_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (NIGHT_INFOS_IDS[2].equalsIgnoreCase(element.getName())) {


                        //抗闪烁
                        String text = element.getText();
                        flicker.setPowerLineFrequencyMode(text);
                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                flicker.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return flicker;
    }

    /**
     * Returns a mixed list: one Point for each Point child in document order, then one final
     * String holding the rest of the PolygonConfig root. Example: three Point children and one
     * other child give [Point, Point, Point, String]. An unparseable document or a different root
     * returns an empty list, with no trailing String.
     */
    public static List<Object> GetDetectArea(String xmlStr) {

        List<Object> areaList = new ArrayList<>();

        List<Element> rms = new ArrayList<>();

        String[] DETECT_AREA_XYS = MaApplication.getContext().getResources().getStringArray(R.array.DetectArea);

        try {


            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_DETECT_AREA.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    // A Point is created for every child, but only Point-named children are added
                    // to the list.
                    Point point = new Point();

                    if ("Point".equalsIgnoreCase(element.getName())) {


                        Iterator<Element> iter1 = element.elementIterator();

                        while (iter1.hasNext()) {

                            Element element1 = iter1.next();

                            // The coordinate names come from DetectArea entries 0 and 1. A missing
                            // coordinate leaves that field of the Point unset, and non-numeric
                            // text throws NumberFormatException.
                            if (element1.getName().equalsIgnoreCase(DETECT_AREA_XYS[0])) {


                                String stringX = element1.getText();

                                point.setPointX(Float.parseFloat(stringX));

                            } else if (element1.getName().equalsIgnoreCase(DETECT_AREA_XYS[1])) {
                                String stringY = element1.getText();

                                point.setPointY(Float.parseFloat(stringY));

                            }

                        }

                        //存入集合
                        areaList.add(point);
                        // Elements are collected here and removed only after the loop, so the
                        // root's child list does not change while it is being iterated.
                        rms.add(element);
                    }


                }

                //点坐标移除
                for (int i = 0; i < rms.size(); i++) {
                    // Each collected Point element is dropped, so the trailing string holds only
                    // the non-Point children.
                    rootElement.remove(rms.get(i));
                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                // After closing, the writer's text is appended as the last list item; callers can
                // read it from the final index only when the root matched.
                xw.close();
                //存入集合

                areaList.add(strWri.toString());
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        return areaList;
    }

    /**
     * Returns a list of Strings: the texts of all children of each TimeBlockList element that
     * match DetectTime entries 0 to 6, then the serialized remainder of the PolygonDetectPlan root
     * last. Example: one TimeBlockList with two matching children gives [first text, second text,
     * remainder]. An unparseable document or a different root gives an empty list.
     */
    public static ArrayList GetDetectTime(String xmlStr) {

        ArrayList<String> areaList = new ArrayList<>();
        List<Element> rms = new ArrayList<>();
        String[] DETECT_TIMES = MaApplication.getContext().getResources().getStringArray(R.array.DetectTime);

        try {


            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_DETECT_TIME.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();


                    if ("TimeBlockList".equalsIgnoreCase(element.getName())) {
                        Iterator<Element> iter1 = element.elementIterator();

                        while (iter1.hasNext()) {

                            Element element1 = iter1.next();

                            // Each branch only appends, so list positions follow document order
                            // rather than the entry index. A block listed twice appears twice, and
                            // children matching none of the seven names are skipped.
                            if (element1.getName().equalsIgnoreCase(DETECT_TIMES[0])) {


                                String TimeBlock_0 = element1.getText();
                                areaList.add(TimeBlock_0);

                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[1])) {

                                String TimeBlock_1 = element1.getText();
                                areaList.add(TimeBlock_1);

                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[2])) {

                                String TimeBlock_2 = element1.getText();
                                areaList.add(TimeBlock_2);

                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[3])) {

                                String TimeBlock_3 = element1.getText();
                                areaList.add(TimeBlock_3);

                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[4])) {

                                String TimeBlock_4 = element1.getText();
                                areaList.add(TimeBlock_4);
                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[5])) {

                                String TimeBlock_5 = element1.getText();
                                areaList.add(TimeBlock_5);

                            } else if (element1.getName().equalsIgnoreCase(DETECT_TIMES[6])) {

                                String TimeBlock_6 = element1.getText();
                                areaList.add(TimeBlock_6);
                            }


                        }


                        // The whole TimeBlockList element is queued for removal once its blocks
                        // are copied, and it is left out of the remainder.
                        rms.add(element);

                    }


                }

                // Removal waits until the loop ends, so the iterator never sees the root's
                // children change.
                for (int i = 0; i < rms.size(); i++) {
                    rootElement.remove(rms.get(i));
                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                //存入集合

                areaList.add(strWri.toString());


            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return areaList;
    }


    /**
     * Reads a CryScreamDetect root. The children matching DetectCry entries 0 and 1 become enable
     * (exact "true") and sensitivity (kept only when non-empty). Both are removed before the rest
     * is serialized into the other text, in the same way as GetMoveInfo.
     */
    public static CryDetectInfo GetCryInfo(String xmlStr) {

        CryDetectInfo cryDetectInfo = null;

        String[] CRY_DETECT_INFOS_IDS = MaApplication.getContext().getResources().getStringArray(R.array.DetectCry);
        try {

            cryDetectInfo = new CryDetectInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_DETECT_CRY.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (CRY_DETECT_INFOS_IDS[0].equalsIgnoreCase(element.getName())) {

                        String enable = element.getText();

                        if (enable.toString().equals("true")) {

                            cryDetectInfo.setEnable(true);

                        } else {
                            cryDetectInfo.setEnable(false);
                        }

                        // Removed so that the other text excludes the enable flag this bean
                        // already holds.
                        rootElement.remove(element);


                    } else if (CRY_DETECT_INFOS_IDS[1].equalsIgnoreCase(element.getName())) {

                        String sensitivity = element.getText();

                        if (!sensitivity.isEmpty()) {
                            cryDetectInfo.setSenstive(sensitivity);
                        }

                        rootElement.remove(element);


                    }


                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                cryDetectInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return cryDetectInfo;
    }

    /**
     * Reads an OSD root. The child matching OsdInfo entry 0 fills the Time setters and the child
     * matching entry 1 fills the Ch setters. Within each, OsdInfoPara entry 0 is the enable flag,
     * entries 1 and 2 are float coordinates, and entry 3, only for the second group, is a name.
     * Both groups are removed and the remainder becomes the other text.
     */
    public static OsdInfo GetOsdInfo(String xmlStr) {

        OsdInfo osdInfo = null;

        // OsdInfo needs at least two entries and OsdInfoPara at least four, because indexes up to
        // 1 and 3 are read below.
        String[] OSD_INFOS_IDS = MaApplication.getContext().getResources().getStringArray(R.array.OsdInfo);

        String[] OSD_INFOS_XYS = MaApplication.getContext().getResources().getStringArray(R.array.OsdInfoPara);

        List<Element> rms = new ArrayList<>();

        try {

            osdInfo = new OsdInfo();

            // 1.创建Reader对象
            SAXReader reader = new SAXReader();
            reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // 2.加载xml
            Document document = reader.read(HttpUtils.str2Is(xmlStr));
            // 3.获取根节点
            Element rootElement = document.getRootElement();

            if (REQ_OSD_INFO.equalsIgnoreCase(rootElement.getName())) {

                Iterator<Element> iter = rootElement.elementIterator();

                while (iter.hasNext()) {


                    Element element = iter.next();

                    if (OSD_INFOS_IDS[0].equalsIgnoreCase(element.getName())) {


                        Iterator<Element> iter1 = element.elementIterator();

                        while (iter1.hasNext()) {

                            Element element1 = iter1.next();

                            if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[0])) {

                                String enable = element1.getText();

                                if (enable.toString().equals("true")) {

                                    osdInfo.setTimeEnble(true);

                                } else {
                                    osdInfo.setTimeEnble(false);
                                }

                            } else if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[1])) {

                                // Float.parseFloat accepts text such as "0.25" or "1e-1"; empty
                                // text throws NumberFormatException, which is not caught here.
                                osdInfo.setTimePox(Float.parseFloat(element1.getText()));

                            } else if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[2])) {

                                osdInfo.setTimePoY(Float.parseFloat(element1.getText()));

                            }

                        }

                        // Queued rather than removed at once, so the root's children stay
                        // unchanged during iteration.
                        rms.add(element);

                    } else if (OSD_INFOS_IDS[1].equalsIgnoreCase(element.getName())) {

                        Iterator<Element> iter1 = element.elementIterator();

                        while (iter1.hasNext()) {

                            Element element1 = iter1.next();

                            if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[0])) {

                                String enable = element1.getText();

                                if (enable.toString().equals("true")) {

                                    osdInfo.setChEnble(true);

                                } else {
                                    osdInfo.setChEnble(false);
                                }

                            } else if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[1])) {

                                String x = element1.getText();

                                osdInfo.setChPox(Float.parseFloat(x));
                            } else if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[2])) {

                                String y = element1.getText();

                                osdInfo.setChPoY(Float.parseFloat(y));

                            } else if (element1.getName().equalsIgnoreCase(OSD_INFOS_XYS[3])) {

                                String name = element1.getText();

                                // The name is stored as raw text, so an empty element gives an
                                // empty name rather than leaving it unset.
                                osdInfo.setChName(name);

                            }

                        }


                        rms.add(element);

                    }


                }

                // After both groups are dropped, the serialized remainder holds only OSD children
                // that this method does not model.
                for (int i = 0; i < rms.size(); i++) {
                    rootElement.remove(rms.get(i));
                }

                StringWriter strWri = new StringWriter();

                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter xw = new XMLWriter(strWri, format);

                xw.write(rootElement);
                xw.close();
                osdInfo.setOther(strWri.toString());

            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return osdInfo;
    }


}
