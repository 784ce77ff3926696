/*
 * Holds the on/off status of a group of smoke sensors and converts it to and from a fixed binary
 * layout. readObject fills the fields in layout order from any DataInput. getByteArrayOutputStream
 * writes the fields back in the same order through ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 烟感组开关状态: Sn(4) Count(4) Status[32](每路 0 关 / 1 开) = 40 字节.
 */
public class StructSmokeSwitch {
    public static final int MAX_NUM = 32;
    private int m_s32Sn;
    private int m_s32Count;
    /**
     * The array always has MAX_NUM bytes, whatever the count is, so reads and writes stay a fixed
     * size. getStatus returns this array itself, so edits made through it are included in the next
     * write.
     */
    private byte[] m_arrayStatus = new byte[MAX_NUM];

    public int getSn() {
        return m_s32Sn;
    }

    public void setSn(int sn) {
        m_s32Sn = sn;
    }

    public int getCount() {
        return m_s32Count;
    }

    public void setCount(int count) {
        m_s32Count = count;
    }

    public byte[] getStatus() {
        return m_arrayStatus;
    }

    public void readObject(DataInput in) throws IOException {
        m_s32Sn = in.readInt();
        m_s32Count = in.readInt();
        // readFully waits for all 32 status bytes and throws EOFException if the stream ends
        // first.
        in.readFully(m_arrayStatus);
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Integers are written through ReverseDataOutput rather than the plain DataOutputStream,
        // so their byte order follows that class.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        out.writeInt(m_s32Sn);
        out.writeInt(m_s32Count);
        out.write(m_arrayStatus);
        return b;
    }
}
