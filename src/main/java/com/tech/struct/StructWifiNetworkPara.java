/*
 * Holds camera WiFi settings and converts them to and from a fixed block. readObject reads the
 * fields in layout order, decoding strings as GBK, and getByteArrayOutputStream writes them in the
 * same order. Because reads stop at the first zero byte and writes pad with zeros, any bytes after
 * an embedded zero come back as zeros after a read and write round trip.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 摄像机 WiFi 参数: Ssid2G[32] Key2G[64] Wfecmd(加密方式, 4) ChangeInfo(4) = 104 字节.
 */
public class StructWifiNetworkPara {
    /**
     * Empty defaults mean a fresh object writes zero-filled string fields.
     */
    private String m_strSsid2G = "";
    private String m_strKey2G = "";
    private int m_s32Wfecmd;
    private int m_s32ChangeInfo;

    public String getSsid2G() {
        return m_strSsid2G;
    }

    public void setSsid2G(String ssid2G) {
        m_strSsid2G = ssid2G;
    }

    public String getKey2G() {
        return m_strKey2G;
    }

    public void setKey2G(String key2G) {
        m_strKey2G = key2G;
    }

    public int getWfecmd() {
        return m_s32Wfecmd;
    }

    public void setWfecmd(int wfecmd) {
        m_s32Wfecmd = wfecmd;
    }

    public int getChangeInfo() {
        return m_s32ChangeInfo;
    }

    public void setChangeInfo(int changeInfo) {
        m_s32ChangeInfo = changeInfo;
    }

    public void readObject(DataInput in) throws IOException {
        // Always consumes exactly 32 bytes, even for a shorter name, so the next field starts at
        // the right offset.
        m_strSsid2G = StreamUtil.readStringGbk(in, 32);
        m_strKey2G = StreamUtil.readStringGbk(in, 64);
        m_s32Wfecmd = in.readInt();
        m_s32ChangeInfo = in.readInt();
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        // Written as GBK to match readStringGbk, so non-ASCII names round-trip. Text longer than
        // 32 bytes is cut and may be split in the middle of a character.
        StreamUtil.writeString(out, m_strSsid2G, 32);
        StreamUtil.writeString(out, m_strKey2G, 64);
        out.writeInt(m_s32Wfecmd);
        out.writeInt(m_s32ChangeInfo);
        return b;
    }

    public static int getSize() {
        // Equals 32 + 64 + 4 + 4. It must change together with readObject and the writer.
        return 104;
    }
}
