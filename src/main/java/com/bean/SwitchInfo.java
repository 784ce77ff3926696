/*
 * Holds one smart switch from a JSON panel's switch-status reply: its id, its name, a packed
 * status value for its channels, its channel count and an enabled flag. The fields are plain
 * storage filled through the setters; nothing here checks that the status bits agree with the
 * channel count.
 */
package com.bean;

/**
 * JSON 面板的一个智能开关(JSON_HOST_GET_SWITCH_STATUS 的一项): I 编号, N 名称, S 各路状态位, U 路数, E 是否启用.
 */
public class SwitchInfo {
    private String m_strId;
    private String m_strName;
    /**
     * Status of every channel packed into one int, one bit each. With ChildNum 3, the value 5
     * (binary 101) sets the bits of channels 0 and 2; an int holds at most 32 channels.
     */
    private int m_s32Status;
    private int m_s32ChildNum;
    private boolean m_bIsEnable;

    public String getId() {
        return m_strId;
    }

    public void setId(String id) {
        m_strId = id;
    }

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int status) {
        m_s32Status = status;
    }

    public int getChildNum() {
        return m_s32ChildNum;
    }

    public void setChildNum(int childNum) {
        m_s32ChildNum = childNum;
    }

    /**
     * A boolean getter named getEnable instead of isEnable; callers use this exact name.
     */
    public boolean getEnable() {
        return m_bIsEnable;
    }

    public void setEnable(boolean enable) {
        m_bIsEnable = enable;
    }
}
