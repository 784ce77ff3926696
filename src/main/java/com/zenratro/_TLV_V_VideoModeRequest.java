package com.zenratro;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 切换码流请求 (TLV 类型 431) 的数据体: 通道号和码流模式 (6 标清, 7 高清), 各 4 字节小端
 */
public class _TLV_V_VideoModeRequest {
    public int channel;
    public int mode;

    public byte[] serialize() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(mode).array();
    }
}
