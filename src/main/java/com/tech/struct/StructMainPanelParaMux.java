/*
 * Holds one zone, remote or switch entry from the panel parameters, with a separate name and id
 * pair for each kind plus a number and a device type. Every field has a plain getter and setter
 * with no checks. Strings stay null and numbers stay 0 until set, and nothing here links devType
 * to which pair is filled.
 */
package com.tech.struct;

/**
 * 主机参数中的一个防区/遥控/开关: 编号、类型、名称及编码.
 */
public class StructMainPanelParaMux {
    private int m_s32ZoneNum;
    private int m_s32DevType;
    private String m_strZoneName;
    private String m_strZoneID;
    /**
     * The remote and switch pairs are separate fields from the zone pair, so setting one kind
     * leaves the others as they were.
     */
    private String m_strRemoteID;
    private String m_strRemoteName;
    private String m_strSwitchName;
    private String m_strSwitchID;

    public int getZoneNum() {
        return m_s32ZoneNum;
    }

    public void setZoneNum(int zoneNum) {
        m_s32ZoneNum = zoneNum;
    }

    public int getDevType() {
        return m_s32DevType;
    }

    public void setDevType(int devType) {
        m_s32DevType = devType;
    }

    public String getZoneName() {
        return m_strZoneName;
    }

    public void setZoneName(String zoneName) {
        m_strZoneName = zoneName;
    }

    public String getZoneID() {
        return m_strZoneID;
    }

    public void setZoneID(String zoneID) {
        m_strZoneID = zoneID;
    }

    public String getRemoteID() {
        return m_strRemoteID;
    }

    public void setRemoteID(String remoteID) {
        m_strRemoteID = remoteID;
    }

    public String getSwitchName() {
        return m_strSwitchName;
    }

    public void setSwitchName(String switchName) {
        m_strSwitchName = switchName;
    }

    public String getSwitchID() {
        return m_strSwitchID;
    }

    public void setSwitchID(String switchID) {
        m_strSwitchID = switchID;
    }

    public String getRemoteName() {
        return m_strRemoteName;
    }

    public void setRemoteName(String remoteName) {
        m_strRemoteName = remoteName;
    }
}
