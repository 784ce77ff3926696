/*
 * Carries an Enable flag that starts false, a Senstive string that starts at "low", and an other
 * string that starts null, with accessors that copy values in and out unchecked.
 */
package com.dorrifen.bean;

public class CryDetectInfo {

    private boolean Enable = false;

    private String Senstive = "low";

    private String other;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getSenstive() {
        return Senstive;
    }

    public void setSenstive(String senstive) {
        Senstive = senstive;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
