/*
 * Plain holder for one channel's connection info, status text and display name, with no checks or
 * defaults, so each field stays null until its setter is called.
 */
package com.activity.gaosi;

import com.tech.struct.StructNetInfo;

/**
 * 一个视频通道: 连接信息, 在线状态("1" 在线), 名称
 */
public class StructChInfo {
    private StructNetInfo m_stNetInfo;
    private String m_strStatus;
    private String m_strName;

    public StructNetInfo getNetInfo() {
        return m_stNetInfo;
    }

    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo = stNetInfo;
    }

    public String getStatus() {
        return m_strStatus;
    }

    public void setStatus(String strStatus) {
        m_strStatus = strStatus;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String strName) {
        m_strName = strName;
    }
}
