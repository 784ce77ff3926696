/*
 * Serializable record of one device, holding a string id, name and area plus an integer alarm
 * type, voice and count. Each of these has a plain getter and setter that stores the value
 * unchanged. The extra public fields at the end are read and written directly, with no accessors.
 */
package com.bean;

import java.io.Serializable;

public class DevInfo implements Serializable {
    /**
     * No constructor assigns these fields, so unset strings stay null and unset ints stay 0 until
     * a setter runs.
     */
    private String Id, Name, Area;
    private int AlarmType, Voice, Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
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

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public  boolean A;
    public  boolean K;
    public  int M;
    public  int S;
    public  int T;
    public  int V;
    public  int W;
}
