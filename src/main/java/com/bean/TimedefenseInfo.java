/*
 * Holds one timed arm/disarm period as strings. The on flag, the start and the end serve the
 * current format, and the time, status, day and area strings serve the older format. The defaults
 * give a disabled midnight-to-midnight period with empty old-format fields, so a fresh instance
 * can be shown or sent without null checks.
 */
package com.bean;

import java.io.Serializable;

/**
 * 定时布撤防的一段: 开关 I ("true"/"false"), 开始 S 与结束 E ("HH:mm"); 旧格式另有时间、状态、星期、防区位串
 */
public class TimedefenseInfo implements Serializable {
    /**
     * Stored as the text "true" or "false", not a boolean. It can be set either from that text or
     * from a number through the int overload.
     */
    private String m_strI = "false";
    private String m_strS = "00:00";
    private String m_strE = "00:00";
    /**
     * Old-format fields start as empty strings rather than null, so callers can concatenate or
     * compare them without null checks.
     */
    private String m_strTime = "";
    private String m_strStatus = "";
    private String m_strDay = "";
    private String m_strArea = "";

    public String getI() {
        return m_strI;
    }

    public void setI(String i) {
        m_strI = i;
    }

    /** 设备回复中的开关为数值: 非 0 为开 */
    public void setI(int i) {
        // Any nonzero value counts as on: 0 gives "false", while 1 or 2 both give "true". Java
        // picks this overload for an int argument and the String one for text.
        m_strI = i != 0 ? "true" : "false";
    }

    public String getS() {
        return m_strS;
    }

    public void setS(String s) {
        m_strS = s;
    }

    public String getE() {
        return m_strE;
    }

    public void setE(String e) {
        m_strE = e;
    }

    public String getTime() {
        return m_strTime;
    }

    public void setTime(String time) {
        m_strTime = time;
    }

    public String getStatus() {
        return m_strStatus;
    }

    public void setStatus(String status) {
        m_strStatus = status;
    }

    public String getDay() {
        return m_strDay;
    }

    public void setDay(String day) {
        m_strDay = day;
    }

    public String getArea() {
        return m_strArea;
    }

    public void setArea(String area) {
        m_strArea = area;
    }
}
