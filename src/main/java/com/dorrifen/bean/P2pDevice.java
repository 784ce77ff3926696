/*
 * Describes one device record: its did, user name and password, status code, mac, Wi-Fi name and
 * password, channel count and selected channel, and sharing and feature flags. It implements
 * Serializable so instances can go through Java serialization. Every field is public, and only
 * supportStorage also has accessors.
 */
package com.dorrifen.bean;

import java.io.Serializable;

public class P2pDevice implements Serializable {
    public String did = "";
    public String username = "";
    public String password = "";
    /**
     * Starts at DeviceInfo.DeviceStatus.DEVICE_CONN (0), so a new record reads as connecting until
     * its status is set.
     */
    public int status = DeviceInfo.DeviceStatus.DEVICE_CONN;
    public String mac = "";
    public String wifiName = "";
    public String wifiPwd = "";
    public int chSize = 0, channel = 0;


    public boolean sharedDevice = false;

    public String attr1 = "";
    public String attr3 = "";
    public String sCode = "";

    public boolean supportFullDuplex = false;//是否支持长时间对讲使用

    public boolean isSupportStorage() {
        return supportStorage;
    }

    public void setSupportStorage(boolean supportStorage) {
        this.supportStorage = supportStorage;
    }

    public boolean supportStorage = false;//是否支持本地存储
    @Override
    public String toString() {
        // Lists the fields from did through sCode, and supportFullDuplex and supportStorage do not
        // appear in the text.
        return "P2PDevice{" +
                "did='" + did + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", status=" + status +
                ", mac=" + mac + '\'' +
                ", wifiName=" + wifiName + '\'' +
                ", wifiPwd=" + wifiPwd + '\'' +
                ", chSize=" + chSize +
                ", channel=" + channel +
                ", sharedDevice=" + sharedDevice +
                ", attr1='" + attr1 + '\'' +
                ", attr3='" + attr3 + '\'' +
                ", sCode='" + sCode + '\'' +
                '}';
    }
}
