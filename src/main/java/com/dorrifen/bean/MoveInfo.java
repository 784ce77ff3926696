/*
 * Has the same fields, defaults and accessors as CryDetectInfo: Enable starts false, Senstive
 * starts at "low", and other starts null, with nothing validated.
 */
package com.dorrifen.bean;

public class MoveInfo {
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
