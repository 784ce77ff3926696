/*
 * Holds two display toggles, ChEnble and TimeEnble, which both start false, plus the ChName text
 * and an other string that both start empty. It also holds the ChPox/ChPoY and TimePox/TimePoY
 * float pairs. The getters and setters pass values through unchanged, and nothing checks the
 * positions or links them to the toggles.
 */
package com.dorrifen.bean;

public class OsdInfo {
    private boolean ChEnble = false;

    private boolean TimeEnble = false;

    private String ChName = "";

    private String other = "";

    /**
     * These floats stay at 0.0 until set, and no unit, origin or range is defined for them here.
     */
    private float ChPox,ChPoY;

    private float TimePox,TimePoY;

    public boolean isChEnble() {
        return ChEnble;
    }

    public void setChEnble(boolean enable) {
        ChEnble = enable;
    }

    public boolean isTimeEnble() {
        return TimeEnble;
    }

    public void setTimeEnble(boolean enable) {
        TimeEnble = enable;
    }

    public String getChName() {
        return ChName;
    }

    public void setChName(String chName) {
        ChName = chName;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public float getChPox() {
        return ChPox;
    }

    public void setChPox(float chPox) {
        ChPox = chPox;
    }

    public float getChPoY() {
        return ChPoY;
    }

    public void setChPoY(float chPoY) {
        ChPoY = chPoY;
    }

    public float getTimePox() {
        return TimePox;
    }

    public void setTimePox(float timePox) {
        TimePox = timePox;
    }

    public float getTimePoY() {
        return TimePoY;
    }

    public void setTimePoY(float timePoY) {
        TimePoY = timePoY;
    }

}
