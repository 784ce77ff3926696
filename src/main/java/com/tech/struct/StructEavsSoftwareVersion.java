/*
 * Reads and writes a device software version as a single fixed-width string field of SIZE bytes
 * through StreamUtil's 8859 helpers. getSize exposes that width to callers that step through
 * packed blocks.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 设备软件版本块: 32 字节的版本字符串.
 */
public class StructEavsSoftwareVersion {
    private static final int SIZE = 32;
    /**
     * Starts as an empty string rather than null.
     */
    private String m_strVersion = "";

    public String getVersion() {
        return m_strVersion;
    }

    public void setVersion(String version) {
        m_strVersion = version;
    }

    public void readObject(DataInput in) throws IOException {
        m_strVersion = StreamUtil.readString8859(in, SIZE);
    }

    public void writeObject(DataOutput out) throws IOException {
        StreamUtil.writeString8859(out, m_strVersion, SIZE);
    }

    public static int getSize() {
        return SIZE;
    }

    @Override
    public String toString() {
        return "version = " + m_strVersion + ", ";
    }
}
