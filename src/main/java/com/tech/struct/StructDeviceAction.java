/*
 * Collects the actions of one smart-home device: a device number and error code for the reply,
 * plus an ordered list of action entries. Entries are created only by addDeviceAction, which
 * appends them in call order, and are read back through getActionList.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居设备的动作列表 (/Root/Home/<Dev>): 设备号及每个动作的功能名、动作号、状态.
 */
public class StructDeviceAction {
    private int m_s32DevNo;
    private String m_strErrNo;
    private List<DeviceAction> m_listAction = new ArrayList<>();

    /**
     * This is a non-static inner class, so each entry is tied to an enclosing StructDeviceAction.
     * Entries are built inside addDeviceAction, which writes their private fields directly.
     */
    public class DeviceAction {
        private int m_s32DevNo;
        private String m_strFun;
        private int m_s32ActionNo;
        private int m_s32StatusNo;
        private String m_strStatusNo;
        private String m_strChName;
        /**
         * addDeviceAction does not set this field; it stays 0 until setMultiPointSel is called on
         * the entry.
         */
        private int m_s32MultiPointSel;

        public int getDevNo() {
            return m_s32DevNo;
        }

        public String getFun() {
            return m_strFun;
        }

        public int getActionNo() {
            return m_s32ActionNo;
        }

        public int getStatusNo() {
            return m_s32StatusNo;
        }

        public String getStrStatusNo() {
            return m_strStatusNo;
        }

        public String getChName() {
            return m_strChName;
        }

        public int getMultiPointSel() {
            return m_s32MultiPointSel;
        }

        public void setMultiPointSel(int multiPointSel) {
            m_s32MultiPointSel = multiPointSel;
        }
    }

    public int getmDevNo() {
        return m_s32DevNo;
    }

    public void setmDevNo(int devNo) {
        m_s32DevNo = devNo;
    }

    public String getErrNo() {
        return m_strErrNo;
    }

    public void setErrNo(String errNo) {
        m_strErrNo = errNo;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<DeviceAction> getActionList() {
        return m_listAction;
    }

    public void addDeviceAction(int devNo, String fun, int actionNo, int statusNo, String strStatusNo, String chName) {
        DeviceAction action = new DeviceAction();
        action.m_s32DevNo = devNo;
        action.m_strFun = fun;
        action.m_s32ActionNo = actionNo;
        action.m_s32StatusNo = statusNo;
        action.m_strStatusNo = strStatusNo;
        action.m_strChName = chName;
        m_listAction.add(action);
    }
}
