/*
 * Plain holder for one log line. The time and event stay as strings, while area and zone are ints
 * starting at 0. It does not implement Serializable.
 */
package com.bean;

/**
 * JSON 面板事件日志的一条(JSON_HOST_GET_LOG 的一项): 时间, 事件文字, 区号, 防区号.
 */
public class LogJson {
    /**
     * Kept as the string it was set with; nothing here parses it.
     */
    private String m_strLogTime;
    private String m_strLogEvent;
    /**
     * Area and zone are stored as separate numbers, each 0 until its setter runs.
     */
    private int m_s32LogArea;
    private int m_s32LogZone;

    public String getLogTime() {
        return m_strLogTime;
    }

    public void setLogTime(String logTime) {
        m_strLogTime = logTime;
    }

    public String getLogEvent() {
        return m_strLogEvent;
    }

    public void setLogEvent(String logEvent) {
        m_strLogEvent = logEvent;
    }

    public int getLogArea() {
        return m_s32LogArea;
    }

    public void setLogArea(int logArea) {
        m_s32LogArea = logArea;
    }

    public int getLogZone() {
        return m_s32LogZone;
    }

    public void setLogZone(int logZone) {
        m_s32LogZone = logZone;
    }
}
