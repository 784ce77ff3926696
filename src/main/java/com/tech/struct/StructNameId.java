/*
 * Simple list item with a name, an id and an optional time string.
 */
package com.tech.struct;

/**
 * 名称 + Id (+ 时间) 的列表项.
 */
public class StructNameId {
    private String m_strName;
    private String m_strId;
    private String m_strTime;

    public StructNameId() {
    }

    /**
     * Leaves time null; the no-argument constructor leaves all three fields null.
     */
    public StructNameId(String name, String id) {
        m_strName = name;
        m_strId = id;
    }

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

    public String getTime() {
        return m_strTime;
    }

    public void setTime(String time) {
        m_strTime = time;
    }
}
