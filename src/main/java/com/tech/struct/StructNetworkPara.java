/*
 * Reads and writes a camera's wired network settings as a 108-byte block made of two nested parts
 * and a trailing change-info int. The outer readObject delegates to the eth0 part, then the DNS
 * part, then reads the int. getByteArrayOutputStream writes the same three pieces in the same
 * order into a fresh buffer through ReverseDataOutput. The nested classes' read and write methods
 * are package-private, so callers go through the outer class for the wire format.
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
 * 摄像机有线网络参数: eth0(Dhcp 4 + LocalIp 16 + Mask 16 + GateWay 16 + Mac 20 = 72)
 * + Dns(MainDnsIp 16 + SubDnsIp 16 = 32) + ChangeInfo 4 = 108 字节.
 */
public class StructNetworkPara {
    /**
     * Fixed widths of each IP text field and of the MAC text field; changing either alters the
     * block size that getSize must report.
     */
    private static final int IP_SIZE = 16;
    private static final int MAC_SIZE = 20;
    /**
     * Both parts start non-null, so reading or writing a fresh object works; setting either to
     * null makes readObject and getByteArrayOutputStream throw NullPointerException.
     */
    private TypeNetworkDevice m_stEth0Config = new TypeNetworkDevice();
    private TypeNetworkDns m_stDns = new TypeNetworkDns();
    private int m_s32ChangeInfo;

    public static class TypeNetworkDevice {
        private int m_s32Dhcp;
        private String m_strLocalIp = "";
        private String m_strMask = "";
        private String m_strGateWay = "";
        private String m_strMac = "";

        public int getDhcp() {
            return m_s32Dhcp;
        }

        public void setDhcp(int dhcp) {
            m_s32Dhcp = dhcp;
        }

        public String getLocalIp() {
            return m_strLocalIp;
        }

        public void setLocalIp(String localIp) {
            m_strLocalIp = localIp;
        }

        public String getMask() {
            return m_strMask;
        }

        public void setMask(String mask) {
            m_strMask = mask;
        }

        public String getGateWay() {
            return m_strGateWay;
        }

        public void setGateWay(String gateWay) {
            m_strGateWay = gateWay;
        }

        public String getMac() {
            return m_strMac;
        }

        public void setMac(String mac) {
            m_strMac = mac;
        }

        /**
         * Reads 4 + 16 + 16 + 16 + 20 = 72 bytes in the order dhcp, local IP, mask, gateway, MAC,
         * the same order writeObject uses.
         */
        void readObject(DataInput in) throws IOException {
            m_s32Dhcp = in.readInt();
            m_strLocalIp = StreamUtil.readString8859(in, IP_SIZE);
            m_strMask = StreamUtil.readString8859(in, IP_SIZE);
            m_strGateWay = StreamUtil.readString8859(in, IP_SIZE);
            m_strMac = StreamUtil.readString8859(in, MAC_SIZE);
        }

        void writeObject(DataOutput out) throws IOException {
            out.writeInt(m_s32Dhcp);
            StreamUtil.writeString8859(out, m_strLocalIp, IP_SIZE);
            StreamUtil.writeString8859(out, m_strMask, IP_SIZE);
            StreamUtil.writeString8859(out, m_strGateWay, IP_SIZE);
            StreamUtil.writeString8859(out, m_strMac, MAC_SIZE);
        }
    }

    public static class TypeNetworkDns {
        private String m_strMainDnsIp = "";
        private String m_strSubDnsIp = "";

        public String getMainDnsIp() {
            return m_strMainDnsIp;
        }

        public void setMainDnsIp(String mainDnsIp) {
            m_strMainDnsIp = mainDnsIp;
        }

        public String getSubDnsIp() {
            return m_strSubDnsIp;
        }

        public void setSubDnsIp(String subDnsIp) {
            m_strSubDnsIp = subDnsIp;
        }

        /**
         * Reads the two 16-byte DNS fields, main first, for 32 bytes.
         */
        void readObject(DataInput in) throws IOException {
            m_strMainDnsIp = StreamUtil.readString8859(in, IP_SIZE);
            m_strSubDnsIp = StreamUtil.readString8859(in, IP_SIZE);
        }

        void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeString8859(out, m_strMainDnsIp, IP_SIZE);
            StreamUtil.writeString8859(out, m_strSubDnsIp, IP_SIZE);
        }
    }

    public TypeNetworkDevice getEth0Config() {
        return m_stEth0Config;
    }

    public void setEth0Config(TypeNetworkDevice eth0Config) {
        m_stEth0Config = eth0Config;
    }

    public TypeNetworkDns getDns() {
        return m_stDns;
    }

    public void setDns(TypeNetworkDns dns) {
        m_stDns = dns;
    }

    public int getChangeInfo() {
        return m_s32ChangeInfo;
    }

    public void setChangeInfo(int changeInfo) {
        m_s32ChangeInfo = changeInfo;
    }

    /**
     * Byte order comes from the DataInput passed in, while getByteArrayOutputStream always writes
     * through ReverseDataOutput; callers must wrap the input to match.
     */
    public void readObject(DataInput in) throws IOException {
        m_stEth0Config.readObject(in);
        m_stDns.readObject(in);
        m_s32ChangeInfo = in.readInt();
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(b));
        m_stEth0Config.writeObject(out);
        m_stDns.writeObject(out);
        out.writeInt(m_s32ChangeInfo);
        return b;
    }

    /**
     * A fixed count rather than one computed from the fields: 72 + 32 + 4 = 108. It must be
     * updated by hand if IP_SIZE, MAC_SIZE or a field changes.
     */
    public static int getSize() {
        return 108;
    }
}
