/*
 * Stand-in for the native network SDK com.seldeto.api.NetCore (JNI facade on long handles) together
 * with the cloud server and the panels/cameras behind it (model in SimCloud). Each request is
 * answered asynchronously on one background thread by calling the Java callback registered with
 * *SetCallBack by name, in the layout the callers parse: NM/NA replies start with a 32-byte prefix
 * (GBK device id, "0000-000000-00000" when none), then XML, JSON, a 0xaa55 frame (20-byte header:
 * head, version, command, length, seq, reserved, little-endian) or a 0xaa44 extended frame
 * (header + 24-byte slice frame + result). The server is reached only through the address given
 * with *SetNetInfo (taken by the callers from the settings); a handle without one gets no reply.
 * Video, talk and file handles report success through their callbacks (one start event and one
 * frame for players, progress to 100 for transfers) and write small files where a path is given;
 * an AI camera's (0x9F) live stream also carries face metadata (callback type 21) while it plays.
 */
package com.seldeto.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class NetCore {
    private static final String NO_DEV = "0000-000000-00000";
    private static final int HEAD = 0xaa55;
    private static final int HEAD_EXT = 0xaa44;
    private static final int SIZE_NETWORK = 108;
    private static final int SIZE_WIFI = 104;
    private static final int SIZE_CAMERA_VDA = 15368;
    private static final int SIZE_CAMERA = 2980;
    private static final int SIZE_DEV_INFO = 160;
    private static final int SIZE_SMOKE = 40;
    private static final int FRAME_W = 640;
    private static final int FRAME_H = 360;
    private static final int EXT_BASE = 0xF0000000;

    /** 扩展命令: 请求命令 -> 回复命令 (设备 AI 人脸/人体相关). */
    private static final Map<Integer, Integer> EXT_REPLY = new HashMap<>();

    static {
        int[][] table = {
                {0x00, 0x1000A}, {0x01, 0x1000A},            // 添加人脸
                {0x02, 0x1000D}, {0x03, 0x1000D},            // 删除人脸
                {0x04, 0x1000C}, {0x05, 0x1000C},            // 编辑人脸
                {0x07, 0x10008}, {0x0A, 0x10009},            // 开始导入人脸库
                {0x13, 0x10014},                             // AI 输入图片尺寸
                {0x14, 0x10015},                             // 提取人脸特征
                {0x19, 0x1001A}, {0x1A, 0x1001B},            // 人体侦测策略 取/设
                {0x1C, 0x1001D},                             // 清空人脸库
                {0x30000, 0x20001},                          // 导入人脸库数据
        };
        for (int[] row : table) {
            EXT_REPLY.put(EXT_BASE + row[0], EXT_BASE + row[1]);
        }
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "NetCore");
        thread.setDaemon(true);
        return thread;
    });
    private static final ScheduledExecutorService STREAM = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "NetCore-stream");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(0x1000);
    private static final Map<Long, Handle> HANDLES = new ConcurrentHashMap<>();

    private static final class Handle {
        final int m_s32Type;
        volatile Object m_callback;
        String m_strDomain = "";
        int m_s32Port;
        String m_strDid = "";
        final SimCloud.Session m_session = new SimCloud.Session();
        final Map<String, String> m_mapDev = new ConcurrentHashMap<>();   // NA: did -> 登录状态
        boolean m_bIsPlay, m_bIsAudio, m_bIsRecord, m_bIsPause, m_bIsFast, m_bIsP2p;
        int m_s32Stream = -1, m_s32Ptz = -1, m_s32PtzParam;   // 播放的码流(0 主 1 子), 最近的云台命令与参数
        int m_s32PlayNo;   // 第几次开始实时播放 (AI 摄像机的元数据随本次播放)

        Handle(int type) {
            m_s32Type = type;
        }
    }

    /*============================== 公共 ==============================*/

    private static long open(int type) {
        long h = NEXT_HANDLE.incrementAndGet();
        HANDLES.put(h, new Handle(type));
        return h;
    }

    private static Handle get(long h) {
        return HANDLES.get(h);
    }

    private static void setCallBack(long h, Object obj) {
        Handle handle = get(h);
        if (handle != null) {
            handle.m_callback = obj;
        }
    }

    private static int close(long h) {
        return HANDLES.remove(h) != null ? 0 : -1;
    }

    /** StructNetInfo: Domain[64] Port Did[32] Id[32] Psw[32] Name[64] Ch Type Flag. */
    private static void setNetInfo(long h, byte[] buf) {
        Handle handle = get(h);
        if (handle == null || buf == null || buf.length < 228) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        handle.m_strDomain = string(buf, 0, 64);
        handle.m_s32Port = bb.getInt(64);
        handle.m_strDid = string(buf, 68, 32);
        String id = string(buf, 100, 32);
        if (!id.isEmpty() && SimCloud.INSTANCE.deviceExists(id)) {
            handle.m_session.m_strDevId = id;
        }
    }

    /** 以回调名异步调用注册的 Java 对象. */
    private static void call(Handle handle, final String name, final Object... args) {
        final Object target = handle == null ? null : handle.m_callback;
        if (target == null) {
            return;
        }
        WORKER.execute(() -> {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                        try {
                            m.setAccessible(true);
                            m.invoke(target, args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        });
    }

    /** 32 字节前缀(设备号) + 数据. */
    private static byte[] frame(String devId, byte[]... parts) {
        int len = 32;
        for (byte[] p : parts) {
            len += p.length;
        }
        ByteBuffer bb = ByteBuffer.allocate(len);
        byte[] id = (devId == null || devId.isEmpty() ? NO_DEV : devId).getBytes(Charset.forName("GBK"));
        bb.put(id, 0, Math.min(id.length, 32));
        bb.position(32);
        for (byte[] p : parts) {
            bb.put(p);
        }
        return bb.array();
    }

    private static byte[] header(int head, int command, int length) {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) head).putShort((short) 1).putInt(command).putInt(length)
                .putInt(0).putInt(0).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            bb.putInt(v);
        }
        return bb.array();
    }

    private static String string(byte[] buf, int off, int len) {
        int end = off;
        while (end < off + len && end < buf.length && buf[end] != 0) {
            end++;
        }
        return new String(buf, off, end - off, Charset.forName("GBK"));
    }

    /*============================== NM: 主通道 ==============================*/

    public static long NMOpenHandle(int type) {
        return open(type);
    }

    public static void NMSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void NMStartRun(long h) {
    }

    public static void NMStopRun(long h) {
    }

    public static void NMCloseHandle(long h) {
        close(h);
    }

    public static void NMSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void NMSetDeviceInfo(long h, String devId) {
        Handle handle = get(h);
        if (handle != null) {
            handle.m_session.m_strDevId = devId;
        }
    }

    public static void NMSetCmsUserInfo(long h, byte[] buf, int len) {
    }

    public static void NMSetEncrypt(long h, boolean encrypt) {
    }

    /** 句柄已设置服务器地址才能收发. */
    private static Handle server(long h) {
        Handle handle = get(h);
        if (handle == null || handle.m_strDomain.isEmpty()) {
            System.out.println("NetCore: no server address on handle " + h);
            return null;
        }
        return handle;
    }

    private static void replyXml(long h, byte[] xml) {
        Handle handle = server(h);
        if (handle == null || xml == null) {
            return;
        }
        String reply = SimCloud.INSTANCE.handleXml(xml, handle.m_session);
        if (reply != null) {
            call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId, reply.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void replyJson(long h, byte[] json, boolean toServer) {
        replyJson(h, json, toServer, 0);
    }

    /**
     * deviceCmd 0: 回复为纯 JSON 文本; 0xa10a (设备 JSON): 20 字节头后接 JSON;
     * 0xa20a (新设备 JSON): 头 + 24 字节分片帧 + JSON + 4 字节结果.
     */
    private static void replyJson(long h, byte[] json, boolean toServer, int deviceCmd) {
        Handle handle = server(h);
        if (handle == null || json == null) {
            return;
        }
        String reply = SimCloud.INSTANCE.handleJson(json, toServer, handle.m_session);
        if (reply == null) {
            return;
        }
        byte[] text = reply.getBytes(StandardCharsets.UTF_8);
        byte[] out;
        if (deviceCmd == 0xa10a) {
            out = frame(handle.m_session.m_strDevId, header(HEAD, deviceCmd, text.length), text);
        } else if (deviceCmd == 0xa20a) {
            out = frame(handle.m_session.m_strDevId, header(HEAD, deviceCmd, 24 + text.length + 4), new byte[24], text, ints(0));
        } else {
            out = frame(handle.m_session.m_strDevId, text);
        }
        call(handle, "NMCallBack", (Object) out);
        for (String push : SimOnvif.takePushes()) {   // 回复之后设备推送的消息 (如 ONVIF 搜索结果)
            byte[] data = push.getBytes(StandardCharsets.UTF_8);
            call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId, header(HEAD, 0xa10a, data.length), data));
        }
        for (String push : SimAndroidHost.takePushes()) {   // 安卓主机搜到的外设
            byte[] data = push.getBytes(StandardCharsets.UTF_8);
            call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId, header(HEAD, 0xa10a, data.length), data));
        }
        for (String push : SimPeripheral.takePushes()) {   // JSON 主机搜到的无线外设
            byte[] data = push.getBytes(StandardCharsets.UTF_8);
            call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId, header(HEAD, 0xa10a, data.length), data));
        }
    }

    private static void replyStruct(Handle handle, int command, byte[] payload) {
        call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId, header(HEAD, command, payload.length), payload));
    }

    public static void NMReqTap(long h, byte[] buf, int len, int tapCmd) {
        replyXml(h, buf);
    }

    public static void NMReqXmlLogin(long h, byte[] buf, int len) {
        replyXml(h, buf);
    }

    /** 配网句柄(类型 0)的回复带 0xa106 报文头, 其它句柄直接回 XML. */
    public static void NMReqDeviceXml(long h, byte[] buf, int len) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        if (handle.m_s32Type != 0) {
            replyXml(h, buf);
            return;
        }
        Map<String, String> store = apStore(handle);
        String xml = new String(buf, StandardCharsets.UTF_8);
        String cmd = xml.replaceAll("(?s)^<Root><Host><(\\w+)>.*$", "$1");
        StringBuilder sb = new StringBuilder("<Root><Host><").append(cmd).append('>');
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+)>([^<]*)</\\1>|<(\\w+)/>").matcher(xml); m.find(); ) {
            String label = m.group(1) != null ? m.group(1) : m.group(3);
            if ("Err".equals(label) || "DevId".equals(label)) {
                continue;
            }
            if (cmd.startsWith("Set") && m.group(2) != null) {
                store.put(label, m.group(2));
            }
            String value = store.get(label);
            sb.append('<').append(label).append('>').append(value == null ? "" : value).append("</").append(label).append('>');
        }
        sb.append("<Err>STR,2|00</Err></").append(cmd).append("></Host></Root>");
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        call(handle, "NMCallBack", (Object) frame(null, header(HEAD, 0xa106, data.length), data));
    }

    private static final Map<String, Map<String, String>> AP_STORE = new ConcurrentHashMap<>();

    private static Map<String, String> apStore(Handle handle) {
        return AP_STORE.computeIfAbsent(handle.m_strDomain, k -> new ConcurrentHashMap<>());
    }

    /** 配网句柄登录设备热点. */
    public static void NMLogin(long h) {
        Handle handle = server(h);
        if (handle != null) {
            call(handle, "NMCallBack", (Object) frame(null, header(HEAD, 0x9a00, 4), ints(0)));
        }
    }

    public static void NMReqServerJson(long h, byte[] buf, int len, int cmd) {
        replyJson(h, buf, true);
    }

    public static void NMReqJson(long h, byte[] buf, int len) {
        replyJson(h, buf, false);
    }

    public static void NMReqDeviceJson(long h, byte[] buf, int len) {
        replyJson(h, buf, false, 0xa10a);
    }

    public static void NMReqDeviceJsonNew(long h, byte[] buf, int len, int flag) {
        replyJson(h, buf, false, 0xa20a);
    }

    public static void NMReqBin(long h, byte[] buf, int len) {
    }

    /** 设备二进制命令: 前 16 字节为命令(12 字节 + 4 位十六进制命令字), 原样回显其后的数据. */
    public static void NMReqDeviceBin(long h, byte[] buf, int len) {
        Handle handle = server(h);
        if (handle == null || buf == null || buf.length < 16) {
            return;
        }
        int command;
        try {
            command = Integer.parseInt(new String(buf, 12, 4, StandardCharsets.US_ASCII), 16);
        } catch (NumberFormatException e) {
            return;
        }
        if (!SimCloud.INSTANCE.deviceExists(handle.m_session.m_strDevId)) {
            replyStruct(handle, command, ints(-1));
            return;
        }
        if (command == 0xa10e) {   // 语音提示文件的上传/下载 (SimVoice)
            for (byte[] packet : SimVoice.handle(handle.m_session.m_strDevId, buf, Math.min(len, buf.length))) {
                replyStruct(handle, command, packet);
            }
            return;
        }
        byte[] payload = new byte[Math.max(0, Math.min(len, buf.length) - 16)];
        System.arraycopy(buf, 16, payload, 0, payload.length);
        replyStruct(handle, command, payload);
    }

    private static void getBin(long h, String key, int size) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        byte[] data = SimCloud.INSTANCE.getBin(handle.m_session.m_strDevId, key, size);
        replyStruct(handle, 0x9101, data != null ? data : ints(-1));
    }

    private static void setBin(long h, String key, byte[] buf) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        boolean ok = buf != null && SimCloud.INSTANCE.setBin(handle.m_session.m_strDevId, key, buf);
        replyStruct(handle, 0xa101, ints(ok ? 0 : -1));
    }

    public static void NMGetNetworkPara(long h) {
        getBin(h, "network", SIZE_NETWORK);
    }

    public static void NMSetNetworkPara(long h, byte[] buf, int len) {
        setBin(h, "network", buf);
    }

    public static void NMGetWifiNetworkPara(long h) {
        getBin(h, "wifi", SIZE_WIFI);
    }

    public static void NMSetWifiNetworkPara(long h, byte[] buf, int len) {
        setBin(h, "wifi", buf);
    }

    public static void NMGetCameraVdaPara(long h) {
        getBin(h, "vda", SIZE_CAMERA_VDA);
    }

    public static void NMSetCameraVdaPara(long h, byte[] buf, int len) {
        setBin(h, "vda", buf);
    }

    public static void NMGetCameraPara(long h) {
        getBin(h, "camera", SIZE_CAMERA);
    }

    public static void NMSetCameraPara(long h, byte[] buf, int len) {
        setBin(h, "camera", buf);
    }

    /** 设备信息: 版本块 32 + 一个存储设备 40 + 填充 + 读取状态 4 = 160 字节. */
    public static void NMGetDevInfo(long h) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        byte[] data = SimCloud.INSTANCE.getBin(handle.m_session.m_strDevId, "devinfo", SIZE_DEV_INFO);
        if (data == null) {
            replyStruct(handle, 0x9800, ints(-1));
            return;
        }
        if (data[0] == 0) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            bb.put("V1.0.0".getBytes(StandardCharsets.US_ASCII));
            bb.position(32 + 16);
            bb.putLong(32 * 1024L).putLong(24 * 1024L).putInt(1);   // 32 GB 卡, 已用 8 GB
            SimCloud.INSTANCE.setBin(handle.m_session.m_strDevId, "devinfo", data);
        }
        replyStruct(handle, 0x9800, data);
    }

    /** 格式化硬盘: 剩余空间恢复为容量. */
    public static void NMFromatHdd(long h) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        byte[] data = SimCloud.INSTANCE.getBin(handle.m_session.m_strDevId, "devinfo", SIZE_DEV_INFO);
        if (data != null) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            bb.putLong(32 + 16 + 8, bb.getLong(32 + 16));
            SimCloud.INSTANCE.setBin(handle.m_session.m_strDevId, "devinfo", data);
        }
        replyStruct(handle, 0xa101, ints(data != null ? 0 : -1));
    }

    public static void NMGetSmokeDevGroup(long h) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        byte[] data = SimCloud.INSTANCE.getBin(handle.m_session.m_strDevId, "smoke", SIZE_SMOKE);
        replyStruct(handle, 0x9030, data != null ? data : new byte[SIZE_SMOKE]);
    }

    /** 切换烟感 number 的开关, 回复 0x9031 (sn, 结果). */
    public static void NMCtrlSmoke(long h, int sn, int number) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        byte[] data = SimCloud.INSTANCE.getBin(handle.m_session.m_strDevId, "smoke", SIZE_SMOKE);
        boolean ok = data != null && number >= 0 && number < SIZE_SMOKE - 8;
        if (ok) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            bb.putInt(0, sn);
            bb.putInt(4, Math.max(bb.getInt(4), number + 1));
            data[8 + number] = (byte) (data[8 + number] == 0 ? 1 : 0);
            SimCloud.INSTANCE.setBin(handle.m_session.m_strDevId, "smoke", data);
        }
        replyStruct(handle, 0x9031, ints(sn, ok ? 0 : -1));
    }

    public static void NMSetPtz(long h, int action, int speed) {
    }

    /**
     * 扩展命令: 回复 0xaa44 帧, 0xcc80 头 + 分片帧(回复命令) + 结果 + 数据.
     * 人体侦测策略与人脸库按设备保存, 读取时返回最近一次设置的内容.
     */
    public static void NMReqExtCmd(long h, int extCmd, byte[] buf, int len, int flag) {
        Handle handle = server(h);
        if (handle == null) {
            return;
        }
        String devId = handle.m_session.m_strDevId;
        SimCloud cloud = SimCloud.INSTANCE;
        byte[] payload = new byte[0];
        int result = cloud.deviceExists(devId) ? 0 : -1;
        int replyCmd;
        if (extCmd == EXT_BASE + 0x08) {
            // 读取人脸库: 先送库数据, 再送结束帧
            if (result == 0) {
                extReply(handle, EXT_BASE + 0x30000, 0, cloud.getBin(devId, "facedb", 0));
            }
            replyCmd = EXT_BASE + 0x20000;
        } else if (EXT_REPLY.containsKey(extCmd)) {
            replyCmd = EXT_REPLY.get(extCmd);
            if (result == 0) {
                switch (extCmd - EXT_BASE) {
                    case 0x00: case 0x01: case 0x02: case 0x03: case 0x04: case 0x05:
                        result = editFaceDb(cloud, devId, extCmd - EXT_BASE, buf);
                        break;
                    case 0x13:
                        payload = ints(FRAME_W, FRAME_H);
                        break;
                    case 0x14:
                        payload = faceFeature(buf);
                        break;
                    case 0x19:
                        payload = cloud.getBin(devId, "bodydetect", 64);
                        break;
                    case 0x1A:
                        cloud.setBin(devId, "bodydetect", buf);
                        break;
                    case 0x1C:
                        cloud.setBin(devId, "facedb", new byte[0]);
                        break;
                    case 0x30000:
                        cloud.setBin(devId, "facedb", buf);
                        break;
                    default:
                        break;
                }
            }
        } else {
            replyCmd = extCmd + 0x10001;
        }
        extReply(handle, replyCmd, result, payload);
    }

    /**
     * 人脸库增删改 (偶数命令白名单, 奇数警告名单): 添加时编号取库中最大编号 + 1,
     * 删除按 4 字节编号, 编辑按编号替换. 库以 face_db 保存, 读取时原样返回.
     */
    private static int editFaceDb(SimCloud cloud, String devId, int op, byte[] buf) {
        try {
            com.calvadex.FaceDb.face_db db = com.calvadex.FaceDb.face_db.parseFrom(cloud.getBin(devId, "facedb", 0));
            java.util.List<com.calvadex.FaceDb.face_info> white = new java.util.ArrayList<>(db.getWhiteListFaceList());
            java.util.List<com.calvadex.FaceDb.face_info> black = new java.util.ArrayList<>(db.getBlackListFaceList());
            java.util.List<com.calvadex.FaceDb.face_info> list = op % 2 == 0 ? white : black;
            if (op < 2) {
                int maxId = 0;
                for (com.calvadex.FaceDb.face_info info : db.getWhiteListFaceList()) {
                    maxId = Math.max(maxId, info.getId());
                }
                for (com.calvadex.FaceDb.face_info info : db.getBlackListFaceList()) {
                    maxId = Math.max(maxId, info.getId());
                }
                list.add(com.calvadex.FaceDb.face_info.parseFrom(buf).toBuilder().setId(maxId + 1).build());
            } else {
                com.calvadex.FaceDb.face_info edit = op < 4 ? null : com.calvadex.FaceDb.face_info.parseFrom(buf);
                int id = edit != null ? edit.getId() : ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getInt();
                int index = -1;
                for (int i = 0; i < list.size() && index < 0; i++) {
                    index = list.get(i).getId() == id ? i : -1;
                }
                if (index < 0) {
                    return -1;
                }
                if (edit != null) {
                    list.set(index, edit);
                } else {
                    list.remove(index);
                }
            }
            cloud.setBin(devId, "facedb", com.calvadex.FaceDb.face_db.newBuilder()
                    .addAllWhiteListFace(white).addAllBlackListFace(black).build().toByteArray());
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** 分片帧后是 4 字节结果, 数据自偏移 80 起. */
    private static void extReply(Handle handle, int replyCmd, int result, byte[] payload) {
        byte[] slice = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(replyCmd).putInt(payload.length).putInt(payload.length).putInt(1).putLong(0)
                .putInt(result).array();
        call(handle, "NMCallBack", (Object) frame(handle.m_session.m_strDevId,
                header(HEAD_EXT, 0xcc80, slice.length + payload.length), slice, payload));
    }

    /** 由图片字节得出 128 维特征: 错误码, 质量, 字节数, 特征. */
    private static byte[] faceFeature(byte[] buf) {
        int n = 128;
        ByteBuffer bb = ByteBuffer.allocate(12 + n * 4).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(0).putFloat(0.9f).putInt(n * 4);
        for (int i = 0; i < n; i++) {
            int v = buf != null && buf.length > 4 ? buf[4 + (i * 31) % (buf.length - 4)] & 0xff : 0;
            bb.putFloat(v / 255f);
        }
        return bb.array();
    }

    /*============================== NA: P2P/转发设备通道 ==============================*/

    public static long NAOpenHandle(int type) {
        return open(type);
    }

    public static void NASetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void NASetServer(long h, String server) {
        Handle handle = get(h);
        if (handle != null && server != null) {
            handle.m_strDomain = server;
        }
    }

    public static void NASetNetInfo(long h, byte[] buf, int len) {
        Handle handle = get(h);
        String domain = handle == null ? "" : handle.m_strDomain;
        setNetInfo(h, buf);
        if (handle != null && handle.m_strDomain.isEmpty()) {
            handle.m_strDomain = domain;
        }
    }

    public static void NAStartRun(long h) {
    }

    public static void NAAddDev(long h, byte[] buf, int len) {
        Handle handle = get(h);
        if (handle != null && buf != null && buf.length >= 100) {
            handle.m_mapDev.put(string(buf, 68, 32), "");
        }
    }

    public static void NADelDev(long h, String did) {
        Handle handle = get(h);
        if (handle != null && did != null) {
            handle.m_mapDev.remove(did);
        }
    }

    public static void NAKeepAlive(long h, String did, boolean keep) {
    }

    /** 设备登录: 回复以设备 did 为前缀的 XML. */
    public static void NAReqDeviceXmlLogin(long h, String did, byte[] xml, int len) {
        Handle handle = get(h);
        if (handle == null || did == null || !handle.m_mapDev.containsKey(did) || handle.m_strDomain.isEmpty()) {
            return;
        }
        String reply = SimCloud.INSTANCE.handleDeviceLogin(did, xml);
        handle.m_mapDev.put(did, reply.contains("|00<") ? "1" : "");
        call(handle, "NACallBack", (Object) frame(did, reply.getBytes(StandardCharsets.UTF_8)));
    }

    public static boolean NAIsConnected(long h, String did) {
        Handle handle = get(h);
        return handle != null && did != null && "1".equals(handle.m_mapDev.get(did));
    }

    public static boolean NAIsP2pMode(long h, String did) {
        return NAIsConnected(h, did);
    }

    /** 模拟的网络没有 NAT 限制. */
    public static int NAGetNatType(long h) {
        return get(h) != null ? 0 : -1;
    }

    public static void NAStartSearchInfo(long h) {
    }

    public static void NAStopSearchInfo(long h) {
    }

    /*============================== 视频: VS/VP/VE ==============================*/

    private static void playEvent(long h, int type, int arg) {
        Handle handle = get(h);
        if (handle == null) {
            return;
        }
        if (handle.m_s32Type == 'P') {
            call(handle, "VPCallBack", type, arg);
        } else {
            call(handle, "VPCallBack", type, arg, null);
        }
    }

    private static void startPlay(long h) {
        Handle handle = get(h);
        if (handle == null) {
            return;
        }
        boolean known = SimCloud.INSTANCE.deviceExists(handle.m_session.m_strDevId)
                || (!handle.m_strDid.isEmpty() && SimCloud.INSTANCE.findByP2pId(handle.m_strDid) != null);
        handle.m_bIsPlay = known;
        handle.m_bIsPause = false;
        playEvent(h, 0, known ? 0 : -1);
        if (known) {
            playEvent(h, 1, 0);
            streamFaces(h, ++handle.m_s32PlayNo);
        }
    }

    /** AI 摄像机 (0x9F) 的实时码流带智能分析元数据 (回调类型 21): 每 500 ms 画面里的人脸, 到停止或重新开始播放为止. */
    private static void streamFaces(long h, int playNo) {
        Handle handle = get(h);
        if (handle != null && handle.m_s32Type == 'S' && handle.m_bIsPlay && handle.m_s32PlayNo == playNo
                && (SimCloud.INSTANCE.deviceType(handle.m_session.m_strDevId) >>> 24) == 0x9F) {
            call(handle, "VPCallBack", 21, 0, faceMetadata(playNo));
            STREAM.schedule(() -> streamFaces(h, playNo), 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 一帧人脸元数据: 检测结果 (100: 编号, 分数, 标签, 图宽高, 人脸框), 抓拍图 (101: 魔数, 编号, 长度, 保留, JPEG),
     * 特征 (102: 魔数, 编号, 字节数, 特征, 与提取人脸特征同样由图片得出), 同一编号; 其后各项 {类型, 偏移, 长度}
     * 由后往前排, 最后 {项数, 魔数, CRC}.
     */
    private static byte[] faceMetadata(int id) {
        int magic = -87117615;
        byte[] jpeg = testJpeg();
        byte[] feature = faceFeature(jpeg);
        int picAt = 32;
        int featureAt = picAt + 16 + jpeg.length;
        int infoAt = featureAt + feature.length;
        ByteBuffer bb = ByteBuffer.allocate(infoAt + 3 * 12 + 12).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(id).putFloat(0.9f).putInt(0).putShort((short) FRAME_W).putShort((short) FRAME_H)
                .putInt(FRAME_W / 4).putInt(FRAME_H / 4).putInt(FRAME_W * 3 / 4).putInt(FRAME_H * 3 / 4);
        bb.putInt(magic).putInt(id).putInt(jpeg.length).putInt(0).put(jpeg);
        bb.putInt(magic).putInt(id).put(feature, 8, feature.length - 8);
        bb.putInt(102).putInt(featureAt).putInt(feature.length);
        bb.putInt(101).putInt(picAt).putInt(16 + jpeg.length);
        bb.putInt(100).putInt(0).putInt(picAt);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(bb.array(), 0, bb.position());
        return bb.putInt(3).putInt(magic).putInt((int) crc.getValue()).array();
    }

    private static void startPlay(long h, int stream) {
        Handle handle = get(h);
        if (handle != null) {
            handle.m_s32Stream = stream;
        }
        startPlay(h);
    }

    private static void ptz(long h, int cmd, int param) {
        Handle handle = get(h);
        if (handle != null && handle.m_bIsPlay) {
            handle.m_s32Ptz = cmd;
            handle.m_s32PtzParam = param;
        }
    }

    /** 替身的观察口(测试读): 设备 did 最新打开且在播放的视频句柄的 {码流, 云台命令, 参数}; 无则 null. */
    public static int[] videoState(String did) {
        long last = 0;
        for (Map.Entry<Long, Handle> e : HANDLES.entrySet()) {
            Handle handle = e.getValue();
            if (e.getKey() > last && handle.m_bIsPlay && handle.m_s32Stream >= 0 && did.equals(handle.m_strDid)) {
                last = e.getKey();
            }
        }
        Handle handle = HANDLES.get(last);
        return handle == null ? null : new int[]{handle.m_s32Stream, handle.m_s32Ptz, handle.m_s32PtzParam};
    }

    private static boolean flag(long h, int which) {
        Handle handle = get(h);
        if (handle == null) {
            return false;
        }
        switch (which) {
            case 0:
                return handle.m_bIsPlay;
            case 1:
                return handle.m_bIsAudio;
            case 2:
                return handle.m_bIsRecord;
            case 3:
                return handle.m_bIsPause;
            case 4:
                return handle.m_bIsFast;
            default:
                return handle.m_bIsP2p;
        }
    }

    private static void setFlag(long h, int which, boolean on) {
        Handle handle = get(h);
        if (handle == null) {
            return;
        }
        switch (which) {
            case 0:
                handle.m_bIsPlay = on;
                break;
            case 1:
                handle.m_bIsAudio = on;
                break;
            case 2:
                handle.m_bIsRecord = on;
                break;
            case 3:
                handle.m_bIsPause = on;
                break;
            default:
                handle.m_bIsFast = on;
                break;
        }
    }

    /** 写一个小文件; dir 为目录时在其中按时间命名. */
    private static int writeFile(String path, String ext, byte[] data) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        if (file.isDirectory() || path.endsWith("/")) {
            file = new File(file, System.currentTimeMillis() + ext);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** 测试画面: 灰色渐变的 JPEG, 无法编码时为空 JPEG 头. */
    private static byte[] testJpeg() {
        try {
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(testPixels(), FRAME_W / 4, FRAME_H / 4,
                    android.graphics.Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Throwable e) {
            return new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9};
        }
    }

    private static int[] testPixels() {
        int w = FRAME_W / 4;
        int h = FRAME_H / 4;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int g = x * 255 / w;
                pixels[y * w + x] = 0xff000000 | (g << 16) | (g << 8) | g;
            }
        }
        return pixels;
    }

    private static int startRecord(long h, String dir) {
        Handle handle = get(h);
        if (handle == null || !handle.m_bIsPlay) {
            return -1;
        }
        handle.m_bIsRecord = writeFile(dir, ".h264", new byte[]{0, 0, 0, 1}) == 0;
        return handle.m_bIsRecord ? 0 : -1;
    }

    private static int shot(long h, String dir) {
        Handle handle = get(h);
        if (handle == null || !handle.m_bIsPlay) {
            return -1;
        }
        return writeFile(dir, ".jpg", testJpeg());
    }

    private static int startLocal(long h, String file) {
        Handle handle = get(h);
        if (handle == null || file == null || !new File(file).exists()) {
            return -1;
        }
        handle.m_bIsPlay = true;
        playEvent(h, 0, 0);
        playEvent(h, 1, 0);
        return 0;
    }

    /** 远程回放: 报文中须有文件名, 回调起止时间及一帧. */
    private static int startPlayback(long h, byte[] xml) {
        Handle handle = get(h);
        if (handle == null || xml == null) {
            return -1;
        }
        handle.m_bIsPlay = true;
        handle.m_bIsPause = false;
        playEvent(h, 3, 0);
        playEvent(h, 4, 60);
        playEvent(h, 0, 0);
        playEvent(h, 1, 0);
        return 0;
    }

    private static void stopPlayback(long h) {
        Handle handle = get(h);
        if (handle != null && handle.m_bIsPlay) {
            handle.m_bIsPlay = false;
            playEvent(h, 7, 0);
        }
    }

    private static void setVideoNetManage(long h, long manage) {
        Handle handle = get(h);
        Handle nm = get(manage);
        if (handle != null && nm != null && handle.m_session.m_strDevId == null) {
            handle.m_session.m_strDevId = nm.m_session.m_strDevId;
        }
    }

    // ---- VS ----
    public static long VSOpenHandle() {
        return open('S');
    }

    public static void VSSetNsx(long h, boolean on) {
    }

    public static void VSSetHardDecode(long h, boolean on) {
    }

    public static void VSSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void VSSetSurfaceNormal(long h, boolean on) {
    }

    public static void VSSetNetManage(long h, long manage) {
        setVideoNetManage(h, manage);
    }

    public static void VSSetNetManageAll(long h, long manage) {
        Handle handle = get(h);
        if (handle != null) {
            handle.m_bIsP2p = get(manage) != null;
        }
    }

    public static void VSSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static boolean VSIsPlay(long h) {
        return flag(h, 0);
    }

    public static boolean VSIsAudio(long h) {
        return flag(h, 1);
    }

    public static boolean VSIsRecord(long h) {
        return flag(h, 2);
    }

    public static boolean VSIsPause(long h) {
        return flag(h, 3);
    }

    public static boolean VSIsFastMode(long h) {
        return flag(h, 4);
    }

    public static boolean VSIsCircle(long h) {
        return false;
    }

    public static boolean VSIsFirstExpand(long h) {
        return false;
    }

    public static void VSStartPlayReal(long h) {
        startPlay(h, 1);
    }

    public static void VSStartPlayRealMain(long h) {
        startPlay(h, 0);
    }

    public static void VSStopPlayReal(long h) {
        setFlag(h, 0, false);
    }

    public static void VSStartAudio(long h) {
        setFlag(h, 1, flag(h, 0));
    }

    public static void VSStartAudioEx(long h, int ch) {
        setFlag(h, 1, flag(h, 0));
    }

    public static void VSStopAudio(long h) {
        setFlag(h, 1, false);
    }

    public static void VSPausePlay(long h) {
        setFlag(h, 3, true);
    }

    public static void VSContinuePlay(long h) {
        setFlag(h, 3, false);
    }

    public static void VSSetFastMode(long h) {
        setFlag(h, 4, true);
    }

    public static void VSSetNormalMode(long h) {
        setFlag(h, 4, false);
    }

    public static int VSShotScreen(long h, String dir) {
        return shot(h, dir);
    }

    public static int VSShotScreenJpeg(long h, String dir) {
        return shot(h, dir);
    }

    public static int VSStartRecordVideo(long h, String dir) {
        return startRecord(h, dir);
    }

    public static void VSStopRecordVideo(long h) {
        setFlag(h, 2, false);
    }

    public static int VSStartPlayLocalFile(long h, String file) {
        return startLocal(h, file);
    }

    public static void VSStopPlayLocalFile(long h) {
        setFlag(h, 0, false);
    }

    public static int VSStartDownLoadVideoFile(long h, int n, String file) {
        return get(h) != null ? writeFile(file, ".h264", new byte[]{0, 0, 0, 1}) : -1;
    }

    public static int VSStartDownLoadCloudVideoFile(long h, int n, String file) {
        return VSStartDownLoadVideoFile(h, n, file);
    }

    public static void VSStopDownLoadVideoFile(long h) {
    }

    public static int VSReqXmlStartPlaybackEx(long h, byte[] xml, int len, String tempPath) {
        return startPlayback(h, xml);
    }

    public static void VSReqXmlPausePlayback(long h) {
        setFlag(h, 3, !flag(h, 3));
    }

    public static void VSReqXmlStopPlayback(long h, byte[] xml, int len) {
        stopPlayback(h);
    }

    public static void VSSetPtz(long h, int cmd) {
        ptz(h, cmd, 0);
    }

    public static void VSSetPtzEx(long h, int cmd, int param) {
        ptz(h, cmd, param);
    }

    public static void VSSetSilent(long h, boolean silent) {
    }

    public static void VSOnNdkDrawFrame(long h) {
    }

    public static void VSOnNdkSurfaceChanged(long h, int width, int height) {
    }

    public static void VSOnNdkSurfaceCreated(long h) {
    }

    public static void VSOnNdkSurfaceCreatedFishEye(long h) {
    }

    public static void VSTransByPoint(long h, float x, float y) {
    }

    public static void VSRotateByPoint(long h, int dx, float r) {
    }

    public static void VSScaleByFloat(long h, float scale) {
    }

    public static void VSProcessCmd(long h, int type, int value, float fValue) {
    }

    public static void VSZoom(long h, float scale) {
    }

    public static void VSMove(long h, float x, float y) {
    }

    /** 复制本地录像为 mp4 文件. */
    public static int VSChangeVideoToMp4(long h, String src, String dst) {
        try {
            return writeFile(dst, ".mp4", java.nio.file.Files.readAllBytes(new File(src).toPath()));
        } catch (IOException e) {
            return -1;
        }
    }

    public static int VSCloseHandle(long h) {
        return close(h);
    }

    // ---- VP ----
    public static long VPOpenHandle(int type) {
        return open('P');
    }

    public static void VPSetNsx(long h, boolean on) {
    }

    public static void VPSetHardDecode(long h, boolean on) {
    }

    public static void VPSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void VPSetNetManage(long h, long manage) {
        setVideoNetManage(h, manage);
    }

    public static void VPSetNetManageAll(long h, long manage) {
        VSSetNetManageAll(h, manage);
    }

    public static void VPSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static boolean VPIsPlay(long h) {
        return flag(h, 0);
    }

    public static boolean VPIsAudio(long h) {
        return flag(h, 1);
    }

    public static boolean VPIsRecord(long h) {
        return flag(h, 2);
    }

    public static void VPStartPlayReal(long h) {
        startPlay(h, 1);
    }

    public static void VPStartPlayRealMain(long h) {
        startPlay(h, 0);
    }

    public static void VPStopPlayReal(long h) {
        setFlag(h, 0, false);
    }

    public static void VPStartAudio(long h) {
        setFlag(h, 1, flag(h, 0));
    }

    public static void VPStopAudio(long h) {
        setFlag(h, 1, false);
    }

    public static int VPShotScreenJpeg(long h, String dir) {
        return shot(h, dir);
    }

    public static int VPStartRecordVideo(long h, String dir) {
        return startRecord(h, dir);
    }

    public static void VPStopRecordVideo(long h) {
        setFlag(h, 2, false);
    }

    public static int VPReqXmlStartPlaybackEx(long h, byte[] xml, int len, String tempPath) {
        return startPlayback(h, xml);
    }

    public static void VPReqXmlPausePlayback(long h) {
        setFlag(h, 3, !flag(h, 3));
    }

    public static void VPReqXmlStopPlayback(long h, byte[] xml, int len) {
        stopPlayback(h);
    }

    public static int VPStartPlayLocalFile(long h, String file) {
        return startLocal(h, file);
    }

    public static void VPStopPlayLocalFile(long h) {
        setFlag(h, 0, false);
    }

    public static void VPSetPtz(long h, int cmd) {
        ptz(h, cmd, 0);
    }

    public static void VPSetPtzEx(long h, int cmd, int param) {
        ptz(h, cmd, param);
    }

    public static void VPSetSilent(long h, boolean silent) {
    }

    public static void VPOnNdkDrawFrame(long h) {
    }

    public static void VPOnNdkSurfaceChanged(long h, int width, int height) {
    }

    public static void VPOnNdkSurfaceCreated(long h) {
    }

    public static int VPGetWidth(long h) {
        return flag(h, 0) ? FRAME_W / 4 : 0;
    }

    public static int VPGetHeight(long h) {
        return flag(h, 0) ? FRAME_H / 4 : 0;
    }

    /** 当前帧(测试画面), 每像素 4 字节 B,G,R,A. */
    public static int VPGetShotScreenBgr(long h, byte[] out, int size) {
        if (!flag(h, 0) || out == null) {
            return -1;
        }
        int[] pixels = testPixels();
        for (int i = 0; i < pixels.length && i * 4 + 3 < Math.min(size, out.length); i++) {
            out[i * 4] = (byte) pixels[i];
            out[i * 4 + 1] = (byte) (pixels[i] >> 8);
            out[i * 4 + 2] = (byte) (pixels[i] >> 16);
            out[i * 4 + 3] = (byte) 0xff;
        }
        return 0;
    }

    public static int VPCloseHandle(long h) {
        return close(h);
    }

    // ---- VE ----
    public static long VEOpenHandle() {
        return open('E');
    }

    public static void VESetNsx(long h, boolean on) {
    }

    public static void VESetHardDecode(long h, boolean on) {
    }

    public static void VESetSurfaceNormal(long h, boolean on) {
    }

    public static void VESetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void VESetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void VESetNetManage(long h, long manage) {
        setVideoNetManage(h, manage);
    }

    public static void VESetNetManageAll(long h, long manage) {
        VSSetNetManageAll(h, manage);
    }

    public static void VEOnNdkDrawFrame(long h) {
    }

    public static void VEOnNdkSurfaceChanged(long h, int width, int height) {
    }

    public static void VEOnNdkSurfaceCreated(long h) {
    }

    public static boolean VEIsPlay(long h) {
        return flag(h, 0);
    }

    public static boolean VEIsAudio(long h) {
        return flag(h, 1);
    }

    public static boolean VEIsRecord(long h) {
        return flag(h, 2);
    }

    public static boolean VEIsP2p(long h) {
        return flag(h, 5);
    }

    public static void VEStartPlayReal(long h) {
        startPlay(h, 1);
    }

    public static void VEStartPlayRealMain(long h) {
        startPlay(h, 0);
    }

    public static void VEStopPlayReal(long h) {
        setFlag(h, 0, false);
    }

    public static void VEStartAudio(long h) {
        setFlag(h, 1, flag(h, 0));
    }

    public static void VEStopAudio(long h) {
        setFlag(h, 1, false);
    }

    public static int VEShotScreenJpeg(long h, String dir) {
        return shot(h, dir);
    }

    public static int VEStartRecordVideo(long h, String dir) {
        return startRecord(h, dir);
    }

    public static void VEStopRecordVideo(long h) {
        setFlag(h, 2, false);
    }

    public static int VEReqXmlStartPlayback(long h, byte[] xml, int len) {
        return startPlayback(h, xml);
    }

    public static void VEReqXmlPausePlayback(long h) {
        setFlag(h, 3, !flag(h, 3));
    }

    public static void VEReqXmlStopPlayback(long h, byte[] xml, int len) {
        stopPlayback(h);
    }

    public static int VEStartPlayLocalFile(long h, String file) {
        return startLocal(h, file);
    }

    public static void VEStopPlayLocalFile(long h) {
        setFlag(h, 0, false);
    }

    public static void VESetPtz(long h, int cmd) {
        ptz(h, cmd, 0);
    }

    public static void VESetPtzEx(long h, int cmd, int param) {
        ptz(h, cmd, param);
    }

    public static void VEZoom(long h, float scale) {
    }

    public static void VEMove(long h, float x, float y) {
    }

    public static void VESetVideoType(long h, int type) {
    }

    public static int VECloseHandle(long h) {
        return close(h);
    }

    /*============================== 对讲: TB / SK ==============================*/

    public static long TBOpenHandle(int inout) {
        return open('T');
    }

    public static void TBSetNsx(long h, boolean on) {
    }

    public static void TBSetVad(long h, boolean on) {
    }

    public static void TBSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void TBSetNetManage(long h, long manage) {
        setVideoNetManage(h, manage);
    }

    public static void TBSetNetManageAll(long h, long manage) {
    }

    public static void TBSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void TBSetFullDuplex(long h, boolean on) {
    }

    public static void TBSetSilent(long h, boolean on) {
    }

    public static boolean TBIsPlay(long h) {
        return flag(h, 0);
    }

    /** 对讲开始: 回调事件 10; 结束: 事件 11. */
    public static void TBStartPlay(long h) {
        setFlag(h, 0, true);
        call(get(h), "TBCallBack", 10, 0);
    }

    public static void TBStopPlay(long h) {
        if (flag(h, 0)) {
            setFlag(h, 0, false);
            call(get(h), "TBCallBack", 11, 0);
        }
    }

    public static void TBCloseHandle(long h) {
        close(h);
    }

    public static long SKOpenHandle(int type) {
        return open('K');
    }

    public static void SKSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void SKSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void SKStartPlay(long h) {
        setFlag(h, 0, true);
        call(get(h), "SKCallBack", 0, 0);
    }

    public static void SKStopPlay(long h) {
        setFlag(h, 0, false);
    }

    public static void SKSetSilent(long h, boolean silent) {
    }

    public static void SKCloseHandle(long h) {
        close(h);
    }

    /*============================== 文件: UL / DL ==============================*/

    public static long ULOpenHandle() {
        return open('U');
    }

    public static void ULSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void ULSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void ULSetTransAlarmVideo(long h, byte[] buf, int len) {
    }

    /** 上传: 事件 15 开始, 16 进度(50, 100), 17 结束; 文件不存在时直接结束, 进度 -1. */
    public static void ULStart(long h, String file) {
        Handle handle = get(h);
        if (handle == null) {
            return;
        }
        if (file == null || !new File(file).exists()) {
            call(handle, "ULCallBack", 17, -1);
            return;
        }
        call(handle, "ULCallBack", 15, 0);
        call(handle, "ULCallBack", 16, 50);
        call(handle, "ULCallBack", 16, 100);
        call(handle, "ULCallBack", 17, 100);
    }

    public static void ULStop(long h) {
    }

    public static long DLOpenHandle(int type) {
        return open('D');
    }

    public static void DLSetCallBack(long h, Object obj) {
        setCallBack(h, obj);
    }

    public static void DLSetNetInfo(long h, byte[] buf, int len) {
        setNetInfo(h, buf);
    }

    public static void DLSetPlaybackNode(long h, byte[] buf, int len) {
    }

    /** 下载回放文件: 写出文件, 回调消息 2 的进度 50 与 100. */
    public static void DLStart(long h, String file) {
        Handle handle = get(h);
        if (handle == null) {
            return;
        }
        if (writeFile(file, ".h264", new byte[]{0, 0, 0, 1}) != 0) {
            call(handle, "DLCallBack", 2, -1);
            return;
        }
        call(handle, "DLCallBack", 2, 50);
        call(handle, "DLCallBack", 2, 100);
    }

    public static void DLStop(long h) {
    }

    public static void DLCloseHandle(long h) {
        close(h);
    }
}
