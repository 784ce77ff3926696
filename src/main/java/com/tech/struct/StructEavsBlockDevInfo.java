/*
 * Decodes and encodes one 40-byte storage-device record from a DataInput or DataOutput, field by
 * field in a fixed order. readObject and writeObject use the same order and widths, and getSize
 * returns the record length so callers can step through packed arrays of records.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 存储设备(硬盘/TF卡)信息: Name[16] Capacity(8) FreeSpace(8) Exist(4) Type(4) = 40 字节.
 * Capacity/FreeSpace 单位 MB, Exist 为状态(下标对应 HddStatusName).
 */
public class StructEavsBlockDevInfo {
    /**
     * 16 for the name, plus 8 and 8 for the two longs, plus 4 and 4 for the two ints, gives 40;
     * change this if any field changes.
     */
    private static final int SIZE = 40;
    private String m_strName = "";
    private long m_s64Capacity;
    private long m_s64FreeSpace;
    private int m_s32Exist;
    private int m_s32Type;

    public String getName() {
        return m_strName;
    }

    public long getCapacity() {
        return m_s64Capacity;
    }

    public void setCapacity(long capacity) {
        m_s64Capacity = capacity;
    }

    public long getFreeSpace() {
        return m_s64FreeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        m_s64FreeSpace = freeSpace;
    }

    public int getExist() {
        return m_s32Exist;
    }

    public void setExist(int exist) {
        m_s32Exist = exist;
    }

    /**
     * Reads exactly 40 bytes in the order name, capacity, free space, exist, type; byte order
     * comes from the DataInput the caller passes.
     */
    public void readObject(DataInput in) throws IOException {
        m_strName = StreamUtil.readString8859(in, 16);
        m_s64Capacity = in.readLong();
        m_s64FreeSpace = in.readLong();
        m_s32Exist = in.readInt();
        m_s32Type = in.readInt();
    }

    public void writeObject(DataOutput out) throws IOException {
        StreamUtil.writeString8859(out, m_strName, 16);
        out.writeLong(m_s64Capacity);
        out.writeLong(m_s64FreeSpace);
        out.writeInt(m_s32Exist);
        out.writeInt(m_s32Type);
    }

    /**
     * Static, so the record length is known before any instance is read.
     */
    public static int getSize() {
        return SIZE;
    }

    @Override
    public String toString() {
        return "{name = " + m_strName + ", capacity = " + m_s64Capacity + ", freeSpace = "
                + m_s64FreeSpace + ", exist = " + m_s32Exist + "}";
    }
}
