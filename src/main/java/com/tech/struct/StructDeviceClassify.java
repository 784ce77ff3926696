/*
 * Describes one row of a device list grouped by type, pairing the row type with the device's data
 * map and its index in the list.
 */
package com.tech.struct;

/**
 * 按类型分组的设备行: type 0 为分组标题, 1 为设备; devMap 为设备数据, deviceInfo 为设备在列表中的下标.
 */
public class StructDeviceClassify {
    private int m_s32Type;
    private int m_s32DeviceInfo;
    private java.util.HashMap<String, Object> m_hmDevMap;

    /**
     * Returns the map held by reference rather than a copy.
     */
    public java.util.HashMap<String, Object> getDevMap() {
        return m_hmDevMap;
    }

    public void setDevMap(java.util.HashMap<String, Object> devMap) {
        m_hmDevMap = devMap;
    }

    public int getType() {
        return m_s32Type;
    }

    public void setType(int type) {
        m_s32Type = type;
    }

    public int getDeviceInfo() {
        return m_s32DeviceInfo;
    }

    public void setDeviceInfo(int deviceInfo) {
        m_s32DeviceInfo = deviceInfo;
    }
}
