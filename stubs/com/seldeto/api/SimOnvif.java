/*
 * Stand-in for a JSON recorder's ONVIF camera search and camera binding, used by SimCloud: 1505 starts a
 * search on the recorder's LAN, which finds the cameras the model knows (each pushed back as a 1507 after the
 * reply: I its wired IP, from its network parameters or else handed out by DHCP (192.168.1.100-199 by its id), P the ONVIF service path,
 * X its uuid, S protocol 0 ONVIF); 1506 stops it; 1509 JSON_VIDEO_CREATE binds a found camera (Ip) to the
 * first channel still under its default name (SimVideoChannels), which then shows "IPC <ip>"; a camera
 * already bound keeps its channel, and no free channel answers Ack 1.
 */
package com.seldeto.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

final class SimOnvif {
    private static final int[] CAMERA_TYPES = {0x02, 0x03, 0x05, 0x10, 0x11, 0x99, 0x9F};
    /** 回复之后设备推送的消息, 由发请求的线程 (NetCore) 取走 */
    private static final ThreadLocal<List<String>> PUSHES = ThreadLocal.withInitial(ArrayList::new);

    private SimOnvif() {
    }

    static boolean handles(int cmd, String def) {
        return (def.isEmpty() || def.startsWith("JSON_VIDEO_")) && (cmd == 1505 || cmd == 1506 || cmd == 1509);
    }

    /** 取走本线程上一个请求之后要推送的消息 */
    static List<String> takePushes() {
        List<String> list = new ArrayList<>(PUSHES.get());
        PUSHES.get().clear();
        return list;
    }

    static void handle(SimCloud.Device dev, int cmd, JSONObject req, JSONObject res,
                       Collection<SimCloud.Device> devices) throws Exception {
        int ack = 0;
        if (cmd == 1505) {
            for (SimCloud.Device cam : devices) {
                int s32Type = (int) ((cam.m_s64Type >> 24) & 0xFF);
                for (int type : CAMERA_TYPES) {
                    if (type == s32Type && cam != dev) {
                        String ip = wiredIp(cam);
                        PUSHES.get().add(new JSONObject().put("Cmd", 1507).put("Id", dev.m_strId).put("Ack", 0)
                                .put("I", ip.isEmpty() ? "192.168.1." + (100 + Math.floorMod(cam.m_strId.hashCode(), 100)) : ip).put("P", "/onvif/device_service")
                                .put("X", "urn:uuid:" + UUID.nameUUIDFromBytes(cam.m_strId.getBytes(StandardCharsets.UTF_8)))
                                .put("S", 0).toString());
                    }
                }
            }
        } else if (cmd == 1509) {
            SimVideoChannels.handleJson(dev, "JSON_VIDEO_LIST", req, new JSONObject());   // 通道名表 (没有时生成)
            JSONArray names = dev.m_mapJson.get("VIDEO_CH").getJSONArray("L");
            String name = "IPC " + req.optString("Ip");
            int s32Free = -1;
            for (int i = names.length() - 1; i >= 0; i--) {
                if (names.getString(i).equals(name)) {
                    s32Free = -2;
                    break;
                }
                if (names.getString(i).equals("CH" + (i + 1))) {
                    s32Free = i;
                }
            }
            if (req.optString("Ip").isEmpty() || s32Free == -1) {
                ack = 1;
            } else if (s32Free >= 0) {
                names.put(s32Free, name);
            }
        }
        res.put("Ack", ack);
    }

    /** 摄像机有线网络参数 (StructNetworkPara) 里的 IP: DHCP 之后的 4 字节起, 16 字节 */
    private static String wiredIp(SimCloud.Device cam) {
        byte[] net = cam.m_mapBin.get("network");
        if (net == null || net.length < 20) {
            return "";
        }
        int end = 4;
        while (end < 20 && net[end] != 0) {
            end++;
        }
        return new String(net, 4, end - 4, StandardCharsets.ISO_8859_1);
    }
}
