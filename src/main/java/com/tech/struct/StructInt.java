/*
 * Encodes a single int as a 4-byte little-endian request body.
 */
package com.tech.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 单个 int 的请求体, 4 字节小端.
 */
public class StructInt {
    private int m_s32Data;

    public void setData(int data) {
        m_s32Data = data;
    }

    public byte[] getByteArray() {
        // For 0x01020304 the array is 04 03 02 01.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(m_s32Data).array();
    }
}
