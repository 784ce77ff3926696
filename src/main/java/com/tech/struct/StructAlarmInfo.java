/*
 * Carries one alarm record as a serializable bean: the alarming device's id and alias, the alarm
 * and sub-device names, the time text, the zone number, and the linked camera id and channel. Each
 * field is filled and read through a plain setter/getter pair with no checks, so strings stay null
 * and numbers stay 0 until set.
 */
package com.tech.struct;

/**
 * 一条报警: 报警设备、别名、子设备、报警码名称、时间、防区号及联动的摄像机和通道.
 */
public class StructAlarmInfo implements java.io.Serializable {
    /**
     * Unlike the other fields this one is public, so it can be changed directly as well as through
     * setAlarmDevId; both routes touch the same value.
     */
    public String alarmDevId;
    private String m_strAlarmDevAlias;
    private String m_strAlarmId;
    private String m_strAlarmSubDevAlias;
    private String m_strAlarmCodeName;
    private String m_strAlarmTime;
    /**
     * Zone number and relate channel are primitive ints that default to 0, so an unset value reads
     * the same as a real zone or channel 0.
     */
    private int m_s32ZoneNum;
    private String m_strRelateIpcId;
    private int m_s32RelateCh;

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    public String getAlarmDevAlias() {
        return m_strAlarmDevAlias;
    }

    public void setAlarmDevAlias(String alarmDevAlias) {
        m_strAlarmDevAlias = alarmDevAlias;
    }

    public String getAlarmId() {
        return m_strAlarmId;
    }

    public void setAlarmId(String alarmId) {
        m_strAlarmId = alarmId;
    }

    public String getAlarmSubDevAlias() {
        return m_strAlarmSubDevAlias;
    }

    public void setAlarmSubDevAlias(String alarmSubDevAlias) {
        m_strAlarmSubDevAlias = alarmSubDevAlias;
    }

    public String getAlarmCodeName() {
        return m_strAlarmCodeName;
    }

    public void setAlarmCodeName(String alarmCodeName) {
        m_strAlarmCodeName = alarmCodeName;
    }

    public String getAlarmTime() {
        return m_strAlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        m_strAlarmTime = alarmTime;
    }

    public int getZoneNum() {
        return m_s32ZoneNum;
    }

    public void setZoneNum(int zoneNum) {
        m_s32ZoneNum = zoneNum;
    }

    public String getRelateIpcId() {
        return m_strRelateIpcId;
    }

    public void setRelateIpcId(String relateIpcId) {
        m_strRelateIpcId = relateIpcId;
    }

    public int getRelateCh() {
        return m_s32RelateCh;
    }

    public void setRelateCh(int relateCh) {
        m_s32RelateCh = relateCh;
    }
}
