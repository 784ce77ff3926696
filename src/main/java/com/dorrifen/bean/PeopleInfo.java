/*
 * Holds two flags, Enable and EnableOver, which start false, a Senstive string that starts at
 * "low", a StayTime that starts at 20, an other string, and an index that starts at 0.
 */
package com.dorrifen.bean;

public class PeopleInfo {

    private boolean Enable = false;
    private boolean EnableOver = false;

    private String Senstive = "low";

    /**
     * StayTime has no unit fixed here and no range check, so a setter stores a zero or negative
     * value exactly as given.
     */
    private int StayTime = 20;

    private String other;

    /**
     * The index is only stored and returned; nothing here links it to a position in any
     * collection.
     */
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public boolean isEnableOver() {
        return EnableOver;
    }

    public void setEnableOver(boolean enableOver) {
        EnableOver = enableOver;
    }

    public String getSenstive() {
        return Senstive;
    }

    public void setSenstive(String senstive) {
        Senstive = senstive;
    }

    public int getStayTime() {
        return StayTime;
    }

    public void setStayTime(int stayTime) {
        StayTime = stayTime;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
