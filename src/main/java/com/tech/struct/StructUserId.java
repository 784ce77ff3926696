/*
 * Mutable row model reused for several kinds of list entry. Which fields matter depends on the
 * list using it, and the unused fields stay null, zero or false. It has only getters and setters.
 */
package com.tech.struct;

/**
 * 列表项: 用户/设备(名称、Id、区域、在线状态)或时间段(起止时间、是否启用)或统计项(类型名、数量、图标).
 */
public class StructUserId {
    private String m_strName;
    private String m_strId;
    private String m_strAreaId;
    /**
     * Plain int with no meaning defined here. Callers interpret it.
     */
    private int m_s32Status;
    /**
     * Defaults to false until setEnable is called.
     */
    private boolean m_bIsEnable;
    /**
     * Start and end times are kept as text exactly as supplied, with no parsing or format check.
     */
    private String m_strStTime;
    private String m_strEdTime;
    private String m_strType;
    /**
     * Count paired with m_strType for a statistics row, returned unchanged by getNum.
     */
    private int m_s32Num;
    private int m_s32Icon;

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        m_strName = name;
    }

    public String getId() {
        return m_strId;
    }

    public void setId(String id) {
        m_strId = id;
    }

    public String getAreaId() {
        return m_strAreaId;
    }

    public void setAreaId(String areaId) {
        m_strAreaId = areaId;
    }

    public int getStatus() {
        return m_s32Status;
    }

    public void setStatus(int status) {
        m_s32Status = status;
    }

    public boolean isEnable() {
        return m_bIsEnable;
    }

    public void setEnable(boolean enable) {
        m_bIsEnable = enable;
    }

    public String getStTime() {
        return m_strStTime;
    }

    public void setStTime(String stTime) {
        m_strStTime = stTime;
    }

    public String getEdTime() {
        return m_strEdTime;
    }

    public void setEdTime(String edTime) {
        m_strEdTime = edTime;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String type) {
        m_strType = type;
    }

    public int getNum() {
        return m_s32Num;
    }

    public void setNum(int num) {
        m_s32Num = num;
    }

    public int getIcon() {
        return m_s32Icon;
    }

    public void setIcon(int icon) {
        m_s32Icon = icon;
    }
}
