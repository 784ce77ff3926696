/*
 * Carries the power-line frequency mode as one string and keeps the rest of the device setting as
 * an opaque string in other; both start empty rather than null.
 */
package com.dorrifen.bean;

/**
 * 抗闪烁 (GET/PUT /Images/ch/Basic): powerLineFrequencyMode 之外的内容放在 other 里原样回传
 */
public class Flicker {
    private String powerLineFrequencyMode = "";
    private String other = "";

    public String getPowerLineFrequencyMode() {
        return powerLineFrequencyMode;
    }

    public void setPowerLineFrequencyMode(String powerLineFrequencyMode) {
        this.powerLineFrequencyMode = powerLineFrequencyMode;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
