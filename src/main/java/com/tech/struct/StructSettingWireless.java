/*
 * Carries one page of a wireless device list reply, together with paging fields, an error number
 * and minimum and maximum code lengths. The items come in one of two shapes: plain strings in one
 * list, or switch entries made of a number and a MAC in another. Both lists start empty and are
 * returned live, so a parser fills whichever list fits the reply.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线设备分页列表: 单值列表(编码及其长度范围)或无线开关列表(编号 + Mac).
 */
public class StructSettingWireless {
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32ErrNo;
    private int m_s32NumMaxLen;
    private int m_s32NumMinLen;
    private boolean m_bIsReqContinue;
    private List<String> m_list = new ArrayList<>();
    private List<StructWifiSwitch> m_listWifiSwitch = new ArrayList<>();

    /**
     * This is a non-static inner class, so each entry is tied to an enclosing instance. It has no
     * setters, so its fields are filled by addWifiSwitch.
     */
    public class StructWifiSwitch {
        private String m_strMac;
        private int m_s32Num;

        public String getMac() {
            return m_strMac;
        }

        public int getNum() {
            return m_s32Num;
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

    public int getErrNo() {
        return m_s32ErrNo;
    }

    public void setErrNo(int errNo) {
        m_s32ErrNo = errNo;
    }

    public int getNumMaxLen() {
        return m_s32NumMaxLen;
    }

    public void setNumMaxLen(int numMaxLen) {
        m_s32NumMaxLen = numMaxLen;
    }

    public int getNumMinLen() {
        return m_s32NumMinLen;
    }

    public void setNumMinLen(int numMinLen) {
        m_s32NumMinLen = numMinLen;
    }

    public boolean isReqContinue() {
        return m_bIsReqContinue;
    }

    public void setIsReqContinue(boolean isReqContinue) {
        m_bIsReqContinue = isReqContinue;
    }

    public List<String> getList() {
        return m_list;
    }

    public List<StructWifiSwitch> getWifiSwitchList() {
        return m_listWifiSwitch;
    }

    /**
     * Builds an entry, writes its private fields directly from the outer class and appends it.
     * Duplicate MACs or numbers are kept.
     */
    public void addWifiSwitch(String mac, int num) {
        StructWifiSwitch wifiSwitch = new StructWifiSwitch();
        wifiSwitch.m_strMac = mac;
        wifiSwitch.m_s32Num = num;
        m_listWifiSwitch.add(wifiSwitch);
    }
}
