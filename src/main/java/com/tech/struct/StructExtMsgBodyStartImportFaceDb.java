/*
 * Builds the 8-byte body that starts a face-database import.
 */
package com.tech.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 开始导入人脸库: 数据总长度 + CRC32, 8 字节小端.
 */
public class StructExtMsgBodyStartImportFaceDb {
    private int m_s32Size;
    private int m_s32CrcVal;

    public void setSize(int size) {
        m_s32Size = size;
    }

    public void setCrcVal(int crcVal) {
        m_s32CrcVal = crcVal;
    }

    public byte[] getByteArray() {
        // Size goes first, then the CRC, each as 4 bytes little-endian; for size 256 the first
        // four bytes are 00 01 00 00.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(m_s32Size).putInt(m_s32CrcVal).array();
    }
}
