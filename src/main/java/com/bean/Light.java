/*
 * Serializable holder of two strings and an int. The setters take parameters named id, name and
 * state and store them in I, N and S.
 */
package com.bean;

import java.io.Serializable;

public class Light implements Serializable {
    private String I;
    private String N;
    private int S;

    public String getI() {
        return I;
    }

    public void setI(String id) {
        this.I = id;
    }

    public String getN() {
        return N;
    }

    public void setN(String name) {
        this.N = name;
    }

    public int getS() {
        return S;
    }

    public void setS(int state) {
        this.S = state;
    }
}
