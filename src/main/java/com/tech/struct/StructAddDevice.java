/*
 * Holds one device's string data and a flag for whether it has been added, with plain getters and
 * setters.
 */
package com.tech.struct;

/**
 * 可添加设备列表中的一项: 设备数据及是否已添加.
 */
public class StructAddDevice {
    /**
     * Starts false until setAdd is called.
     */
    private boolean m_bIsAdd;
    private java.util.HashMap<String, String> m_hmMapData;

    public java.util.HashMap<String, String> getMapData() {
        return m_hmMapData;
    }

    public void setMapData(java.util.HashMap<String, String> mapData) {
        m_hmMapData = mapData;
    }

    public boolean isAdd() {
        return m_bIsAdd;
    }

    public void setAdd(boolean add) {
        m_bIsAdd = add;
    }
}
