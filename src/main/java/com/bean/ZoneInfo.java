/*
 * Serializable zone settings: name, area and IPC strings, a door flag, and an integer access type,
 * alarm type and voice. Each is reached through a getter and setter that store the value
 * unchanged.
 */
package com.bean;

import java.io.Serializable;

public class ZoneInfo implements Serializable {
    /**
     * Area is a String here, as in DevInfo, while RspAlarmInfo.AlarmInfo keeps Area as an int.
     */
    private String Name, Area,IPC;
    /**
     * Starts false; read through isDoor rather than a get-prefixed getter.
     */
    private boolean Door;
    private int AccessType, AlarmType, Voice;

    public String getIPC() {
        return IPC;
    }

    public void setIPC(String ipc) {
        IPC = ipc;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAccessType() {
        return AccessType;
    }

    public void setAccessType(int accessType) {
        AccessType = accessType;
    }

    public int getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(int alarmType) {
        AlarmType = alarmType;
    }

    public int getVoice() {
        return Voice;
    }

    public void setVoice(int voice) {
        Voice = voice;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public boolean isDoor() {
        return Door;
    }

    public void setDoor(boolean door) {
        Door = door;
    }
}
