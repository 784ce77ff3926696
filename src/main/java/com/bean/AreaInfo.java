/*
 * Plain holder for one area entry. The name starts as an empty string, so getName is not null
 * before setName is called; the numeric fields start at 0.
 */
package com.bean;

import java.io.Serializable;

/**
 * 设备的一个分区 (Home/AreaList 的一项): 编号、类型、名称、布撤防状态, 以及短信/电话通知方式
 */
public class AreaInfo implements Serializable {
    private int m_s32AreaNo;
    private int m_s32Type;
    private String m_strName = "";
    /**
     * Arm/disarm state as an int code, 0 until set.
     */
    private int m_s32AlarmStatus;
    /**
     * The SMS and phone notification modes are independent int codes, each read and written on its
     * own.
     */
    private int m_s32SmsMode;
    private int m_s32TelMode;

    public int getAreaNo() {
        return m_s32AreaNo;
    }

    public void setAreaNo(int areaNo) {
        m_s32AreaNo = areaNo;
    }

    public int getType() {
        return m_s32Type;
    }

    public void setType(int type) {
        m_s32Type = type;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public int getAlarmStatus() {
        return m_s32AlarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        m_s32AlarmStatus = alarmStatus;
    }

    public int getSmsMode() {
        return m_s32SmsMode;
    }

    public void setSmsMode(int smsMode) {
        m_s32SmsMode = smsMode;
    }

    public int getTelMode() {
        return m_s32TelMode;
    }

    public void setTelMode(int telMode) {
        m_s32TelMode = telMode;
    }
}
