/*
 * Holds an int Ch, enable and insert flags, and a float power value, each reached only through a
 * getter and setter.
 */
package com.bean;

public class PoeInfo {
    private  int Ch;
    private  boolean Enable,Insert;
    /**
     * Both flags start false and Power starts at 0.0 until set.
     */
    private  float Power;

    public int getCh() {
        return Ch;
    }

    public void setCh(int ch) {
        Ch = ch;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public boolean isInsert() {
        return Insert;
    }

    public void setInsert(boolean insert) {
        Insert = insert;
    }

    public float getPower() {
        return Power;
    }

    public void setPower(float power) {
        Power = power;
    }
}
