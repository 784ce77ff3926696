/*
 * Holds one page of an FSK wireless device listing: total count, request offset, a continue flag
 * and an error code, plus the entries of that page. addFskWirelessDev appends entries in call
 * order, and getDevList returns the live list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * FSK 无线设备分页列表 (GetWlsList): 每项类型、编码、编号.
 */
public class StructFskWirelessDev {
    private int m_s32Total;
    private int m_s32ReqOffset;
    /**
     * Defaults to false until setbReqContinue is called.
     */
    private boolean m_bReqContinue;
    private String m_strErrNo;
    private List<FskWirelessDev> m_listDev = new ArrayList<>();

    /**
     * Static nested class whose private fields are set only by addFskWirelessDev, so other callers
     * can read entries but not change them.
     */
    public static class FskWirelessDev {
        private int m_s32Type;
        private String m_strCode;
        private int m_s32Num;

        public int getType() {
            return m_s32Type;
        }

        public String getCode() {
            return m_strCode;
        }

        public int getNum() {
            return m_s32Num;
        }
    }

    public int getS32total() {
        return m_s32Total;
    }

    public void setS32total(int total) {
        m_s32Total = total;
    }

    public int getS32ReqOffset() {
        return m_s32ReqOffset;
    }

    public void setS32ReqOffset(int reqOffset) {
        m_s32ReqOffset = reqOffset;
    }

    public boolean isbReqContinue() {
        return m_bReqContinue;
    }

    public void setbReqContinue(boolean reqContinue) {
        m_bReqContinue = reqContinue;
    }

    public String getStrErrNo() {
        return m_strErrNo;
    }

    public void setStrErrNo(String errNo) {
        m_strErrNo = errNo;
    }

    public List<FskWirelessDev> getDevList() {
        return m_listDev;
    }

    public void addFskWirelessDev(int type, String code, int num) {
        FskWirelessDev dev = new FskWirelessDev();
        dev.m_s32Type = type;
        dev.m_strCode = code;
        dev.m_s32Num = num;
        m_listDev.add(dev);
    }
}
