/*
 * Holds one page of device log entries together with its total, offset, log type and error number.
 * addLog appends entries in call order, and getList returns the live list. Each entry's fields are
 * set only inside addLog.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备日志分页: 总数、偏移、日志类型及各条日志.
 */
public class StructLogEvent {
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32LogType;
    private int m_s32ErrNum;
    private List<StructSingleLog> m_list = new ArrayList<>();

    /**
     * Static nested class with private fields and getters only, so an entry is fixed once addLog
     * has built it.
     */
    public static class StructSingleLog {
        private String m_strLogTime;
        private String m_strLogCid;
        private int m_s32LogNum;
        private int m_s32OptCode;
        private int m_s32OptType;
        private String m_strOperator;
        private int m_s32LogEvent;
        private String m_strAreaName;
        private String m_strDevName;

        public String getLogTime() {
            return m_strLogTime;
        }

        public String getLogCid() {
            return m_strLogCid;
        }

        public int getLogNum() {
            return m_s32LogNum;
        }

        public int getOptCode() {
            return m_s32OptCode;
        }

        public int getOptType() {
            return m_s32OptType;
        }

        public String getOperator() {
            return m_strOperator;
        }

        public int getLogEvent() {
            return m_s32LogEvent;
        }

        public String getAreaName() {
            return m_strAreaName;
        }

        public String getDevName() {
            return m_strDevName;
        }
    }

    public int getTotal() {
        return m_s32Total;
    }

    public void setTotal(int total) {
        m_s32Total = total;
    }

    public int getOffset() {
        return m_s32Offset;
    }

    public void setOffset(int offset) {
        m_s32Offset = offset;
    }

    public int getLogType() {
        return m_s32LogType;
    }

    public void setLogType(int logType) {
        m_s32LogType = logType;
    }

    public int getErrNum() {
        return m_s32ErrNum;
    }

    public List<StructSingleLog> getList() {
        return m_list;
    }

    /**
     * Arguments must follow the entry field order: time, cid, number, opt code, opt type,
     * operator, event, area name, device name. Several ints and several Strings sit next to each
     * other, so swapped arguments compile without error.
     */
    public void addLog(String time, String cid, int num, int optCode, int optType, String operator,
                       int event, String areaName, String devName) {
        StructSingleLog log = new StructSingleLog();
        log.m_strLogTime = time;
        log.m_strLogCid = cid;
        log.m_s32LogNum = num;
        log.m_s32OptCode = optCode;
        log.m_s32OptType = optType;
        log.m_strOperator = operator;
        log.m_s32LogEvent = event;
        log.m_strAreaName = areaName;
        log.m_strDevName = devName;
        m_list.add(log);
    }
}
