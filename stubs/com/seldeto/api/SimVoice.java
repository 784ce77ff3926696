/*
 * Stand-in for a device's custom voice prompts (binary command a10e through NetCore.NMReqDeviceBin):
 * each packet is a 16-byte command prefix, a 32-byte little-endian header (file size 8, offset 4,
 * slot 4, type 4: 0 start / 1 data / 2 end, packet number 4, reserved 4, data size 4) and the data.
 * An upload (start with a file size, data packets, end) stores the bytes per device and slot in the
 * SimCloud model; a start without file size asks for the stored prompt, which is sent back as start
 * (with its size), data packets of up to 4096 bytes and end. Every upload packet is acknowledged.
 */
package com.seldeto.api;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SimVoice {
    private static final int PREFIX = 16;
    private static final int HEAD = 32;
    private static final int CHUNK = 4096;
    /** 上传中的语音: 设备#序号 -> 已收到的数据 */
    private static final Map<String, ByteArrayOutputStream> UPLOADING = new HashMap<>();

    private SimVoice() {
    }

    /** 处理一个语音包, 返回设备回的各包 (前缀 + 包头 + 数据) */
    static synchronized List<byte[]> handle(String devId, byte[] buf, int len) {
        List<byte[]> replies = new ArrayList<>();
        if (len < PREFIX + HEAD) {
            return replies;
        }
        ByteBuffer head = ByteBuffer.wrap(buf, PREFIX, HEAD).order(ByteOrder.LITTLE_ENDIAN);
        long s64FileSize = head.getLong();
        head.getInt();
        int s32Num = head.getInt();
        int s32Type = head.getInt();
        int s32PkgCnt = head.getInt();
        head.getInt();
        int s32Size = Math.max(0, Math.min(head.getInt(), len - PREFIX - HEAD));
        String key = devId + "#" + s32Num;
        if (s32Type == 0 && s64FileSize == 0) {   // 下载: 开始, 数据, 结束
            byte[] voice = SimCloud.INSTANCE.getBin(devId, "voice#" + s32Num, 0);
            replies.add(packet(buf, voice.length, s32Num, 0, 0, voice, 0, 0));
            int s32Count = 0;
            for (int off = 0; off < voice.length; off += CHUNK) {
                replies.add(packet(buf, voice.length, s32Num, 1, s32Count++, voice, off, Math.min(CHUNK, voice.length - off)));
            }
            replies.add(packet(buf, voice.length, s32Num, 2, s32Count, voice, 0, 0));
            return replies;
        }
        if (s32Type == 0) {
            UPLOADING.put(key, new ByteArrayOutputStream());
        } else if (s32Type == 1 && UPLOADING.containsKey(key)) {
            UPLOADING.get(key).write(buf, PREFIX + HEAD, s32Size);
        } else if (s32Type == 2 && UPLOADING.containsKey(key)) {
            SimCloud.INSTANCE.setBin(devId, "voice#" + s32Num, UPLOADING.remove(key).toByteArray());
        }
        replies.add(packet(buf, s64FileSize, s32Num, s32Type, s32PkgCnt, buf, 0, 0));
        return replies;
    }

    private static byte[] packet(byte[] req, long s64FileSize, int s32Num, int s32Type, int s32PkgCnt,
                                 byte[] data, int s32Off, int s32Size) {
        ByteBuffer bb = ByteBuffer.allocate(PREFIX + HEAD + s32Size).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(req, 0, PREFIX);
        bb.putLong(s64FileSize).putInt(0).putInt(s32Num).putInt(s32Type).putInt(s32PkgCnt).putInt(0).putInt(s32Size);
        bb.put(data, s32Off, s32Size);
        return bb.array();
    }
}
