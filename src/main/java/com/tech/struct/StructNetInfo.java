/*
 * Converts connection settings to and from the 240-byte binary block used by the lower layer.
 * writeObject and readObject walk the same nine fields and the trailing reserved short in one
 * order. getByteArrayOutputStream encodes into a fresh buffer, and fromBytes decodes a received
 * array.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 连接信息, 交给底层 *SetNetInfo / NAAddDev 的二进制结构:
 * Domain[64] Port(4) Did[32] Id[32] Psw[32] Name[64] Ch(4) Type(4) Flag(2) 保留(2) = 240 字节.
 * Type 为连接方式(4 P2P, 5 转发, 45 自动), Flag 为码流标志.
 */
public class StructNetInfo {
    public static final int SIZE = 240;
    private String m_strDomain = "";
    private int m_s32Port;
    private String m_strDid = "";
    private String m_strId = "";
    private String m_strPsw = "";
    private String m_strName = "";
    private int m_s32Ch;
    private int m_s32Type;
    /**
     * Held as a char so it takes exactly 2 bytes; toString prints it as a number.
     */
    private char m_cFlag;

    public String getDomain() {
        return m_strDomain;
    }

    public void setDomain(String domain) {
        m_strDomain = domain;
    }

    public int getPort() {
        return m_s32Port;
    }

    public void setPort(int port) {
        m_s32Port = port;
    }

    public String getDid() {
        return m_strDid;
    }

    public void setDid(String did) {
        m_strDid = did;
    }

    public String getId() {
        return m_strId;
    }

    public void setId(String id) {
        m_strId = id;
    }

    public String getPsw() {
        return m_strPsw;
    }

    public void setPsw(String psw) {
        m_strPsw = psw;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public int getCh() {
        return m_s32Ch;
    }

    public void setCh(int ch) {
        m_s32Ch = ch;
    }

    public int getType() {
        return m_s32Type;
    }

    public void setType(int type) {
        m_s32Type = type;
    }

    public char getFlag() {
        return m_cFlag;
    }

    public void setFlag(char flag) {
        m_cFlag = flag;
    }

    /**
     * Field order and widths must stay in step with readObject and SIZE; adding or widening a
     * field without changing both shifts every later field for the reader.
     */
    public void writeObject(DataOutput out) throws IOException {
        StreamUtil.writeString(out, m_strDomain, 64);
        out.writeInt(m_s32Port);
        StreamUtil.writeString(out, m_strDid, 32);
        StreamUtil.writeString(out, m_strId, 32);
        StreamUtil.writeString(out, m_strPsw, 32);
        StreamUtil.writeString(out, m_strName, 64);
        out.writeInt(m_s32Ch);
        out.writeInt(m_s32Type);
        out.writeChar(m_cFlag);
        // Two zero bytes after the 2-byte flag pad the block to 240.
        out.writeShort(0);
    }

    public void readObject(DataInput in) throws IOException {
        m_strDomain = StreamUtil.readStringGbk(in, 64);
        m_s32Port = in.readInt();
        m_strDid = StreamUtil.readStringGbk(in, 32);
        m_strId = StreamUtil.readStringGbk(in, 32);
        m_strPsw = StreamUtil.readStringGbk(in, 32);
        m_strName = StreamUtil.readStringGbk(in, 64);
        m_s32Ch = in.readInt();
        m_s32Type = in.readInt();
        // The 2 reserved bytes are read and dropped so the stream ends exactly at byte 240.
        m_cFlag = in.readChar();
        in.readShort();
    }

    /**
     * 从底层收到的字节数组还原, 长度不足时返回 null.
     */
    public static StructNetInfo fromBytes(byte[] buf) {
        // A null or shorter array returns null before any read; a longer array is accepted, and
        // bytes after the first 240 are ignored.
        if (buf == null || buf.length < SIZE) {
            return null;
        }
        StructNetInfo info = new StructNetInfo();
        try {
            info.readObject(new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(buf))));
        } catch (IOException e) {
            return null;
        }
        return info;
    }

    /**
     * Builds a new buffer on each call from the current fields.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        writeObject(new ReverseDataOutput(new DataOutputStream(b)));
        return b;
    }

    @Override
    public String toString() {
        // The password is left out of the text.
        return "StructNetInfo{domain=" + m_strDomain + ", port=" + m_s32Port + ", did=" + m_strDid
                + ", id=" + m_strId + ", name=" + m_strName + ", ch=" + m_s32Ch
                + ", type=" + m_s32Type + ", flag=" + (int) m_cFlag + "}";
    }
}
