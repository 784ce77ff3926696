/*
 * Mutable holder pairing an integer device type with its display name and an integer src value,
 * all package-private fields reached through getters and setters.
 */
package com.bean;

public class DeviceType {
    int DevType;
    String DevTypeName;
    int src;

    public int getDevType() {
        return DevType;
    }

    public void setDevType(int devType) {
        DevType = devType;
    }

    public String getDevTypeName() {
        return DevTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        DevTypeName = devTypeName;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
